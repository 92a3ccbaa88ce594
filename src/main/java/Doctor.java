/*
 * Handles a walker that drifts left across the screen carrying a speech-bubble area, which the
 * player can target and which costs the player a life if the launched shooter touches it. tick
 * moves the doctor and its bubble together, update handles targeting, contact and removal
 * off-screen, and paint animates the walk, a blinking help image and the target marker.
 */
import javax.microedition.lcdui.Graphics;

public final class Doctor extends Actor {
    private int frame;
    private int frameTimer;
    private int helpTimer;
    private Limb bubble;
    private int speed;
    private int moveTimer;
    private int moveInterval;

    public Doctor(int x, int y, byte kind) {
        // The kind is fixed at 19 whatever is passed in; x and y are used as given.
        super(x, y, (byte) 19);
        this.frame = 0;
        this.frameTimer = 0;
        this.moveTimer = 0;
        this.helpTimer = 0;
        this.state = 0;

        // images are shared through Assets and loaded only once
        if (Assets.doctorSprite == null) {
            Assets.doctorSprite = new Sheet(Assets.loadImage("/img/doctor.png"), 46, 56);
        }
        if (Assets.helpImage == null) {
            Assets.helpImage = Assets.loadImage("/img/helpme.png");
        }

        this.speed = 3;
        this.moveInterval = 2;
        // The bubble is a separate Limb that moves with the doctor. It is the area used both for
        // targeting and for contact with the shooter.
        this.bubble = new Limb(x, y, (byte) 45);
        this.setSize(46, 56);
    }

    public final void tick() {
        this.moveTimer++;
        // With moveInterval 2, the move happens on every third call, 3 pixels to the left each
        // time.
        if (this.moveTimer > this.moveInterval) {
            this.translate(-this.speed, 0);
            this.bubble.translate(-this.speed, 0);
            this.moveTimer = 0;
        }
    }

    public final void update() {
        if (IntroScene.done && this.bubble.containsPoint(Game.gameScreen.centerX, Game.gameScreen.centerY)) {
            this.targeted = true;
        }

        // Contact counts only when no bomb is active, the shooter is not already in state2 2, and
        // the shooter has moved away from the stored shooterX/shooterY point.
        if (!Game.gameScreen.bombActive && this.bubble.overlaps(GameScreen2.shooter) && GameScreen2.shooter.state2 != 2 && (GameScreen2.shooter.x != Game.gameScreen.shooterX || GameScreen2.shooter.y != Game.gameScreen.shooterY)) {
            if (GameScreen2.lives > 0) {
                // An active shield still costs a life and removes the doctor, but it leaves state2
                // unchanged.
                if (!Game.gameScreen.shieldActive) {
                    GameScreen2.shooter.state2 = 2;
                }
                GameScreen2.shooter.timer = 0;
                SoundManager.playSfx(1);
                GameScreen2.spawnEffect((byte) 5, this.x + (this.width >> 1), this.y, 0, 0, 0);
                this.removed = true;

                --GameScreen2.lives;
                CMidlet.vibrate(100);
                GameScreen2.shakeTimer = 10;
            } else {
                if (!Game.gameScreen.shieldActive) {
                    GameScreen2.shooter.state2 = 2;
                }
                GameScreen2.shooter.timer = 0;
                GameScreen2.spawnEffect((byte) 5, this.x + (this.width >> 1), this.y, 0, 0, 0);
                this.removed = true;

                Game.gameScreen.levelEnding = true;
                Game.gameScreen.levelLost = true;
            }
        }

        // The doctor is removed once it is 50 pixels past the left edge.
        if (this.x < -50) {
            this.removed = true;
        }
    }

    public final void paint(Graphics g) {
        // frame advances every 9 paint calls and wraps at 4. Frames 2 and 3 map to sheet frames 0
        // and 2, so the walk plays 0, 1, 0, 2.
        this.frameTimer++;
        if (this.frameTimer > 8) {
            this.frame++;
            this.frameTimer = 0;
        }
        if (this.frame >= 4) {
            this.frame = 0;
        }

        if (this.frame == 2) {
            Assets.doctorSprite.drawCentered(0, this.x, this.y, 0, g);
        } else if (this.frame == 3) {
            Assets.doctorSprite.drawCentered(2, this.x, this.y, 0, g);
        } else {
            Assets.doctorSprite.drawCentered(frame, this.x, this.y, 0, g);
        }
        this.helpTimer++;
        // The help image shows while helpTimer is between 6 and 21, so it blinks over a 21-call
        // cycle.
        if (this.helpTimer > 5) {
            g.drawImage(Assets.helpImage, this.x - 5, this.y - 65, 0);
        }
        if (this.helpTimer > 20) {
            this.helpTimer = 0;
        }

        // This is the same green marker used on the boss eyes, centred on (x+5, y+5) from the
        // doctor's position.
        if (this.targeted) {
            g.setColor(0xFF00);
            g.drawArc(this.x, this.y, 10, 10, 0, 360);
            g.drawArc(this.x - 5, this.y - 5, 20, 20, 0, 360);
            g.drawLine(this.x - 5, this.y + 5, this.x + 10 + 5, this.y + 5);
            g.drawLine(this.x + 5, this.y - 5, this.x + 5, this.y + 10 + 5);
        }
    }
}
