import javax.microedition.lcdui.Graphics;

public final class LightBeam extends Actor {

    private int flashTick;
    private boolean attacking;

    public LightBeam(int xPos, int yPos, byte type) {
        super(xPos, yPos, type);
        flashTick = 0;
        if (Assets.pearlSheet == null) {
            Assets.pearlSheet = new Sheet(Assets.loadImage("/img/pearl.png"), 20, 12);
        }
        setPosition(xPos, yPos);
        setSize(20, 12);
    }

    public final void update() {
        if (overlaps(GameScreen.shooter) && GameScreen.shooter.status != 2) {
            attacking = true;
        }
        if (!attacking) {
            return;
        }
        for (int i = 0; i < GameScreen.sprites.size(); i++) {
            GameScreen.activeSprite = (Actor) GameScreen.sprites.elementAt(i);
            if (GameScreen.activeSprite.state == -1 && GameScreen.activeSprite.x + GameScreen.activeSprite.width > x + 8 && GameScreen.activeSprite.x < x + 11) {
                if (GameScreen.player.hitCount < 10) {
                    GameScreen.player.hitCount++;
                }
                GameScreen.activeSprite.removed = true;
                GameScreen.spawnEffect((byte) 5, GameScreen.activeSprite.x + (GameScreen.activeSprite.width >> 1), GameScreen.activeSprite.y, 0, 0, 0);
            }
            if (GameScreen.activeSprite.state == 0 && GameScreen.activeSprite.x + GameScreen.activeSprite.width > x + 8 && GameScreen.activeSprite.x < x + 11) {
                GameScreen.activeSprite.removed = true;
                GameScreen.lives--;
                CMidlet.vibrate(100);
                GameScreen.shakeTimer = 10;
                GameScreen.spawnEffect((byte) 5, GameScreen.activeSprite.x + (GameScreen.activeSprite.width >> 1), GameScreen.activeSprite.y, 0, 0, 0);
            }
        }
        flashTick++;
        if (flashTick > 40) {
            flashTick = 0;
            attacking = false;
        }
    }

    public final void paint(Graphics g) {
        switch (type) {
            case 52: {
                if (attacking) {
                    Assets.pearlSheet.drawTransformed(1, x, y, 0, g);
                    if (flashTick < 40) {
                        g.setColor(16777215);
                        if (flashTick < 35) {
                            g.drawLine(x + 9, y + 10, x + 9, Game.screenHeight);
                        }
                        g.drawLine(x + 10, y + 10, x + 10, Game.screenHeight);
                    }
                    if (flashTick < 30) {
                        g.setColor(2423289);
                        if (flashTick < 25) {
                            g.drawLine(x + 8, y + 10, x + 8, Game.screenHeight);
                        }
                        g.drawLine(x + 11, y + 10, x + 11, Game.screenHeight);
                    }
                    return;
                }
                Assets.pearlSheet.drawTransformed(0, x, y, 0, g);
            }
            break;

            case 53: {
                if (attacking) {
                    Assets.pearlSheet.drawTransformed(1, x, y, 1, g);
                    if (flashTick < 40) {
                        g.setColor(16777215);
                        if (flashTick < 35) {
                            g.drawLine(x + 9, 0, x + 9, Game.screenHeight - 10);
                        }
                        g.drawLine(x + 10, 0, x + 10, Game.screenHeight - 10);
                    }
                    if (flashTick < 30) {
                        g.setColor(2423289);
                        if (flashTick < 25) {
                            g.drawLine(x + 8, 0, x + 8, Game.screenHeight - 10);
                        }
                        g.drawLine(x + 11, 0, x + 11, Game.screenHeight - 10);
                    }
                    if (flashTick > 40) {
                        flashTick = 0;
                        attacking = false;
                    }
                    return;
                }
                Assets.pearlSheet.drawTransformed(0, x, y, 1, g);
            }
            break;
        }
    }
}
