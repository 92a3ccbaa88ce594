/**
 * Holds the game's UI text as public static fields that other classes read directly. loadLanguage
 * fills them for the language chosen by languageIndex, and only index 1 has a branch. Game's
 * constructor calls it before it creates any screen. Until the call, and for any index without a
 * case, the string fields stay null; menuItems keeps six null rows and replayPrompt keeps two null
 * slots.
 */
public final class Strings {

    /**
     * Row indexes into menuItems; loadLanguage fills only rows 0 and 2, so the other four of the
     * six rows stay null.
     */
    public static int menuFirst = 0, menuSecond = 2;
    public static String[][] menuItems = new String[6][];
    public static String yes;
    public static String no;
    public static String buy;
    public static String agree;
    public static String choose;
    public static String soundPrompt;
    public static String nextLevelLabel;
    /**
     * Starts as two null slots and is replaced by a two-line prompt when a language loads.
     */
    public static String[] replayPrompt = new String[2];
    public static String ghostTitle;
    public static String missionComplete;
    public static String back;
    public static String menuLabel;
    public static String on;
    public static String off;
    public static String pressAnyKey;
    public static String noLuggage;
    public static String buySuccess;
    public static String fullGameOffer;
    public static String sending;
    public static String[] settingLabels;
    public static String[] shopItems;
    public static String[] helpText;
    public static String[] creditsText;
    public static String[] darkDialog;
    public static String[] zombieDialog;
    public static String[] ghostDialog;
    public static String[] shieldDialog;
    public static String[] switchDialog;
    public static String[] survivorDialog;
    public static String[] pigDialog;
    /**
     * Picks the branch in loadLanguage; 1 is the only value with a case, so any other value leaves
     * every string field unset.
     */
    private static int languageIndex = 1;

    static {
        String[] languages = {
            "ENGLISH",
            "Việt Nam"
        };
    }

    public static void loadLanguage() {
        // Every field is reassigned with a new array or string, so calling this again replaces the
        // text rather than adding to it.
        switch (languageIndex) {
            case 1:
                noLuggage = "Chưa có hành lý !!!";
                buy = "Mua";
                choose = "Chọn";
                // Three labels for music, sound effects and vibration, the same three settings
                // Game reads from its config record.
                settingLabels = new String[]{
                    "Nhạc: ",
                    "Tiếng động: ",
                    "Rung: "
                };
                // Seven entries in order: ball speed levels 1 and 2, skill duration levels 1 and
                // 2, health levels 1 and 2, then map unlock.
                shopItems = new String[]{
                    "Tăng tốc bóng cấp 1",
                    "Tăng tốc bóng cấp 2",
                    "Tăng TG tuyệt chiêu cấp 1",
                    "Tăng TG tuyệt chiêu cấp 2",
                    "Tăng máu cấp 1",
                    "Tăng máu cấp 2",
                    "Mở bản đồ"
                };
                // Empty strings separate the groups of lines.
                creditsText = new String[]{
                    "Zombie Football", "v1.0.0", "", "Bản quyền thuộc về",
                    "ACME GAMES 2011", "", "Đường dây nóng", "00000000", "",
                    "Lập trình", "Lê Văn Minh", "", "Họa sĩ", "Phạm Thị Lan", "",
                    "GAMES Khác", "NINJA SCHOOL",
                    "AVATAR",
                    "MOBI ARMY", "", "THAM QUAN WEBSITE", "WWW.STUDIO.EXAMPLE", "WAP.STUDIO.EXAMPLE"
                };
                pressAnyKey = "Nhấn phím bất kỳ";
                yes = "Có";
                no = "Không";
                soundPrompt = "Bật âm thanh ?";
                // One question split across two entries.
                replayPrompt = new String[]{
                    "Bạn có muốn",
                    "chơi lại không?"
                };
                nextLevelLabel = "Chơi màn tiếp theo";
                ghostTitle = "BẠN ĐÃ THÀNH THÂY MA";
                missionComplete = "NHIỆM VỤ HOÀN THÀNH";
                // Both rows hold six entries: the menuFirst row runs continue, new game, map,
                // help, about, exit; the menuSecond row runs replay, shop, luggage, map, options,
                // save and exit.
                menuItems[menuFirst] = new String[]{"Chơi tiếp", "Chơi mới", "Bản đồ", "Giúp đỡ", "Giới thiệu", "Thoát"};
                menuItems[menuSecond] = new String[]{"Chơi lại", "Cửa hàng", "Hành lý", "Bản đồ", "Tùy chọn", "Lưu và thoát"};
                back = "Trở về";
                menuLabel = "Menu";
                on = "Bật";
                off = "Tắt";
                agree = "Đồng ý";
                // Four blocks, each a key line, an action line and an empty separator: up/down
                // aim, SELECT kicks, 1/3/7 use skills, left/right steer the flashlight; the last
                // block has no trailing separator.
                helpText = new String[]{
                    "Phím lên, xuống:",
                    "nhắm mục tiêu",
                    "",
                    "Phím SELECT:",
                    "đá bóng",
                    "",
                    "Phím 1,3,7:",
                    "sử dụng tuyệt chiêu",
                    "",
                    "Phím trái, phải:",
                    "điều khiển đèn pin"
                };
                buySuccess = "Mua thành công!!!";
                fullGameOffer = "Mua bản đầy đủ (10.000 VNĐ) để chơi các màn tiếp theo?";
                sending = "Đang gửi tin nhắn...";
                // Each dialog array holds one spoken line per entry; the arrays have 3, 3, 3, 2,
                // 2, 2 and 4 lines, and this first one tells the player that the left and right
                // buttons steer the flashlight.
                darkDialog = new String[]{
                    "ủa, trời sao tối thui zậy ta?...",
                    "Ai mang cho tôi cây đèn pin với nào!",
                    "Có 2 nút trái và phải để điều khiển đèn pin..."
                };
                zombieDialog = new String[]{
                    "Thằng nhóc, bọn ta sẽ ăn thịt mi",
                    "Gruuuuuuuuuuuuuuuu...",
                    "Yếu mà bày đặt ra gió!"
                };
                ghostDialog = new String[]{
                    "Bọn thây ma đã có mặt ở mọi nơi",
                    "Ta sẽ đánh bại bọn chúng",
                    "Trả lại bình yên cho thành phố..."
                };
                shieldDialog = new String[]{
                    "Tên cảnh sát cầm khiên thật là nguy hiểm!",
                    "Làm sao đá trúng đầu hắn đây ta..."
                };
                switchDialog = new String[]{
                    "Có 1 công tắc ở trên và 2 công tắc ở dưới",
                    "Chắc là phải có công dụng gì đó..."
                };
                survivorDialog = new String[]{
                    "Bọn thây ma thật là hung hãn",
                    "Phải cứu những người còn sống..."
                };
                pigDialog = new String[]{
                    "Con heo mập này ở đâu chui ra đây?",
                    "Cho nó đui mắt luôn rồi tính sau...",
                    "Mày khá lắm nhóc...",
                    "Đúng là chưa thấy quan tài chưa đổ lệ!"
                };
                break;
        }
    }
}
