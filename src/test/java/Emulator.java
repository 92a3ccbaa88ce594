import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.app.Headless;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

/**
 * Starts CMidlet as the program starts, in MicroEmulator's headless mode inside the test's JVM,
 * and sends keys to the game canvas. Each test class runs in a JVM of its own.
 */
final class Emulator {
    /**
     * Game-action keys are the negative codes handed straight to keyPressed. Digit keys are their
     * character codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int KEY1 = '1', KEY3 = '3', KEY7 = '7';
    // "address text" of every SMS that the test's own operator took
    static final Vector SENT = new Vector();
    static boolean sawSplash;
    private static boolean started;
    private static boolean inLevel;
    private static Graphics graphics;
    private static ConnectorDelegate operator;

    interface Condition {
        boolean holds() throws Exception;
    }

    static void start() throws Exception {
        // Runs once per JVM. A second Headless.main would start the MIDlet again.
        if (started) {
            return;
        }
        started = true;
        // The system class loader lets the test read the same static fields the game writes. The
        // memory record store means each JVM starts without a save. The 240x320 device matches the
        // Graphics that frame() paints on.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--device",
            "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320", "CMidlet"});
        await("the logo", () -> Game.currentScreen instanceof SplashScreen || Game.currentScreen instanceof TitleScreen);
        // The first poll may already see the title, so this records whether the splash was caught.
        sawSplash = Game.currentScreen instanceof SplashScreen;
        await("the sound prompt", () -> Game.currentScreen == Game.optionsScreen);
    }

    static void toMenu() throws Exception {
        start();
        // The sound prompt is up only right after start. SOFT_LEFT answers it, and FIRE then
        // leaves the title.
        if (Game.currentScreen == Game.optionsScreen) {
            press(SOFT_LEFT);
            await("the title", () -> Game.currentScreen == Game.menuScreen);
            press(FIRE);
        }
        await("the main menu", () -> !(Boolean) get(Game.menuScreen, "titleShowing"));
    }

    // new game from the main menu, then the game loop is paused and the test steps it with frame()
    static void startLevel1() throws Exception {
        toMenu();
        press(RIGHT);
        press(FIRE);
        await("level 1", () -> Game.currentScreen == Game.gameScreen);
        // Once the loop is paused, frame() on the test's thread is the only thing moving the game.
        pauseLoop();
    }

    // level 1 started once through the main menu, then loaded afresh for each test
    static void freshLevel1() throws Exception {
        // The route through the menu is taken once per JVM. Every test after that only reloads the
        // level.
        if (!inLevel) {
            inLevel = true;
            startLevel1();
        }
        restartLevel(1, 150);
    }

    // loads a level as the map does, with the game loop paused, and plays through its intro
    static void restartLevel(int level, int lastIntroTick) throws Exception {
        Game.gameScreen.resetState();
        Game.gameScreen.loadLevel(level);
        Game.gameScreen.show();
        skipIntro(lastIntroTick);
        // Steps for up to 200 frames until the ball is back at the shooter, clearing enemies so
        // none reach the player meanwhile.
        for (int i = 0; i < 200 && !ballAtRest(); i++) {
            clearEnemies();
            frame();
        }
        clearEnemies();
        frame();
    }

    static void clearEnemies() {
        // The loop walks a separate Vector, so removing from sprites shifts no index it still has
        // to visit. The boss is kept.
        Vector found = enemies();
        for (int i = 0; i < found.size(); i++) {
            if (!(found.elementAt(i) instanceof BossEnemy)) {
                GameScreen2.sprites.removeElement(found.elementAt(i));
            }
        }
    }

    static boolean ballAtRest() {
        return GameScreen2.shooter.x == Game.gameScreen.shooterX && GameScreen2.shooter.y == Game.gameScreen.shooterY;
    }

    static void pauseLoop() throws InterruptedException {
        Game.pause();
        // The sleep leaves the game's own thread time to stop before the test calls frame()
        // itself.
        Thread.sleep(150);
    }

    /**
     * For the free-running loop: the sleeps let the loop see the key down and the key up in
     * separate passes. tap() is the stepped counterpart.
     */
    static void press(int key) throws InterruptedException {
        CMidlet.canvas.keyPressed(key);
        Thread.sleep(150);
        CMidlet.canvas.keyReleased(key);
        Thread.sleep(100);
    }

    // one pass of Game.run's loop on the test's thread
    static void frame() {
        if (graphics == null) {
            graphics = Image.createImage(240, 320).getGraphics();
        }
        // Same order as the loop: advance the message box first, pass keys to the screen only
        // while no box is open, update, then paint.
        if (MessageBox.visible) {
            MessageBox.advance();
        }
        if (Game.lastKeyCode != 0 && !MessageBox.visible) {
            Game.currentScreen.handleKeys(Game.keys);
        }
        Game.currentScreen.update();
        // each paint starts on a fresh Graphics, as the host gives it
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, 240, 320);
        CMidlet.canvas.paint(graphics);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    // a key pressed for one frame while the test steps the loop
    static void tap(int key) {
        CMidlet.canvas.keyPressed(key);
        frame();
        CMidlet.canvas.keyReleased(key);
        frame();
    }

    // steps until the level's intro dialogs are over, closing each with a key
    static void skipIntro(int lastTick) throws Exception {
        for (int i = 0; i < 2000; i++) {
            // Ends only when no dialog is open and introTimer has reached lastTick. After 2000
            // taps it fails.
            if (!MessageBox.visible && (Integer) get(Game.gameScreen, "introTimer") >= lastTick) {
                return;
            }
            tap(FIRE);
        }
        throw new AssertionError("the intro did not end");
    }

    // closes the dialogs on screen (the level's hints) with the right soft key
    static void closeDialogs() {
        for (int i = 0; i < 200 && MessageBox.visible; i++) {
            tap(SOFT_RIGHT);
        }
    }

    static void await(String what, Condition condition) throws Exception {
        // Polls every 20 ms and gives up after 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static Object get(Object target, String name) throws Exception {
        // A Class target means a static field, which is read with a null instance.
        return field(target, name).get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field field(Object target, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        Field f = (target instanceof Class ? (Class) target : target.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Vector enemies() {
        Vector found = new Vector();
        for (int i = 0; i < GameScreen2.sprites.size(); i++) {
            Actor a = (Actor) GameScreen2.sprites.elementAt(i);
            // state -1 marks an enemy. The boss matches too.
            if (a.state == -1) {
                found.addElement(a);
            }
        }
        return found;
    }

    // the test's own operator behind sms://: it takes every message and records it
    static void operatorAccepts() {
        // Registered once per JVM. SENT keeps growing across tests in the same JVM, and its
        // indices count from this registration.
        if (operator == null) {
            // Every call on the delegate answers with a fresh MessageConnection proxy.
            operator = (ConnectorDelegate) proxy(ConnectorDelegate.class, (p, m, a) ->
                proxy(MessageConnection.class, Emulator::connection));
            ImplFactory.registerGCF("sms", operator);
        }
    }

    private static Object connection(Object p, Method m, Object[] a) {
        if (m.getName().equals("newMessage")) {
            String[] fields = new String[2];
            // Each message keeps its address and text. toString joins them with a space, and that
            // string is what send records.
            return proxy(TextMessage.class, (q, n, b) -> {
                if (n.getName().equals("setAddress")) {
                    fields[0] = (String) b[0];
                } else if (n.getName().equals("setPayloadText")) {
                    fields[1] = (String) b[0];
                } else if (n.getName().equals("toString")) {
                    return fields[0] + " " + fields[1];
                }
                return null;
            });
        }
        if (m.getName().equals("send")) {
            SENT.addElement(a[0].toString());
        }
        return null;
    }

    private static Object proxy(Class type, InvocationHandler handler) {
        return Proxy.newProxyInstance(Emulator.class.getClassLoader(), new Class[] {type}, handler);
    }
}
