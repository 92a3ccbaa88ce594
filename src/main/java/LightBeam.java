/*
 * An object that fires a vertical beam once the shooter touches it. While firing, every update
 * removes each sprite whose span crosses the beam's column. update handles activation, the sweep
 * and the countdown in flashTick, and paint reads the same flashTick to thin the beam as it runs
 * out. Kind 52 beams down to the screen bottom, and kind 53 beams from the top edge.
 */
import javax.microedition.lcdui.Graphics;

public final class LightBeam extends Actor {

    /**
     * flashTick counts update calls while firing; both the sweep's end and the beam's width depend
     * on it.
     */
    private int flashTick;
    private boolean firing;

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
        // A touch sets firing but does not reset flashTick, and the shot's state2 is left
        // unchanged.
        if (overlaps(GameScreen2.shooter) && GameScreen2.shooter.state2 != 2) {
            firing = true;
        }
        if (!firing) {
            return;
        }
        for (int i = 0; i < GameScreen2.sprites.size(); i++) {
            GameScreen2.activeSprite = (Actor) GameScreen2.sprites.elementAt(i);
            // A sprite is hit when its horizontal span reaches past x + 8 and starts before x +
            // 11. For example, with x at 100, a sprite at 95 with width 20 gives 115 > 108 and 95
            // < 111, so it is caught.
            if (GameScreen2.activeSprite.state == -1 && GameScreen2.activeSprite.x + GameScreen2.activeSprite.width > x + 8 && GameScreen2.activeSprite.x < x + 11) {
                if (GameScreen2.player.hitCount < 10) {
                    GameScreen2.player.hitCount++;
                }
                GameScreen2.activeSprite.removed = true;
                GameScreen2.spawnEffect((byte) 5, GameScreen2.activeSprite.x + (GameScreen2.activeSprite.width >> 1), GameScreen2.activeSprite.y, 0, 0, 0);
            }
            // A state 0 sprite caught in the beam costs a life, with the same vibration and shake
            // as enemy contact.
            if (GameScreen2.activeSprite.state == 0 && GameScreen2.activeSprite.x + GameScreen2.activeSprite.width > x + 8 && GameScreen2.activeSprite.x < x + 11) {
                GameScreen2.activeSprite.removed = true;
                GameScreen2.lives--;
                CMidlet.vibrate(100);
                GameScreen2.shakeTimer = 10;
                GameScreen2.spawnEffect((byte) 5, GameScreen2.activeSprite.x + (GameScreen2.activeSprite.width >> 1), GameScreen2.activeSprite.y, 0, 0, 0);
            }
        }
        flashTick++;
        // Firing lasts 41 updates: flashTick climbs to 41, then resets to 0.
        if (flashTick > 40) {
            flashTick = 0;
            firing = false;
        }
    }

    public final void paint(Graphics g) {
        switch (kind) {
            case 52: {
                if (firing) {
                    Assets.pearlSheet.drawFrame(1, x, y, 0, g);
                    if (flashTick < 40) {
                        // Lines drop out as flashTick rises: x + 8 goes at 25, x + 11 at 30, x + 9
                        // at 35 and x + 10 at 40, leaving only the firing frame.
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
                Assets.pearlSheet.drawFrame(0, x, y, 0, g);
            }
            break;

            case 53: {
                if (firing) {
                    // Kind 53 draws with transform 1 and runs the lines from the top edge to 10 px
                    // above the bottom.
                    Assets.pearlSheet.drawFrame(1, x, y, 1, g);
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
                        firing = false;
                    }
                    return;
                }
                Assets.pearlSheet.drawFrame(0, x, y, 1, g);
            }
            break;
        }
    }
}
