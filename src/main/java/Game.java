/*
 * Runs the game as a full-screen MIDP canvas that owns the frame loop, the key state and every
 * screen object. The constructor loads save data, language strings and a three-byte sound and
 * vibration config, then builds all the screens. start() launches a thread whose run() loop, about
 * every 40 ms, advances the message box, passes the key flags to the current screen, updates it
 * and repaints it synchronously. The static pause, resume and stop methods let other code gate or
 * end that loop, and keyPressed and keyReleased keep the shared keys array current.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class Game
        extends Canvas
        implements Runnable {

    /**
     * Written only by the loop thread: the time a frame started and how many milliseconds its work
     * took.
     */
    private long frameStartTime, frameElapsed;
    /**
     * Target frame length in milliseconds, so about 25 frames per second when the work fits inside
     * it.
     */
    private static int frameDelay = 40;
    /**
     * volatile because pause, resume and stop can be called from threads other than the loop
     * thread that reads these flags.
     */
    private static volatile boolean running, paused;
    // 0 up, 1 down, 2 left, 3 right, 4 fire, 5 left soft key, 6 right soft key, 7-9 keys 1, 3 and 7
    static boolean[] keys = new boolean[10];
    /**
     * Captured once in the constructor, after full-screen mode is on.
     */
    static int screenWidth, screenHeight;
    static GameScreen2 gameScreen;
    static Screen currentScreen;
    static GameScreen menuScreen;
    static TextScreen creditsScreen;
    static TitleScreen optionsScreen;
    private static SplashScreen splashScreen;
    static HelpScreen helpScreen;
    private Thread gameThread;

    public Game() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Save data and strings are loaded before any screen below is constructed.
        Assets.readSave();
        Strings.loadLanguage();

        gameScreen = new GameScreen2();

        byte[] config = Assets.read("ZFcfg");
        // The record must be exactly three bytes (music volume, effects volume, vibrate flag where
        // nonzero means on); a missing record or any other length falls back to 3, 3 and vibrate
        // on.
        if (config != null && config.length == 3) {
            System.out.println("load config...");
            SoundManager.musicVolume = config[0];
            SoundManager.sfxVolume = config[1];
            CMidlet.vibrateOn = config[2] != 0;
        } else {
            System.out.println("load config fail...");
            SoundManager.musicVolume = 3;
            SoundManager.sfxVolume = 3;
            CMidlet.vibrateOn = true;
        }
        // Created here but not started; start() launches it.
        gameThread = new Thread(this);
        menuScreen = new GameScreen();
        creditsScreen = new TextScreen();
        optionsScreen = new TitleScreen();
        splashScreen = new SplashScreen();
        helpScreen = new HelpScreen();
    }

    /**
     * running is set before the thread starts so the loop's first check passes; currentScreen is
     * assigned after start, and the loop skips frames while it is still null.
     */
    public final void start() {
        running = true;
        gameThread.start();
        currentScreen = splashScreen;
    }

    public static void resume() {
        paused = false;
    }

    public static void pause() {
        paused = true;
    }

    /**
     * Music is closed first, then the loop leaves at its next check of running.
     */
    public static void stop() {
        SoundManager.closeMusic();
        running = false;
    }

    /**
     * The message box is drawn after the screen so it overlays it.
     */
    protected final void paint(Graphics g) {
        if (currentScreen != null) {
            currentScreen.paint(g);
        }
        if (MessageBox.visible) {
            MessageBox.paint(g);
        }
    }

    public final void run() {
        frameElapsed = 0;

        while (running) {

            // An exception in one frame is printed and the loop goes on with the next frame.
            try {
                frameStartTime = System.currentTimeMillis();

                Thread.sleep(1);

                if (!paused && currentScreen != null) {
                    // The message box keeps advancing even while key input is withheld from the
                    // screen.
                    if (MessageBox.visible) {
                        MessageBox.advance();
                    }
                    if (currentScreen != null) {
                        // Keys go to the screen only once some key has been pressed and while no
                        // message box is shown; nothing here resets lastKeyCode, so after the
                        // first press handleKeys runs every frame.
                        if (lastKeyCode != 0 && !MessageBox.visible) {
                            currentScreen.handleKeys(keys);
                        }
                        currentScreen.update();
                    }
                    repaint();
                    // Blocks until paint has run, so each frame is drawn before the next update.
                    serviceRepaints();
                }
                frameElapsed =
                        System.currentTimeMillis() - frameStartTime;
                // Sleeps out the rest of the 40 ms: work taking 15 ms sleeps 25 ms, work taking 50
                // ms sleeps only 1 ms.
                if (frameElapsed < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - frameElapsed);
                    } catch (InterruptedException e) {
                    }
                } else {
                    Thread.sleep(1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
    }

    protected final void pointerDragged(int x, int y) {
    }

    protected final void pointerReleased(int x, int y) {
    }
    public static int lastKeyCode;

    /**
     * Several codes share a slot: -1, KEY_NUM2, 'E' or 'e' all set keys[0], and 10 (line feed)
     * counts as fire; an unlisted code sets no slot but still becomes lastKeyCode.
     */
    protected final void keyPressed(int keyCode) {
        getGameAction(keyCode);

        switch (keyCode) {
            case KEY_NUM1:
                keys[7] = true;
                break;
            case KEY_NUM3:
                keys[8] = true;
                break;
            case KEY_NUM7:
                keys[9] = true;
                break;

            case -1:
            case KEY_NUM2:
            case 'E':
            case 'e':
                keys[0] = true;
                break;
            case -2:
            case KEY_NUM8:
            case 'X':
            case 'x':
                keys[1] = true;
                break;
            case -3:
            case KEY_NUM4:
            case 'S':
            case 's':
                keys[2] = true;
                break;
            case -4:
            case KEY_NUM6:
            case 'F':
            case 'f':
                keys[3] = true;
                break;
            case -5:
            case KEY_NUM5:
            case 10:
            case 'D':
            case 'd':
                keys[4] = true;
                break;
            case -21:
            case -6:
                keys[5] = true;
                break;
            case -22:
            case -7:
                keys[6] = true;
                break;
        }
        lastKeyCode = keyCode;
    }

    /**
     * Mirrors keyPressed but leaves lastKeyCode alone; each slot is one flag, so releasing any of
     * its keys clears it even while another key for that slot is held.
     */
    protected final void keyReleased(int keyCode) {
        getGameAction(keyCode);

        switch (keyCode) {
            case KEY_NUM1:
                keys[7] = false;
                break;
            case KEY_NUM3:
                keys[8] = false;
                break;
            case KEY_NUM7:
                keys[9] = false;
                break;

            case -1:
            case KEY_NUM2:
            case 'E':
            case 'e':
                keys[0] = false;
                break;
            case -2:
            case KEY_NUM8:
            case 'X':
            case 'x':
                keys[1] = false;
                break;
            case -3:
            case KEY_NUM4:
            case 'S':
            case 's':
                keys[2] = false;
                break;
            case -4:
            case KEY_NUM6:
            case 'F':
            case 'f':
                keys[3] = false;
                break;
            case -5:
            case KEY_NUM5:
            case 10:
            case 'D':
            case 'd':
                keys[4] = false;
                break;
            case -21:
            case -6:
                keys[5] = false;
                break;
            case -22:
            case -7:
                keys[6] = false;
                break;
        }
    }
}
