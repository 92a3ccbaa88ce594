/**
 * The purchases, paid by premium SMS: the full game on the licence screen, the upgrades in the shop.
 */
public final class Payment {

    // placeholders for the operator's premium numbers of 5.000 and 10.000 VND
    private static final String CHEAP_ADDRESS = "sms://0005";
    private static final String EXPENSIVE_ADDRESS = "sms://0010";

    public static boolean unlocked;
    // -1: no purchase on screen
    public static int step = -1;
    public static String address;
    public static String text;

    // what the licence screen sells: item 0 is the full game
    public static void request(int item) {
        address = EXPENSIVE_ADDRESS;
        text = new StringBuffer("ZF ").append(item).toString();
    }

    public static void buyCheap() {
        new Thread(new SmsSender(CHEAP_ADDRESS, new StringBuffer("ZF ").append(GameScreen2.menuCursor + 1).toString())).start();
    }

    public static void buyExpensive() {
        new Thread(new SmsSender(EXPENSIVE_ADDRESS, new StringBuffer("ZF ").append(GameScreen2.menuCursor + 1).toString())).start();
    }
}
