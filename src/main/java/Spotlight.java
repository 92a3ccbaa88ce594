/*
 * An actor fixed at the bottom centre whose angle, 270 at start, is turned by keys 2 and 3 in
 * turnSpeed steps within 225 to 315; paint shows frame 1 at 255 or below, frame 1 mirrored at 285
 * or above, and frame 0 between.
 */
import javax.microedition.lcdui.Graphics;

public final class Spotlight extends Actor
{
    public Spotlight(int x, int y, byte type)
    {
        super(0, 0, (byte)14);
        this.turnSpeed = 2;

        // The sheet is shared, in 22x28 frames, and loaded only once.
        if (Assets.lightSheet == null) {
        	 Assets.lightSheet = new Sheet(Assets.loadImage("/img/light.png"), 22, 28);
          }
        setPosition(Game.screenWidth - 22 >> 1, Game.screenHeight - 28);
        this.angle = 270;
    }

    public final void update()
    {
        if (Game.keys[2])
        {
            this.angle -= this.turnSpeed;
            if (this.angle < 225)
                this.angle = 225;
        }
        if (Game.keys[3])
        {
        	this.angle += this.turnSpeed;
            if (this.angle > 315)
                this.angle = 315;
        }
    }

    public final void paint(Graphics g)
    {
        if (this.angle <= 255) {
        	
        	Assets.lightSheet.drawFrame(1, this.x, this.y, 0, g);
        	
        }
        else if (this.angle >= 285) {
        	
        	Assets.lightSheet.drawFrame(1, this.x, this.y, 2, g);
        	
        }else
        	Assets.lightSheet.drawFrame(0, this.x, this.y, 0, g);
    }
}
