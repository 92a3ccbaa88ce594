/*
 * A large walking enemy that takes three shots to kill. It creeps left, steers toward the player's
 * row once close, and stops drawing hand parts as its hit counter drops. tick moves the actor and
 * its three Limb boxes together. update handles aim, shots and player contact through shared state
 * on GameScreen2 and Game.gameScreen. paint runs the walk and death animations and the removal
 * countdown, so a dead zombie only finishes dying while it is painted.
 */
import javax.microedition.lcdui.Graphics;

public final class BigZombie extends Actor {

    /**
     * animTick paces frames in paint, moveTick paces steps in tick, and deadTick counts paint
     * calls after death.
     */
    private int animTick, moveTick, deadTick;
    private int speed, moveDelay;
    private int walkFrames;
    private int frameIndex;
    /**
     * The boxes must move with the actor; only bodyBox is tested for aim, shots and player contact
     * in this class.
     */
    private Limb bodyBox;
    private Limb armBox;
    private Limb legBox;
    private boolean dead, remove;
    private int deadFrames;
    private int bobDir;

    public BigZombie(int xPos, int yPos, byte type) {
        super(xPos, yPos, (byte) 25);
        bobDir = -1;
        frameIndex = animTick = moveTick = deadTick = 0;
        // timer holds the hits left: 3 at spawn, and at 1 the next body hit is fatal.
        timer = 3;

        if (Assets.bigZombieSheet == null) {
            Assets.bigZombieSheet = new Sheet(Assets.loadImage("/img/big_zom.png"), 60, 70);
        }
        speed = 1;
        moveDelay = 2;
        walkFrames = 2;
        state = -1;
        deadFrames = 2;
        bodyBox = new Limb(xPos, yPos, (byte) 44);
        armBox = new Limb(xPos, yPos, (byte) 42);
        legBox = new Limb(xPos, yPos, (byte) 43);
        setSize(60, 70);
    }

    public final void tick() {
        if (dead) {
            return;
        }

        // With moveDelay 2 a step happens only every third tick: moveTick goes 1, 2, 3, and the
        // step at 3 resets it.
        moveTick++;
        if (moveTick > moveDelay) {
            translate(-speed, 0);
            bodyBox.translate(-speed, 0);
            armBox.translate(-speed, 0);
            legBox.translate(-speed, 0);
            // Steering starts once x is under player.x + 120 and moves one pixel per step toward
            // the player's y; an equal y moves neither way.
            if (y > GameScreen2.player.y && x < GameScreen2.player.x + 120) {
                translate(0, -1);
                bodyBox.translate(0, -1);
                armBox.translate(0, -1);
                legBox.translate(0, -1);
            }
            if (y < GameScreen2.player.y && x < GameScreen2.player.x + 120) {
                translate(0, 1);
                bodyBox.translate(0, 1);
                armBox.translate(0, 1);
                legBox.translate(0, 1);
            }

            moveTick = 0;
        }
    }

    public final void update() {
        if (!dead) {

            if (IntroScene.done) {
                // targeted latches true when the screen's aim point lies in bodyBox; nothing here
                // clears it.
                if (bodyBox.containsPoint(Game.gameScreen.centerX, Game.gameScreen.centerY)) {
                    targeted = true;
                }
            }

            if (!Game.gameScreen.bombActive) {
                // The fatal branch runs before the decrementing one, so a hit that drops timer
                // from 2 to 1 cannot also kill in the same update.
                if (timer == 1 && bodyBox.overlaps(GameScreen2.shooter) && GameScreen2.shooter.state2 != 2) {
                    // A shot counts only while the shooter is away from the position stored in
                    // gameScreen.shooterX and shooterY.
                    if (GameScreen2.shooter.x != Game.gameScreen.shooterX || GameScreen2.shooter.y != Game.gameScreen.shooterY) {
                        // player.hitCount rises by one per hit, capped at 10, and only while rapid
                        // fire, shield and bomb are all off.
                        if (!Game.gameScreen.rapidFireActive && !Game.gameScreen.shieldActive && !Game.gameScreen.bombActive && GameScreen2.player.hitCount < 10) {
                            GameScreen2.player.hitCount++;
                        }

                        SoundManager.playSfx(1);
                        GameScreen2.spawnEffect((byte) 11, bodyBox.x + 16, bodyBox.y + 13, 0, 0, 0);
                        GameScreen2.spawnEffect((byte) 8, bodyBox.x, bodyBox.y - 20, 0, 0, 0);

                        // shooter.hitCount counts kills in a row; non-fatal hits reset it, and the
                        // third kill spawns effect 9 and resets it to 0.
                        GameScreen2.shooter.hitCount++;

                        if (GameScreen2.shooter.hitCount == 3) {
                            GameScreen2.shooter.hitCount = 0;
                            GameScreen2.spawnEffect((byte) 9, bodyBox.x, bodyBox.y - 35, 0, 0, 0);
                        }

                        if (!Game.gameScreen.shieldActive) {
                            GameScreen2.shooter.state2 = 2;
                        }
                        dead = true;
                        // Death frames start right after the walk frames, at index 2.
                        frameIndex = walkFrames;
                        timer = 0;
                        animTick = 0;
                    }
                }
                // each non-fatal hit knocks a horn off and pushes the zombie back
                if (timer > 1 && bodyBox.overlaps(GameScreen2.shooter) && GameScreen2.shooter.state2 != 2) {
                    if (GameScreen2.shooter.x != Game.gameScreen.shooterX || GameScreen2.shooter.y != Game.gameScreen.shooterY) {
                        if (!Game.gameScreen.rapidFireActive && !Game.gameScreen.shieldActive && !Game.gameScreen.bombActive && GameScreen2.player.hitCount < 10) {
                            GameScreen2.player.hitCount++;
                        }
                        SoundManager.playSfx(1);

                        if (!Game.gameScreen.shieldActive) {
                            GameScreen2.shooter.state2 = 2;
                        }

                        GameScreen2.shooter.hitCount = 0;
                        --timer;

                        if (timer == 2) {
                            GameScreen2.spawnEffect((byte) 11, bodyBox.x + 7, bodyBox.y + 15, 0, 0, 0);
                        }
                        if (timer == 1) {
                            GameScreen2.spawnEffect((byte) 11, bodyBox.x + 32, bodyBox.y + 15, 0, 0, 0);
                        }
                        // Knockback moves the actor and bodyBox 20 px right; armBox stays put, and
                        // legBox moves only on the first hit (timer now 2).
                        translate(20, 0);
                        bodyBox.translate(20, 0);
                        if (timer == 2) {
                            legBox.translate(20, 0);
                        }
                    }
                }
                if (timer == 0) {
                    dead = true;
                    SoundManager.playSfx(1);
                }
            }
        }
        if (!dead && !remove && bodyBox.overlaps(GameScreen2.player)) {
            if (GameScreen2.lives > 0) {
                for (int i = 0; i < GameScreen2.sprites.size(); i++) {
                    Actor sprite = (Actor) GameScreen2.sprites.elementAt(i);
                    // The shift binds tighter than <, so this means x < screenWidth / 2. On a 240
                    // px screen, every state -1 sprite left of x 120 is cleared, this one
                    // included.
                    if (sprite.state == -1 && sprite.x < Game.screenWidth >> 1) {
                        sprite.removed = true;
                        GameScreen2.spawnEffect((byte) 5, sprite.x + (sprite.width >> 1), sprite.y, 0, 0, 0);
                        GameScreen2.spawnEffect((byte) 10, sprite.x + (sprite.width >> 1), sprite.y + sprite.height + 55, 0, 0, 0);
                    }
                }
                GameScreen2.lives--;
                CMidlet.vibrate(100);
                GameScreen2.shakeTimer = 10;
            } else {
                // With no lives left, contact ends the level as lost instead of taking a life.
                Game.gameScreen.levelEnding = true;
                Game.gameScreen.levelLost = true;
            }
        }
    }

    public final void paint(Graphics g) {
        if (!dead) {
            // A frame advances on every ninth paint call. bobDir flips at the same moment,
            // shifting the hand frames one pixel up or down.
            animTick++;
            if (animTick > 8) {
                bobDir = -bobDir;
                frameIndex++;
                animTick = 0;
            }
            if (frameIndex >= walkFrames) {
                frameIndex = 0;
            }
            // Hand frame 0 shows only at timer 3, and frame 1 at timer 2 or 3, so each hit removes
            // one drawn part.
            if (timer == 3) {
                Assets.handSheet.drawFrame(0, x - 10, y - 40 + bobDir, 0, g);
            }

            Assets.bigZombieSheet.drawFrame(frameIndex, x, y, 0, g);


            if (timer == 2 || timer == 3) {
                Assets.handSheet.drawFrame(1, x + 20, y - 40 + bobDir, 0, g);
            }

            // crosshair over a targeted enemy
            if (targeted) {
                // The crosshair centres on (x + 5, y + 5): a 10 px circle, a 20 px ring and two 20
                // px lines.
                g.setColor(65280);
                g.drawArc(x, y, 10, 10, 0, 360);
                g.drawArc(x - 5, y - 5, 20, 20, 0, 360);
                g.drawLine(x - 5, y + 5, x + 15, y + 5);
                g.drawLine(x + 5, y - 5, x + 5, y + 15);
            }
        } else {
            // After 101 dead paint calls remove is set, and the end of paint turns that into
            // removed.
            deadTick++;
            if (deadTick > 100) {
                remove = true;
            }
            animTick++;
            if (animTick > 8) {
                frameIndex++;
                animTick = 0;
            }
            // With 2 walk and 2 death frames, the death clip runs frame 2, then frame 3, and holds
            // on 3.
            if (frameIndex >= walkFrames + deadFrames - 1) {
                frameIndex = walkFrames + deadFrames - 1;
            }
            Assets.bigZombieSheet.drawFrame(frameIndex, x, y, 0, g);
        }

        if (remove) {
            removed = true;
        }
    }
}
