/*
 * Moves a 14-pixel ball that is launched from the shooter position, rebounds off the top and
 * bottom edges and then flies back to the shooter, plus a kind 13 used by the intro scene that
 * homes on a point near IntroScene's position. update runs once per tick: it leaves a trail
 * effect, picks a velocity from the kind and state2, steps the three-frame spin and calls move.
 * paint draws the current frame lowered or raised by the return hop. For kind 11, state2 counts
 * wall bounces, and any value above 1 sends the ball back, where it is parked at state 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Ball extends Actor {

    private int dx;
    private int dy;
    private int frame = 0;
    /**
     * Paint-only vertical offset for the hop on the way back; it never changes x or y.
     */
    private int bounce = 0;
    private int bounceVelocity = 0;
    /**
     * For kind 11, 0 means parked or in flight, each wall bounce adds one, and 2 or more means
     * returning.
     */
    public int state2 = 0;
    public int speed;
    public byte hitCount = 0;

    public Ball(int x, int y, byte kind) {
        super(x, y, kind);
        this.setSize(14, 14);
        this.angle = 0;
        // The sheet is shared by every ball and loaded only by the first one built.
        if (Assets.ballSheet == null) {
            Image image = Assets.loadImage("/img/ball.png");
            Assets.ballSheet = new Sheet(image, 14, 14);
        }
    }

    public final void update() {
        // No trail while returning or while parked on the shooter. The trail is type 3 under rapid
        // fire or shield, and otherwise type 2 unless a bomb is active.
        if (this.state2 != 2 && (this.x != Game.gameScreen.shooterX || this.y != Game.gameScreen.shooterY)) {
            if (!Game.gameScreen.rapidFireActive && !Game.gameScreen.shieldActive) {
                if (!Game.gameScreen.bombActive) {
                    GameScreen2.spawnEffect((byte) 2, this.x - 8, this.y - 8, 0, 0, 0);
                }
            } else {
                GameScreen2.spawnEffect((byte) 3, this.x - 8, this.y - 8, 0, 0, 0);
            }
        }

        switch (this.kind) {
            case 11:
                if (this.state2 > 1) {
                    this.dx = this.x - Game.gameScreen.shooterX;
                    this.dy = this.y - Game.gameScreen.shooterY;
                    this.angle = Assets.angle(this.dx, this.dy);
                    // Negating the shooter-to-ball direction aims the ball back at the shooter;
                    // the shift by 10 removes the trig scale.
                    this.velX = -(this.speed * Assets.cosine(this.angle)) >> 10;
                    this.velY = -(this.speed * Assets.sine(this.angle)) >> 10;
                    // Arrival is tested on x alone: once the ball reaches or passes the shooter's
                    // x, it snaps onto the shooter and goes idle.
                    if (this.x <= Game.gameScreen.shooterX) {
                        this.velX = 0;
                        this.velY = 0;
                        this.bounce = 0;
                        this.x = Game.gameScreen.shooterX;
                        this.y = Game.gameScreen.shooterY;
                        this.state2 = 0;
                        break;
                    } else {
                        // Each hop restarts at -12 and gains 3 per tick, so bounce runs -9, -15,
                        // -18, -18, -15, -9, 0 and then starts over.
                        if (this.bounce == 0) {
                            this.bounceVelocity = -12;
                        }

                        this.bounceVelocity += 3;
                        this.bounce += this.bounceVelocity;
                        break;
                    }
                }

                // On attack frame 3 the ball is launched from the shooter toward the blade tip;
                // the 7 offsets centre the 14-pixel ball on the tip.
                if (Player2.attackFrame == 3) {
                    this.dx = Blade.tipX - Game.gameScreen.shooterX - 7;
                    this.dy = Blade.tipY - Game.gameScreen.shooterY - 7;
                    this.angle = Assets.angle(this.dx, this.dy);
                    this.velX = this.speed * Assets.cosine(this.angle) >> 10;
                    this.velY = this.speed * Assets.sine(this.angle) >> 10;
                    break;
                }

                // With a bomb active, touching the top or bottom ends the flight and shows the air
                // strike. Otherwise the ball reflects and counts the bounce, so the second bounce
                // starts the return.
                if (this.y >= Game.screenHeight - 14 || this.y <= 0) {
                    if (Game.gameScreen.bombActive) {
                        this.state2 = 2;
                        GameScreen2.airStrike.show();
                    } else {
                        SoundManager.playSfx(0);
                        ++this.state2;
                        this.velY = -this.velY;
                    }
                }

                // Reaching the right edge starts the return at once.
                if (this.x >= Game.screenWidth - 14) {
                    SoundManager.playSfx(0);
                    this.state2 = 2;
                }
                break;
            case 13:
                // Until first contact, the ball re-aims each tick at a point 25 right of and 20
                // below IntroScene's position. Rising to posY or reaching posX reflects it and
                // sets the intro countdown to 10.
                if (this.state2 == 0) {
                    this.dx = IntroScene.posX + 25 - this.x;
                    this.dy = IntroScene.posY + 20 - this.y;
                    this.angle = Assets.angle(this.dx, this.dy);
                    this.velX = this.speed * Assets.cosine(this.angle) >> 10;
                    this.velY = this.speed * Assets.sine(this.angle) >> 10;
                    if (this.y <= IntroScene.posY) {
                        IntroScene.countdown = 10;
                        this.state2 = 1;
                        this.velY = -this.velY;
                    }

                    if (this.x >= IntroScene.posX) {
                        IntroScene.countdown = 10;
                        this.state2 = 1;
                        this.velX = -this.velX;
                    }
                }

                // Once it is past the left edge or below the screen, it stops.
                if (this.x < -14 || this.y > Game.screenHeight + 14) {
                    this.velY = 0;
                    this.velX = 0;
                }
        }

        // The spin advances only while the ball moves on both axes, so a purely horizontal or
        // vertical path holds the frame.
        if (this.velX != 0 && this.velY != 0) {
            ++this.frame;
        }

        if (this.frame > 2) {
            this.frame = 0;
        }

        this.move();
    }

    public final void paint(Graphics graphics) {
        Assets.ballSheet.drawFrame(this.frame, this.x, this.y + this.bounce, 0, graphics);
    }
}
