import javax.microedition.lcdui.Graphics;

public final class Player2 extends Actor {

    private int stance;
    private int animTick, stepTick;
    public static boolean attacking;
    public static int attackFrame = 0;
    public boolean hidden;
    public int hitCount;

    public Player2(int xPos, int yPos, byte type) {
        super(20, yPos, (byte) 10);
        animTick = stance = stepTick = 0;
        hitCount = 0;
        state = 1;
        setSize(35, 30);
        if (Assets.playerSheet == null) {
            Assets.playerSheet = new Sheet(Assets.loadImage("/img/mc.png"), 45, 50);
        }
    }

    public static void triggerAttack() {
        if (GameScreen.shooter.x == Game.gameScreen.shooterX && GameScreen.shooter.y == Game.gameScreen.shooterY && !IntroScene.done && Game.keys[4]) {
            attacking = true;
        }
    }

    public final void update() {
        frameCount = GameScreen.paddle.frameCount;

        if (frameCount > -30 && frameCount < 30) {
            stance = 0;
        } else {
            if (frameCount >= 30 && frameCount <= 80) {
                stance = 1;
            } else {
                stance = 2;
            }
        }

        if (!attacking) {
            return;
        }
        stepTick++;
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
                Assets.playerSheet.draw(1 + stance * 3 + attackFrame, x, y, 0, g);
            } else {
                if (animTick > 4) {
                    Assets.playerSheet.draw(1, x, y, 0, g);
                } else {
                    Assets.playerSheet.draw(0, x, y, 0, g);
                }
                animTick++;
                if (animTick > 9) {
                    animTick = 0;
                    return;
                }
            }
        } else {
            if (animTick > 4) {
                Assets.playerSheet.draw(11, x, y, 0, g);
            } else {
                Assets.playerSheet.draw(12, x, y, 0, g);
            }
            animTick++;
            if (animTick > 9) {
                animTick = 0;
            }
        }
    }
}
