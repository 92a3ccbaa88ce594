/*
 * Common base for game actors: it keeps the kind code and position given to the constructor, plus
 * state, timer and rotation fields, and its paint draws nothing.
 */
import javax.microedition.lcdui.Graphics;

public class Actor extends GameObject {
    public boolean targeted;

    public byte state;
    public short timer;
    public byte kind;

    public boolean active = false;

    public int angle;
    public int turnSpeed;

    public Actor(int x, int y, byte kind) {
        this.kind = kind;
        this.x = x;
        this.y = y;
    }

    public void paint(Graphics g) {}
}
