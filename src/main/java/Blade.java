/*
 * Draws a blinking triangular pointer that turns about the shooter's position, and stores the
 * pointer's tip in static fields. paint works out two base corners and the tip from the current
 * angle, using the Assets sine and cosine tables with fixed-point shifts.
 */
import javax.microedition.lcdui.Graphics;

public final class Blade extends Actor {
    /**
     * These are written on every paint with the tip just drawn, so anything that reads them sees
     * the position from the most recent paint call.
     */
    public static int tipX;
    public static int tipY;
    private int blinkTimer = 0;

    public Blade(int x, int y, byte kind) {
        // The x and kind arguments are not used: the blade always starts at x 65 with kind 12, and
        // only y is passed through.
        super(65, y, (byte) 12);
        this.turnSpeed = 6;
        this.angle = 0;
    }

    public final void paint(Graphics g) {
        // blinkTimer counts paint calls. Values 1 to 5 draw orange and 6 to 11 draw red, and the
        // reset at 11 gives an 11-call blink cycle.
        ++this.blinkTimer;
        if (this.blinkTimer > 5) {
            g.setColor(0xFF0000);
        } else {
            g.setColor(0xFA9100);
        }
        if (this.blinkTimer > 10) {
            this.blinkTimer = 0;
        }

        // The pivot is the shooter position offset by 7 on each axis.
        int x = Game.gameScreen.shooterX + 7;
        int y = Game.gameScreen.shooterY + 7;

        // triangle with two base corners at radius 14 (angle +-20) and the tip at radius 30
        int x1;
        int y1;
        int x2;
        int y2;
        // The tables are only read with a non-negative angle, and each branch gets the direction
        // back by choosing whether to add or subtract the sine term; the >>10 divides each product
        // by 1024. For angle 10 the first corner reads the tables at |10-20| = 10, and its y is
        // subtracted because angle-20 is negative there.
        if (this.angle >= 0) {
            x1 = x + (14 * Assets.cosine(Math.abs(this.angle - 20)) >> 10);
            if (this.angle > 20) {
                y1 = y + (14 * Assets.sine(Math.abs(this.angle - 20)) >> 10);
            } else {
                y1 = y - (14 * Assets.sine(Math.abs(this.angle - 20)) >> 10);
            }

            x2 = x + (14 * Assets.cosine(Math.abs(this.angle + 20)) >> 10);
            y2 = y + (14 * Assets.sine(Math.abs(this.angle + 20)) >> 10);

            Blade.tipX = x + (30 * Assets.cosine(Math.abs(this.angle)) >> 10);
            Blade.tipY = y + (30 * Assets.sine(Math.abs(this.angle)) >> 10);
        } else {
            x1 = x + (14 * Assets.cosine(Math.abs(this.angle + 20)) >> 10);
            if (this.angle < -20) {
                y1 = y - (14 * Assets.sine(Math.abs(this.angle + 20)) >> 10);
            } else {
                y1 = y + (14 * Assets.sine(Math.abs(this.angle + 20)) >> 10);
            }

            x2 = x + (14 * Assets.cosine(Math.abs(this.angle - 20)) >> 10);
            y2 = y - (14 * Assets.sine(Math.abs(this.angle - 20)) >> 10);

            Blade.tipX = x + (30 * Assets.cosine(Math.abs(this.angle)) >> 10);
            Blade.tipY = y - (30 * Assets.sine(Math.abs(this.angle)) >> 10);
        }
        g.fillTriangle(x1, y1, x2, y2, Blade.tipX, Blade.tipY);
    }
}
