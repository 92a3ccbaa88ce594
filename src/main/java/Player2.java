/*
 * Player sprite whose stance follows the paddle angle and which plays a short shared attack
 * animation; triggerAttack starts it, update advances it, and paint picks sprite frames from
 * stance, attack frame and a blink counter.
 */
import javax.microedition.lcdui.Graphics;

public final class Player2 extends Actor {

    private int stance;
    private int animTick, stepTick;
    public static boolean attacking;
    public static int attackFrame = 0;
    public boolean hidden;
    public static int hitCount;

    public Player2(int xPos, int yPos, byte type) {
        // The x and type arguments are not used; the actor always starts at x 20.
        super(20, yPos, (byte) 10);
        animTick = stance = stepTick = 0;
        hitCount = 0;
        state = 1;
        setSize(35, 30);
        // The sprite sheet of 45x50 frames is loaded once and reused by later instances.
        if (Assets.playerSheet == null) {
            Assets.playerSheet = new Sheet(Assets.loadImage("/img/mc.png"), 45, 50);
        }
    }

    public static void triggerAttack() {
        // An attack starts only while the shooter sits at the game screen's shooter position, the
        // intro is not done, and key 4 is held.
        if (GameScreen2.shooter.x == Game.gameScreen.shooterX && GameScreen2.shooter.y == Game.gameScreen.shooterY && !IntroScene.done && Game.keys[4]) {
            attacking = true;
        }
    }

    public final void update() {
        angle = GameScreen2.paddle.angle;

        // Angles strictly between -30 and 30 give stance 0, 30 to 80 give stance 1, and anything
        // else, including -30 and below, gives stance 2.
        if (angle > -30 && angle < 30) {
            stance = 0;
        } else {
            if (angle >= 30 && angle <= 80) {
                stance = 1;
            } else {
                stance = 2;
            }
        }

        if (!attacking) {
            return;
        }
        stepTick++;
        // The attack frame advances every second update, so frames 1 to 3 each last two updates
        // before the attack ends.
        if (stepTick > 1) {
            attackFrame++;
            if (attackFrame > 3) {
                attackFrame = 0;
                attacking = false;
            }
            stepTick = 0;
        }
    }

    public final void paint(Graphics g) {
        if (!hidden) {
            if (attackFrame != 0) {
                // Attack frames are laid out three per stance, e.g. stance 1 at attack frame 2
                // uses frame 1 + 3 + 2 = 6.
                Assets.playerSheet.drawFrame(1 + stance * 3 + attackFrame, x, y, 0, g);
            } else {
                // Idle shows frame 0 for ticks 0 to 4 and frame 1 for ticks 5 to 9, a ten-paint
                // cycle.
                if (animTick > 4) {
                    Assets.playerSheet.drawFrame(1, x, y, 0, g);
                } else {
                    Assets.playerSheet.drawFrame(0, x, y, 0, g);
                }
                animTick++;
                if (animTick > 9) {
                    animTick = 0;
                    return;
                }
            }
        } else {
            if (animTick > 4) {
                Assets.playerSheet.drawFrame(11, x, y, 0, g);
            } else {
                Assets.playerSheet.drawFrame(12, x, y, 0, g);
            }
            animTick++;
            if (animTick > 9) {
                animTick = 0;
            }
        }
    }
}
