/*
 * An enemy that walks left, drifting toward the player's row, with a separate head Limb that
 * serves as its hit box. tick() moves the body and head together. update() resolves contact with
 * the player (a lost life or a lost level) and hits from the shooter. paint() runs the animation
 * and the death sequence, and finally sets removed. All three methods read shared static state in
 * GameScreen2 and Game.gameScreen. After a hit, dead guards every later use of the nulled head.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Zombie2 extends Actor {

    private int animFrames;
    private int frame = 0;
    private int speed;
    private int frameTimer = 0;
    private int moveTimer = 0;
    private int deathTimer = 0;
    private int idleTimer = 0;
    private int moveDelay;
    private boolean dead;
    private boolean remove;
    private Limb head;

    public Zombie2(int x, int y, byte type) {
        // The type argument is ignored, so every instance is type 24.
        super(x, y, (byte) 24);
        if (Assets.zombie3Sheet == null) {
            Image image = Assets.loadImage("/img/zom3.png");
            Assets.zombie3Sheet = new Sheet(image, 48, 28);
        }

        this.speed = 1;
        this.moveDelay = 2;
        this.animFrames = 4;
        // State -1 marks this actor for the sweep in update(), which clears such actors on the
        // left half of the screen when a life is lost.
        this.state = -1;
        // The head Limb is the hit box for both the player and the shooter.
        this.head = new Limb(x, y, (byte) 33);
        this.setSize(48, 28);
    }

    public final void tick() {
        if (!this.dead) {
            ++this.moveTimer;
            // moveTimer must exceed moveDelay, so with delay 2 the zombie steps on every third
            // tick. Each step is one pixel left, plus one pixel toward the player's y once its x
            // is less than 120 past the player's.
            if (this.moveTimer > this.moveDelay) {
                this.translate(-this.speed, 0);
                this.head.translate(-this.speed, 0);
                if (this.y > GameScreen2.player.y && this.x < GameScreen2.player.x + 120) {
                    this.translate(0, -1);
                    this.head.translate(0, -1);
                }

                if (this.y < GameScreen2.player.y && this.x < GameScreen2.player.x + 120) {
                    this.translate(0, 1);
                    this.head.translate(0, 1);
                }

                this.moveTimer = 0;
            }
        }

    }

    public final void update() {
        if (!this.dead) {
            if (this.head.overlaps(GameScreen2.player)) {
                // Contact with the player costs a life, and every state -1 actor on the left half
                // of the screen is removed with effects. When no lives are left, the level ends as
                // lost instead.
                if (GameScreen2.lives > 0) {
                    for (int i = 0; i < GameScreen2.sprites.size(); ++i) {
                        Actor sprite = (Actor) GameScreen2.sprites.elementAt(i);
                        if (sprite.state == -1 && sprite.x < Game.screenWidth >> 1) {
                            sprite.removed = true;
                            GameScreen2.spawnEffect((byte) 5, sprite.x + (sprite.width >> 1), sprite.y, 0, 0, 0);
                            GameScreen2.spawnEffect((byte) 10, sprite.x + (sprite.width >> 1), sprite.y + sprite.height + 55, 0, 0, 0);
                        }
                    }

                    --GameScreen2.lives;
                    CMidlet.vibrate(100);
                    GameScreen2.shakeTimer = 10;
                } else {
                    Game.gameScreen.levelEnding = true;
                    Game.gameScreen.levelLost = true;
                }
            }

            // The crosshair centre inside the head marks the zombie targeted, which makes paint()
            // draw the reticle.
            if (IntroScene.done && this.head.containsPoint(Game.gameScreen.centerX, Game.gameScreen.centerY)) {
                this.targeted = true;
            }

            // A shooter hit counts only while the frame is 2 or 3, outside bomb mode, when the
            // shooter's state2 is not 2 and it has left its rest position.
            if (!Game.gameScreen.bombActive && (this.frame == 2 || this.frame == 3) && this.head.overlaps(GameScreen2.shooter) && GameScreen2.shooter.state2 != 2 && (GameScreen2.shooter.x != Game.gameScreen.shooterX || GameScreen2.shooter.y != Game.gameScreen.shooterY)) {
                if (!Game.gameScreen.rapidFireActive && !Game.gameScreen.shieldActive && !Game.gameScreen.bombActive && GameScreen2.player.hitCount < 10) {
                    ++GameScreen2.player.hitCount;
                }

                SoundManager.playSfx(1);
                GameScreen2.spawnEffect((byte) 11, this.head.x + (this.head.width >> 1), this.head.y + (this.head.height >> 1), 0, 0, 0);
                GameScreen2.spawnEffect((byte) 8, this.head.x, this.head.y - 20, 0, 0, 0);
                // shooter.hitCount wraps at 3, spawning effect 9 on every third hit.
                ++GameScreen2.shooter.hitCount;
                if (GameScreen2.shooter.hitCount == 3) {
                    GameScreen2.shooter.hitCount = 0;
                    GameScreen2.spawnEffect((byte) 9, this.head.x, this.head.y - 35, 0, 0, 0);
                }

                if (!Game.gameScreen.shieldActive) {
                    GameScreen2.shooter.state2 = 2;
                }

                // The head is dropped here, and the dead flag keeps tick() and update() from
                // touching it again.
                this.head = null;
                this.dead = true;
                this.frame = this.animFrames;
                this.frameTimer = 0;
            }
        }

    }

    public final void paint(Graphics graphics) {
        // Frame 3 halts this counter. The idleTimer clamps below loop the living zombie through
        // frames 0 and 1 for 20 calls, then let it reach 3, and restart after 60.
        if (this.frame != 3) {
            ++this.frameTimer;
            if (this.frameTimer > 8) {
                ++this.frame;
                this.frameTimer = 0;
            }
        }

        if (!this.dead) {
            ++this.idleTimer;
            if (this.idleTimer < 20) {
                if (this.frame > 1) {
                    this.frame = 0;
                }
            } else if (this.idleTimer < 40) {
                if (this.frame > 3) {
                    this.frame = 3;
                }
            } else if (this.idleTimer > 60) {
                this.idleTimer = 0;
            }

            Assets.zombie3Sheet.drawFrame(this.frame, this.x, this.y, 0, graphics);
            if (this.targeted) {
                graphics.setColor(65280);
                // Both circles and the cross are centred on (x + 5, y + 5).
                graphics.drawArc(this.x, this.y, 10, 10, 0, 360);
                graphics.drawArc(this.x - 5, this.y - 5, 20, 20, 0, 360);
                graphics.drawLine(this.x - 5, this.y + 5, this.x + 15, this.y + 5);
                graphics.drawLine(this.x + 5, this.y - 5, this.x + 5, this.y + 15);
            }
        } else {
            ++this.deathTimer;
            // The dead zombie is flagged for removal on its 101st death frame.
            if (this.deathTimer > 100) {
                this.remove = true;
            }

            ++this.frameTimer;
            if (this.frameTimer > 8) {
                ++this.frame;
                this.frameTimer = 0;
            }

            // The clamp holds the last frame at animFrames, which is 4.
            if (this.frame >= this.animFrames) {
                this.frame = this.animFrames;
            }

            Assets.zombie3Sheet.drawFrame(this.frame, this.x, this.y, 0, graphics);
        }

        if (this.remove) {
            this.removed = true;
        }

    }
}
