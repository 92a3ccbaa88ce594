/*
 * Entry point of the MIDlet: the constructor builds the Game canvas and the AppState menu, shows
 * the menu and starts it, and the lifecycle callbacks pause or resume the game and its music.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMidlet
        extends MIDlet {

    static boolean vibrateOn;
    static CMidlet app;
    static Game canvas;
    static Display display;
    static AppState menu;

    public CMidlet() {
        app = this;
        canvas = new Game();
        display = Display.getDisplay(this);
        menu = new AppState(canvas, this);
        display.setCurrent(menu);
        menu.start();
    }

    public void startApp() {

        Game.resume();
        SoundManager.resumeMusic();
    }

    public void pauseApp() {

        Game.pause();
        SoundManager.stopMusic();
        notifyPaused();
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
        Game.stop();
    }

    public static void vibrate(int ms) {
        // Vibration requests are dropped unless the static vibrateOn setting is on.
        if (CMidlet.vibrateOn) {
            display.vibrate(ms);
        }
    }
}
