/*
 * A shielded walking enemy. Shots on its shield or arm only knock it back, while a shot on its
 * body kills it and starts a death animation that ends with the actor flagged removed. tick moves
 * the actor and its three Limb boxes in lockstep. update checks player contact, aim and shots
 * against shared state in GameScreen2 and Game.gameScreen. paint advances the walk and death
 * frames, bobs the shield box and draws the shield image there. Once the enemy is dead, tick and
 * update do nothing and paint alone runs the removal countdown.
 */
import javax.microedition.lcdui.Graphics;

public final class ShieldZombie extends Actor {

    private int animTick, moveTick, deadTick;
    private int speed, moveDelay;
    private int walkFrames;
    private int frameIndex;
    /**
     * bodyBox is the only lethal target and is set to null on death. shieldBox and armBox block
     * shots and also hurt the player on contact.
     */
    private Limb bodyBox;
    private Limb shieldBox;
    private Limb armBox;
    private boolean dead, remove;
    private int deadFrames;
    private int bobDir;


    public ShieldZombie(int xPos, int yPos, byte type) {
        super(xPos, yPos, (byte) 26);
        bobDir = -1;
        frameIndex = animTick = moveTick = deadTick = 0;
        if (Assets.shieldSheet == null) {
            Assets.shieldSheet = new Sheet(Assets.loadImage("/img/zom_shield.png"), 56, 60);
        }
        speed = 1;
        moveDelay = 2;
        walkFrames = 2;
        state = -1;
        deadFrames = 2;
        bodyBox = new Limb(xPos, yPos, (byte) 35);
        shieldBox = new Limb(xPos, yPos, (byte) 50);
        armBox = new Limb(xPos, yPos, (byte) 51);
        setSize(56, 60);
    }

    public final void tick() {
        if (dead) {
            return;
        }
        moveTick++;
        // A step happens every third tick (moveDelay 2). Steering toward the player's y starts
        // once x is under player.x + 120, at one pixel per step.
        if (moveTick > moveDelay) {
            translate(-speed, 0);
            shieldBox.translate(-speed, 0);
            armBox.translate(-speed, 0);
            bodyBox.translate(-speed, 0);
            if (y > GameScreen2.player.y && x < GameScreen2.player.x + 120) {
                translate(0, -1);
                shieldBox.translate(0, -1);
                armBox.translate(0, -1);
                bodyBox.translate(0, -1);
            }
            if (y < GameScreen2.player.y && x < GameScreen2.player.x + 120) {
                translate(0, 1);
                shieldBox.translate(0, 1);
                armBox.translate(0, 1);
                bodyBox.translate(0, 1);
            }
            moveTick = 0;
        }
    }

    public final void update() {
        if (!dead) {
            // Body contact returns right after taking a life, so the aim and shot checks below are
            // skipped this update.
            if (bodyBox.overlaps(GameScreen2.player)) {
                // reaching the player costs a life and clears the enemies on the left half
                if (GameScreen2.lives > 0) {
                    for (int i = 0; i < GameScreen2.sprites.size(); i++) {
                        Actor sprite = (Actor) GameScreen2.sprites.elementAt(i);
                        if (sprite.state == -1 && sprite.x < Game.screenWidth >> 1) {
                            sprite.removed = true;
                            GameScreen2.spawnEffect((byte) 5, sprite.x + (sprite.width >> 1), sprite.y, 0, 0, 0);
                            GameScreen2.spawnEffect((byte) 10, sprite.x + (sprite.width >> 1), sprite.y + sprite.height + 55, 0, 0, 0);
                        }
                    }
                    GameScreen2.lives--;
                    CMidlet.vibrate(100);
                    GameScreen2.shakeTimer = 10;
                    return;
                } else {
                    Game.gameScreen.levelEnding = true;
                    Game.gameScreen.levelLost = true;
                }
            }
            if (IntroScene.done) {
                // Aim on either the shield or the body latches targeted.
                if (shieldBox.containsPoint(Game.gameScreen.centerX, Game.gameScreen.centerY) || bodyBox.containsPoint(Game.gameScreen.centerX, Game.gameScreen.centerY)) {
                    targeted = true;
                }
            }
            if (!Game.gameScreen.bombActive) {
                // a shot on the shield only pushes the zombie back
                if (shieldBox.overlaps(GameScreen2.shooter) || armBox.overlaps(GameScreen2.shooter)) {
                    // A block plays sound 0 instead of the hit sound and resets the kill streak in
                    // shooter.hitCount; it never adds to player.hitCount.
                    if (GameScreen2.shooter.state2 != 2 && (GameScreen2.shooter.x != Game.gameScreen.shooterX || GameScreen2.shooter.y != Game.gameScreen.shooterY)) {
                        SoundManager.playSfx(0);
                        if (!Game.gameScreen.shieldActive) {
                            GameScreen2.shooter.state2 = 2;
                        }
                        // All four positions move 20 px right together, so the shield stays in
                        // front of the body.
                        translate(20, 0);
                        shieldBox.translate(20, 0);
                        armBox.translate(20, 0);
                        bodyBox.translate(20, 0);
                        GameScreen2.shooter.hitCount = 0;
                    }
                }
                // A block normally sets state2 to 2 first, so a shot touching both shield and body
                // is stopped by the shield. Only with the shield power active can that same shot
                // also kill.
                if (bodyBox.overlaps(GameScreen2.shooter) && GameScreen2.shooter.state2 != 2) {
                    if (GameScreen2.shooter.x != Game.gameScreen.shooterX || GameScreen2.shooter.y != Game.gameScreen.shooterY) {
                        if (!Game.gameScreen.rapidFireActive && !Game.gameScreen.shieldActive && !Game.gameScreen.bombActive && GameScreen2.player.hitCount < 10) {
                            GameScreen2.player.hitCount++;
                        }
                        SoundManager.playSfx(1);
                        GameScreen2.spawnEffect((byte) 11, bodyBox.x + (bodyBox.width >> 1), bodyBox.y + (bodyBox.height >> 1), 0, 0, 0);
                        GameScreen2.spawnEffect((byte) 8, bodyBox.x, bodyBox.y - 20, 0, 0, 0);
                        // Three kills in a row spawn effect 9 and reset the count to 0.
                        GameScreen2.shooter.hitCount++;
                        if (GameScreen2.shooter.hitCount == 3) {
                            GameScreen2.shooter.hitCount = 0;
                            GameScreen2.spawnEffect((byte) 9, bodyBox.x, bodyBox.y - 35, 0, 0, 0);
                        }
                        if (!Game.gameScreen.shieldActive) {
                            GameScreen2.shooter.state2 = 2;
                        }
                        // bodyBox is not read again after this, because tick returns when dead and
                        // every later use in update and paint sits behind a !dead check.
                        bodyBox = null;
                        dead = true;
                        frameIndex = walkFrames;
                        animTick = 0;
                    }
                }
            }
        }
        // Shield or arm contact with the player costs a life, or ends the level at 0 lives, just
        // as body contact does, but without returning early.
        if (!dead && !remove && (shieldBox.overlaps(GameScreen2.player) || armBox.overlaps(GameScreen2.player))) {
            if (GameScreen2.lives > 0) {
                for (int i = 0; i < GameScreen2.sprites.size(); i++) {
                    Actor sprite = (Actor) GameScreen2.sprites.elementAt(i);
                    // The shift is evaluated first, so this means x < screenWidth / 2.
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
                Game.gameScreen.levelEnding = true;
                Game.gameScreen.levelLost = true;
            }
        }
    }

    public final void paint(Graphics g) {
        if (!dead) {
            animTick++;
            if (animTick > 8) {
                // Every ninth paint call the shield box moves one pixel and bobDir flips: first up
                // (bobDir starts at -1), then back down, so the hit area bobs with the image.
                shieldBox.translate(0, bobDir);
                bobDir = -bobDir;
                frameIndex++;
                animTick = 0;
            }
            if (frameIndex >= walkFrames) {
                frameIndex = 0;
            }
            g.drawImage(Assets.shieldImage, shieldBox.x, shieldBox.y, 0);
            Assets.shieldSheet.drawFrame(frameIndex, x, y, 0, g);

            // crosshair over a targeted enemy
            if (targeted) {
                g.setColor(65280);
                g.drawArc(x, y, 10, 10, 0, 360);
                g.drawArc(x - 5, y - 5, 20, 20, 0, 360);
                g.drawLine(x - 5, y + 5, x + 15, y + 5);
                g.drawLine(x + 5, y - 5, x + 5, y + 15);
            }
        } else {
            // 101 paint calls after death remove is set, and removed follows at the end of this
            // method.
            deadTick++;
            if (deadTick > 100) {
                remove = true;
            }
            animTick++;
            if (animTick > 8) {
                frameIndex++;
                animTick = 0;
            }
            // Death frames run from 2 up to 3 and hold there.
            if (frameIndex >= walkFrames + deadFrames - 1) {
                frameIndex = walkFrames + deadFrames - 1;
            }
            // The shield image is still drawn on death frame 2 and disappears once frame 3 is
            // reached.
            if (frameIndex != walkFrames + deadFrames - 1) {
                g.drawImage(Assets.shieldImage, shieldBox.x, shieldBox.y, 0);
            }
            Assets.shieldSheet.drawFrame(frameIndex, x, y, 0, g);
        }
        if (remove) {
            removed = true;
        }
    }
}
