/*
 * One walking enemy class covers four looks, chosen by kind 20 to 23, each with its own sheet,
 * size, speed, frame counts and head and hand boxes. tick walks the enemy left and toward the
 * player's row. update handles player contact, aim and shots, and paint advances the walk or death
 * frames and runs the removal countdown. A head shot kills it with a death animation, while a hand
 * shot removes it at once with no death frames. Only kind 20 bobs its head box and draws a
 * separate head image over the body.
 */
import javax.microedition.lcdui.Graphics;

public final class Zombie extends Actor {

    private int animTick, moveTick, deadTick;
    private int speed, moveDelay;
    private int walkFrames;
    private int frameIndex;
    /**
     * tick moves both boxes with the actor; headBox is set to null when the head is shot.
     */
    private Limb handBox;
    private Limb headBox;
    private boolean dead, remove;
    private int deadFrames;
    private int bobDir;


    public Zombie(int xPos, int yPos, byte type) {
        super(xPos, yPos, type);
        bobDir = 1;
        frameIndex = animTick = moveTick = deadTick = 0;
        // Each case loads its sheet on first use and sets that look's values. Kind 23 moves two
        // pixels per step and has four walk frames.
        switch (kind) {
            case 20: {
                if (Assets.zombieSheet == null) {
                    Assets.zombieSheet = new Sheet(Assets.loadImage("/img/zom1.png"), 50, 46);
                }
                speed = 1;
                moveDelay = 2;
                walkFrames = 2;
                state = -1;
                deadFrames = 3;
                headBox = new Limb(xPos, yPos, (byte) 30);
                handBox = new Limb(xPos, yPos, (byte) 40);
                setSize(50, 46);
            }
            break;

            case 22: {
                if (Assets.zombie2Sheet == null) {
                    Assets.zombie2Sheet = new Sheet(Assets.loadImage("/img/zom2.png"), 45, 65);
                }
                speed = 1;
                moveDelay = 2;
                walkFrames = 2;
                state = -1;
                deadFrames = 2;
                headBox = new Limb(xPos, yPos, (byte) 32);
                handBox = new Limb(xPos, yPos, (byte) 41);
                setSize(45, 65);

            }
            break;
            case 23: {
                if (Assets.fastSheet == null) {
                    Assets.fastSheet = new Sheet(Assets.loadImage("/img/zom_fast.png"), 50, 50);
                }
                speed = 2;
                moveDelay = 2;
                walkFrames = 4;
                state = -1;
                deadFrames = 2;
                headBox = new Limb(xPos, yPos, (byte) 36);
                handBox = new Limb(xPos, yPos, (byte) 40);
                setSize(50, 50);
            }
            break;

            case 21: {
                if (Assets.girlSheet == null) {
                    Assets.girlSheet = new Sheet(Assets.loadImage("/img/zom_girl.png"), 44, 56);
                }
                speed = 1;
                moveDelay = 2;
                walkFrames = 3;
                state = -1;
                deadFrames = 3;
                headBox = new Limb(xPos, yPos, (byte) 31);
                handBox = new Limb(xPos, yPos, (byte) 40);
                setSize(44, 56);
            }
            break;
        }
    }

    public final void tick() {
        if (dead) {
            return;
        }

        moveTick++;
        // With moveDelay 2 a step happens every third tick, so kind 23 covers 2 px per 3 ticks and
        // the other kinds 1 px.
        if (moveTick > moveDelay) {

            translate(-speed, 0);

            handBox.translate(-speed, 0);
            headBox.translate(-speed, 0);

            // Vertical steering also uses speed, so kind 23 closes on the player's row twice as
            // fast. It starts once x is under player.x + 120.
            if (y > GameScreen2.player.y && x < GameScreen2.player.x+120) {
                translate(0, -speed);
                handBox.translate(0, -speed);
                headBox.translate(0, -speed);
            }
            if (y < GameScreen2.player.y && x < GameScreen2.player.x+120) {
                translate(0, speed);
                handBox.translate(0, speed);
                headBox.translate(0, speed);
            }

            moveTick = 0;
        }
    }

    public final void update() {
        if (!dead) {
            // Head contact returns after taking a life, skipping this update's aim and shot
            // checks.
            if (headBox.overlaps(GameScreen2.player)) {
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
            // Aim on either box latches targeted; nothing here clears it.
            if (IntroScene.done && (handBox.containsPoint(Game.gameScreen.centerX, Game.gameScreen.centerY) || headBox.containsPoint(Game.gameScreen.centerX, Game.gameScreen.centerY))) {
                targeted = true;
            }
            if (!Game.gameScreen.bombActive) {
                // A head shot is lethal. It adds to player.hitCount (capped at 10, and only with
                // no power-up active) and to the shooter's kill streak.
                if (headBox.overlaps(GameScreen2.shooter) && GameScreen2.shooter.state2 != 2) {
                    if (GameScreen2.shooter.x != Game.gameScreen.shooterX || GameScreen2.shooter.y != Game.gameScreen.shooterY) {
                        if (!Game.gameScreen.rapidFireActive && !Game.gameScreen.shieldActive && !Game.gameScreen.bombActive && GameScreen2.player.hitCount < 10) {
                            GameScreen2.player.hitCount++;
                        }
                        SoundManager.playSfx(1);
                        GameScreen2.spawnEffect((byte) 11, headBox.x + (headBox.width >> 1), headBox.y + (headBox.height >> 1), 0, 0, 0);
                        GameScreen2.spawnEffect((byte) 8, headBox.x, headBox.y - 20, 0, 0, 0);
                        GameScreen2.shooter.hitCount++;
                        // At 3 kills in a row the streak resets to 0 after spawning effect 9 above
                        // the head.
                        if (GameScreen2.shooter.hitCount == 3) {
                            GameScreen2.shooter.hitCount = 0;
                            GameScreen2.spawnEffect((byte) 9, headBox.x, headBox.y - 35, 0, 0, 0);
                        }
                        if (!Game.gameScreen.shieldActive) {
                            GameScreen2.shooter.state2 = 2;
                        }
                        // headBox is not read again after this, because tick returns when dead and
                        // every use in update and paint sits behind a !dead check.
                        headBox = null;
                        dead = true;
                        // Death frames start after the walk frames: index 2 for kinds 20 and 22, 3
                        // for kind 21 and 4 for kind 23.
                        frameIndex = walkFrames;
                        animTick = 0;
                    }
                }
                // A hand shot still adds to player.hitCount but breaks the kill streak. It sets
                // remove rather than dead, so the zombie vanishes at the end of the next paint,
                // showing only effect 5.
                if (handBox.overlaps(GameScreen2.shooter) && GameScreen2.shooter.state2 != 2) {
                    if (GameScreen2.shooter.x != Game.gameScreen.shooterX || GameScreen2.shooter.y != Game.gameScreen.shooterY) {
                        if (!Game.gameScreen.rapidFireActive && !Game.gameScreen.shieldActive && !Game.gameScreen.bombActive && GameScreen2.player.hitCount < 10) {
                            GameScreen2.player.hitCount++;
                        }
                        if (!Game.gameScreen.shieldActive) {
                            GameScreen2.shooter.state2 = 2;
                        }
                        SoundManager.playSfx(1);
                        GameScreen2.shooter.hitCount = 0;
                        GameScreen2.spawnEffect((byte) 5, x + (width >> 1), y, 0, 0, 0);
                        remove = true;
                    }
                }
            }
        }
        // If a hand shot set remove this update, the contact penalty is skipped.
        if (!dead && !remove && handBox.overlaps(GameScreen2.player)) {
            if (GameScreen2.lives > 0) {
                for (int i = 0; i < GameScreen2.sprites.size(); i++) {
                    Actor sprite = (Actor) GameScreen2.sprites.elementAt(i);
                    // The shift is evaluated before the comparison, giving x < screenWidth / 2.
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
            // Every ninth paint call advances the frame. For kind 20 the head box also moves one
            // pixel, first down (bobDir starts at 1) and then back up.
            if (animTick > 8) {
                if (kind == 20) {
                    headBox.translate(0, bobDir);
                    bobDir = -bobDir;
                }
                frameIndex++;
                animTick = 0;
            }
            // Frames wrap to 0 after walkFrames: 0, 1, 2, 0 for kind 21, and 0 to 3 for kind 23.
            if (frameIndex >= walkFrames) {
                frameIndex = 0;
            }

            switch (kind) {
                case 20: {
                    Assets.zombieSheet.drawFrame(frameIndex, x, y, 0, g);
                    // Kind 20 draws its head image at headBox, so the bobbing box and the picture
                    // stay together.
                    g.drawImage(Assets.head1Image, headBox.x, headBox.y, 0);
                }
                break;

                case 21: {
                    Assets.girlSheet.drawFrame(frameIndex, x, y, 0, g);
                }
                break;

                case 22: {
                    Assets.zombie2Sheet.drawFrame(frameIndex, x, y, 0, g);
                }
                break;

                case 23: {
                    Assets.fastSheet.drawFrame(frameIndex, x, y, 0, g);
                }
            }

            // crosshair over a targeted enemy
            if (targeted) {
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
            // The death clip holds on walkFrames + deadFrames - 1: frame 4 for kind 20 (2 + 3 -
            // 1), 3 for kind 22, and 5 for kinds 21 and 23.
            if (frameIndex >= walkFrames + deadFrames - 1) {
                frameIndex = walkFrames + deadFrames - 1;
            }
            // Once the zombie is dead only the sheet is drawn, so kind 20's separate head image no
            // longer appears.
            switch (kind) {
                case 20: {
                    Assets.zombieSheet.drawFrame(frameIndex, x, y, 0, g);
                }
                break;

                case 21: {
                    Assets.girlSheet.drawFrame(frameIndex, x, y, 0, g);
                }
                break;

                case 22: {
                    Assets.zombie2Sheet.drawFrame(frameIndex, x, y, 0, g);
                }
                break;

                case 23: {
                    Assets.fastSheet.drawFrame(frameIndex, x, y, 0, g);
                }
            }
        }

        if (remove) {
            removed = true;
        }
    }
}
