/**
 * Base for on-screen objects: a public axis-aligned box (x, y, width, height) and an integer
 * velocity that move() applies in steps of 1/1024 pixel, keeping the sub-pixel remainder in
 * private fields between calls. Subclasses override the empty update() and tick() hooks and use
 * the public done and removed flags.
 */
public abstract class GameObject {

    public int x;
    public int y;
    public int width;
    public int height;
    public int velX;
    public int velY;
    public boolean done;
    public boolean removed;
    private int fracX;
    private int fracY;

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void translate(int deltaX, int deltaY) {
        this.x += deltaX;
        this.y += deltaY;
    }

    // Velocities are fixed point with 10 fractional bits; the remainder is carried over between calls.
    public final void move() {
        this.fracX += this.velX;
        // The arithmetic shift and the 1023 mask also handle negative speed: a fracX of -512 gives
        // x -= 1 and leaves 512.
        this.x += this.fracX >> 10;
        this.fracX &= 1023;
        this.fracY += this.velY;
        this.y += this.fracY >> 10;
        this.fracY &= 1023;
    }

    public final boolean overlaps(GameObject other) {
        // The comparisons are strict, so two boxes that only share an edge do not overlap.
        return this.x + this.width > other.x && this.x < other.x + other.width && this.y + this.height > other.y && this.y < other.y + other.height;
    }

    public final boolean containsPoint(int pointX, int pointY) {
        return this.x + this.width > pointX && this.x < pointX && this.y + this.height > pointY && this.y < pointY;
    }

    public void update() {
    }

    public void tick() {
    }
}
