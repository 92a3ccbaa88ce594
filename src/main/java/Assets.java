/*
 * Holds every image and sprite sheet the game draws, together with save persistence and small
 * maths helpers. init loads the play-screen images, while loadMenu and unloadMenu load and drop
 * the menu images as a pair; the actor sheets are not loaded here. readSave and writeSave map
 * progress fields of GameScreen2 and Payment onto one 20-byte record, which read and saveRecord
 * keep as record 1 of the "ZFsave" record store. Random values come from one shared generator, and
 * angles use whole degrees with trigonometry scaled by 1024.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Assets {

    // main menu
    public static Image titleImage;
    public static Image panelImage;
    public static Sheet blinkSheet;
    public static Sheet idleSheet;
    public static Image logoImage;
    public static Image creditsImage;

    // play screen, dialogs and the map
    public static Image arrowImage;
    public static Image introBackground;
    public static Image introLogo;
    public static Sheet introSprite;
    public static Sheet introSprite2;
    public static Image worldMapImage;
    public static Image tailImage;
    public static Image cornerImage;
    public static Sheet cursorSprite;
    public static Image hudImage;
    public static Sheet chargeSprite;
    public static Image progressMarker;
    public static Sheet powerIcons;
    public static Image lifeImage;
    public static Sheet itemIcons;
    public static Image particleImage12;
    public static Image particleImage14;
    public static Image particleImage7;
    public static Image particleImage10;
    public static Image splashImage;
    public static Sheet flashSheet;
    public static Sheet burstSheet;
    public static Sheet smokeSheet;
    public static Sheet ringSheet;
    public static Sheet sparkSheet;
    public static Sheet puffSheet;
    public static Sheet columnSheet;
    public static Sheet columnTopSheet;
    public static Sheet hitSheet;

    // filled by the actors the first time they are needed
    public static Sheet ballSheet;
    public static Sheet playerSheet;
    public static Sheet lightSheet;
    public static Sheet pearlSheet;
    public static Sheet zombieSheet;
    public static Sheet zombie2Sheet;
    public static Sheet zombie3Sheet;
    public static Sheet fastSheet;
    public static Sheet girlSheet;
    public static Sheet bigZombieSheet;
    public static Sheet handSheet;
    public static Sheet shieldSheet;
    public static Sheet doctorSprite;
    public static Sheet bossSprite;
    public static Sheet eyesSprite;
    public static Sheet headSprite;
    public static Image head1Image;
    public static Image shieldImage;
    public static Image helpImage;

    /**
     * Style 0 is plain and colour 0 is black.
     */
    public static Fonts font = new Fonts(0, 0);

    private static Random rnd = new Random();
    /**
     * Name of the record store that readSave and writeSave use.
     */
    private static String saveName = "ZFsave";

    /**
     * Turns the checked IOException into an unchecked one naming the path, so a missing image
     * stops loading at once.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException(new StringBuffer("missing image ").append(path).toString());
        }
    }

    public static byte[] readBytes(String path) {
        try {
            InputStream in = Assets.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int n;
            // The loop ends at end of stream (-1), and also if a read returns 0 bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(new StringBuffer("missing resource ").append(path).toString());
        }
    }

    /**
     * Loads the image and wraps it in a Sheet built with the given width and height.
     */
    private static Sheet sheet(String path, int width, int height) {
        return new Sheet(loadImage(path), width, height);
    }

    /**
     * Loads run in order, so an exception part way leaves every later field still null.
     */
    public static void init() {
        arrowImage = loadImage("/img/arrow.png");
        introBackground = loadImage("/img/intro_bg.png");
        introLogo = loadImage("/img/intro_logo.png");
        introSprite = sheet("/img/intro_boss.png", 50, 40);
        introSprite2 = sheet("/img/intro_fire.png", 50, 20);
        worldMapImage = loadImage("/img/worldmap.png");
        tailImage = loadImage("/img/tail.png");
        cornerImage = loadImage("/img/corner.png");
        cursorSprite = sheet("/img/cursor.png", 16, 16);
        hudImage = loadImage("/img/hud.png");
        chargeSprite = sheet("/img/charge.png", 16, 16);
        progressMarker = loadImage("/img/marker.png");
        powerIcons = sheet("/img/power.png", 12, 12);
        lifeImage = loadImage("/img/life.png");
        itemIcons = sheet("/img/items.png", 16, 16);
        particleImage12 = loadImage("/img/leaf.png");
        particleImage14 = loadImage("/img/snow.png");
        particleImage7 = loadImage("/img/sand.png");
        particleImage10 = loadImage("/img/petal.png");
        splashImage = loadImage("/img/splash.png");
        flashSheet = sheet("/img/flash.png", 10, 10);
        burstSheet = sheet("/img/burst.png", 16, 16);
        smokeSheet = sheet("/img/smoke.png", 16, 16);
        ringSheet = sheet("/img/ring.png", 64, 64);
        sparkSheet = sheet("/img/spark.png", 24, 24);
        puffSheet = sheet("/img/puff.png", 24, 16);
        columnSheet = sheet("/img/column.png", 100, 1);
        columnTopSheet = sheet("/img/column_top.png", 100, 100);
        hitSheet = sheet("/img/hit.png", 32, 32);
    }

    public static void loadMenu() {
        titleImage = loadImage("/img/title.png");
        panelImage = loadImage("/img/panel.png");
        blinkSheet = sheet("/img/blink.png", 45, 20);
        idleSheet = sheet("/img/idle.png", 12, 12);
        logoImage = loadImage("/img/logo.png");
        creditsImage = loadImage("/img/credits.png");
    }

    /**
     * Dropping the references lets the garbage collector reclaim the menu images during play;
     * loadMenu must run again before the menu draws them.
     */
    public static void unloadMenu() {
        titleImage = null;
        panelImage = null;
        blinkSheet = null;
        idleSheet = null;
        logoImage = null;
        creditsImage = null;
    }

    // progress record: levels 1..12 cleared, unlocked level, six upgrades, full game
    public static void readSave() {
        // With no store, no record or any error, read gives null and the current values stay as
        // defaults.
        byte[] data = read(saveName);
        if (data == null) {
            return;
        }
        // Byte i - 1 holds level i, so index 0 of levelCleared is never read or written.
        for (int i = 1; i < GameScreen2.levelCleared.length; i++) {
            GameScreen2.levelCleared[i] = data[i - 1] != 0;
        }
        GameScreen2.unlockedLevel = data[12];
        GameScreen2.hasUpgradeA = data[13] != 0;
        GameScreen2.hasUpgradeB = data[14] != 0;
        GameScreen2.hasUpgradeC = data[15] != 0;
        GameScreen2.hasUpgradeD = data[16] != 0;
        GameScreen2.hasLifeUpgradeA = data[17] != 0;
        GameScreen2.hasLifeUpgradeB = data[18] != 0;
        Payment.unlocked = data[19] != 0;
    }

    /**
     * Writes the same layout as readSave, always 20 bytes, replacing any earlier record.
     */
    public static void writeSave() {
        byte[] data = new byte[20];
        for (int i = 1; i < GameScreen2.levelCleared.length; i++) {
            data[i - 1] = (byte) (GameScreen2.levelCleared[i] ? 1 : 0);
        }
        // The cast keeps only the low 8 bits and readSave sign-extends, so unlockedLevel
        // round-trips only within 0..127.
        data[12] = (byte) GameScreen2.unlockedLevel;
        data[13] = (byte) (GameScreen2.hasUpgradeA ? 1 : 0);
        data[14] = (byte) (GameScreen2.hasUpgradeB ? 1 : 0);
        data[15] = (byte) (GameScreen2.hasUpgradeC ? 1 : 0);
        data[16] = (byte) (GameScreen2.hasUpgradeD ? 1 : 0);
        data[17] = (byte) (GameScreen2.hasLifeUpgradeA ? 1 : 0);
        data[18] = (byte) (GameScreen2.hasLifeUpgradeB ? 1 : 0);
        data[19] = (byte) (Payment.unlocked ? 1 : 0);
        saveRecord(data, saveName);
    }

    /**
     * The store is opened without creating it, so a missing store throws and ends up as null; only
     * record id 1 is read.
     */
    public static byte[] read(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = null;
            if (store.getNumRecords() > 0) {
                data = store.getRecord(1);
            }
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The store is created if needed; the first save adds a record, and later saves overwrite
     * record 1. Any error is only printed, so a failed save leaves the previous record in place.
     */
    public static void saveRecord(byte[] data, String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bounds are inclusive: random(0, 6) yields one of seven values, 0 to 6. If max is below
     * min, nextInt receives a bound of 0 or less and throws IllegalArgumentException.
     */
    public static int random(int min, int max) {
        return min + rnd.nextInt(max - min + 1);
    }

    public static int randomIndex(int n) {
        return rnd.nextInt(n);
    }

    // degrees 0..359 of the direction (dx, dy), y pointing down
    public static int angle(int dx, int dy) {
        // Tries all 360 degrees and keeps the one whose scaled unit vector has the largest dot
        // product with (dx, dy). For (0, 5) the dot is 5 * sine(a), largest at 90, which points
        // down. Ties keep the lowest angle, so (0, 0) gives 0.
        int best = 0;
        int bestDot = Integer.MIN_VALUE;
        for (int a = 0; a < 360; a++) {
            int dot = dx * cosine(a) + dy * sine(a);
            if (dot > bestDot) {
                bestDot = dot;
                best = a;
            }
        }
        return best;
    }

    // trigonometry of whole degrees, times 1024
    public static int cosine(int degrees) {
        // Adding 0.5 before floor rounds to nearest: cosine(0) = 1024 and cosine(60) = 512.
        return (int) Math.floor(Math.cos(Math.toRadians(degrees)) * 1024 + 0.5);
    }

    public static int sine(int degrees) {
        return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 1024 + 0.5);
    }

    /**
     * Near 90 degrees the double is huge, and the int cast clamps it to Integer.MAX_VALUE or
     * MIN_VALUE.
     */
    public static int tan(int degrees) {
        return (int) Math.floor(Math.tan(Math.toRadians(degrees)) * 1024 + 0.5);
    }

    public static boolean pointInRect(int px, int py, int x, int y, int width, int height) {
        // Every edge is inclusive, so a point at x + width or y + height counts as inside.
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    // nearer actors (lower bottom edge) paint last
    public static void sortByDepth(Vector actors) {
        // Insertion sort on bottom edge. The strict comparison stops at equal bottoms, so actors
        // with the same bottom keep their order.
        for (int i = 1; i < actors.size(); i++) {
            Actor actor = (Actor) actors.elementAt(i);
            int j = i - 1;
            while (j >= 0 && bottom((Actor) actors.elementAt(j)) > bottom(actor)) {
                j--;
            }
            // An actor already in place is not moved.
            if (j + 1 != i) {
                actors.removeElementAt(i);
                actors.insertElementAt(actor, j + 1);
            }
        }
    }

    private static int bottom(Actor actor) {
        return actor.y + actor.height;
    }
}
