/*
 * Plays an intro screen that moves a ball over a background and logo, then hands over to the game
 * screen after about a hundred updates. A static countdown, decremented on each paint, shakes the
 * sprite and then sets the static done flag, which the actors check before allowing targeting.
 * Once done, the sprite blinks and a second sprite animates below it. show restarts the update
 * counter and makes this the current screen.
 */
import javax.microedition.lcdui.Graphics;

public final class IntroScene extends Screen {
    public Ball ball;
    private int blinkTimer = 0;
    private int animFrame = 0;
    public static int posX;
    public static int posY;
    public static int tick = 0;
    public static boolean done;
    public static int countdown;
    /**
     * Shake offsets, picked by countdown modulo 4.
     */
    private static int[] offsetX = { 1, -1, 1, -1 };
    private static int[] offsetY = { 1, -1, -1, 1 };

    public IntroScene() {
        this.ball = new Ball(20, Game.screenHeight - 40, (byte) 13);
        this.ball.speed = 0x2800;
        IntroScene.posX = Game.screenWidth - 111;
        IntroScene.posY = 50;
        this.ball.hitCount = 0;
    }

    public final void update() {
        // Once tick passes 100 (counted from the reset in show), the game screen is shown.
        if (++IntroScene.tick > 100) {
            Game.gameScreen.show();
        }
        this.ball.update();
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawImage(Assets.introBackground, 0, 0, 0);
        this.ball.paint(g);
        g.drawImage(Assets.introLogo, 10, Game.screenHeight - 50, 0);

        if (IntroScene.countdown > 0) {
            // shake while counting down
            Assets.introSprite.drawFrame(0, IntroScene.posX + IntroScene.offsetX[IntroScene.countdown % IntroScene.offsetX.length], IntroScene.posY + IntroScene.offsetY[IntroScene.countdown % IntroScene.offsetY.length], 0, g);
            // countdown drops once per paint, and reaching 0 sets done, which stays set in the
            // code shown.
            if (--IntroScene.countdown == 0) {
                IntroScene.done = true;
            }
        } else if (IntroScene.done) {
            // blinkTimer values 1 to 5 draw frame 1, and 6 to 11 draw frame 0 before the reset.
            ++this.blinkTimer;
            if (this.blinkTimer > 5) {
                Assets.introSprite.drawFrame(0, IntroScene.posX, IntroScene.posY, 0, g);
            } else {
                Assets.introSprite.drawFrame(1, IntroScene.posX, IntroScene.posY, 0, g);
            }
            if (this.blinkTimer > 10) {
                this.blinkTimer = 0;
            }
            // Halving animFrame 0 to 14 gives sheet frames 0 to 7. Each frame is held for two
            // paints, except frame 7, which is held for one.
            Assets.introSprite2.drawFrame(this.animFrame / 2, IntroScene.posX, IntroScene.posY + 24, 0, g);
            if (++this.animFrame > 14) {
                this.animFrame = 0;
            }
        } else {
            Assets.introSprite.drawFrame(0, IntroScene.posX, IntroScene.posY, 0, g);
        }
    }

    public final void show() {
        IntroScene.tick = 0;
        Game.currentScreen = this;
    }
}
