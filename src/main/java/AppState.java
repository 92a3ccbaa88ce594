/*
 * Shows a full-screen offer of the full game while a purchase is pending, and otherwise hands the
 * display straight to the game. start reads Payment.step: -1 shows and starts the game, anything
 * else resets smsStatus to 0 and paints the offer. The left soft key runs the SMS send on a new
 * thread, the right one returns to the menu. The static smsStatus is shared by paint, keyPressed
 * and that thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Starts the game, and offers the full game when a locked level is reached.
 */
public final class AppState extends Canvas implements Runnable {

    // 0: the offer, 4: sending, 5: sent, 6: failed
    public static int smsStatus;
    private Game game;
    private CMidlet midlet;

    public AppState(Game game, CMidlet midlet) {
        setFullScreenMode(true);
        this.game = game;
        this.midlet = midlet;
    }

    public final void start() {
        if (Payment.step == -1) {
            Display.getDisplay(this.midlet).setCurrent(this.game);
            this.game.start();
            return;
        }
        smsStatus = 0;
        repaint();
    }

    public static void onSmsSent() {
        Payment.unlocked = true;
        Assets.writeSave();
    }

    protected final void paint(Graphics g) {
        int width = getWidth();
        g.setColor(0);
        g.fillRect(0, 0, width, getHeight());
        if (smsStatus == 0) {
            // Wrapping to width - 20 leaves a 10-pixel margin on each side; the lines are centred
            // and drawn 20 pixels apart from y = 60.
            Fonts.body.drawString(g, Fonts.body.wrap(Strings.fullGameOffer, width - 20), width >> 1, 60, 2);
            Fonts.softkey.drawString(g, Strings.yes, 2, getHeight() - 15, 0);
            Fonts.softkey.drawString(g, Strings.no, width - 2, getHeight() - 15, 1);
        } else if (smsStatus == 5) {
            Fonts.body.drawString(g, Strings.buySuccess, width >> 1, 60, 2);
            Fonts.body.drawString(g, Strings.pressAnyKey, width >> 1, 80, 2);
        } else {
            // Status 4 (sending) and status 6 (failed) both show the sending text.
            Fonts.body.drawString(g, Strings.sending, width >> 1, 60, 2);
        }
    }

    protected final void keyPressed(int keyCode) {
        if (smsStatus == 0) {
            // On common handsets -6 and -21 are left soft key codes, and -7 and -22 are right soft
            // key codes.
            if (keyCode == -6 || keyCode == -21) {
                smsStatus = 4;
                // Sending on its own thread frees the key handler, so the repaint below shows the
                // sending text meanwhile.
                new Thread(this).start();
            } else if (keyCode == -7 || keyCode == -22) {
                backTo(GameScreen2.menu);
            }
        } else if (smsStatus == 5) {
            backTo(Game.gameScreen);
        }
        repaint();
    }

    public final void run() {
        new SmsSendTask(Payment.address, Payment.text).run();
        // Only status 6 leaves this screen here; otherwise the repaint shows the outcome.
        if (smsStatus == 6) {
            backTo(GameScreen2.menu);
        }
        repaint();
    }

    private void backTo(Screen screen) {
        // Clearing the step makes the next start go straight to the game.
        Payment.step = -1;
        screen.show();
        Display.getDisplay(this.midlet).setCurrent(this.game);
        Game.resume();
    }
}
