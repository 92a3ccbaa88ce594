/*
 * Shows scrolling credits: the text starts at the bottom of the screen, rises one pixel per paint
 * inside a clipped area, and an image follows the last line. When the image is 50 pixels above the
 * top of the view, the scroll restarts from the bottom.
 */
import javax.microedition.lcdui.Graphics;

public final class TextScreen extends Screen
{
    private int scrollY;
    private int viewTop = 32;
    private int viewBottom;

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        Fonts.main.drawString(g, Strings.back, Game.screenWidth - 2, Game.screenHeight - 15, 1);

        g.setClip(0, this.viewTop, Game.screenWidth - 20, this.viewBottom - this.viewTop - 32);
        int yOffset = 0;
        for (int i = 0; i < Strings.creditsText.length; i++) {
            // The first line, and any line right after an empty entry, is drawn left-aligned; the
            // rest are right-aligned.
            if ((i == 0) || (Strings.creditsText[(i - 1)] == "")) {
                Fonts.main.drawString(g, Strings.creditsText[i], 8, this.scrollY + yOffset, 0);
            }
            else
                Fonts.main.drawString(g, Strings.creditsText[i], Game.screenWidth - 28, this.scrollY + yOffset, 1);
            yOffset += 20;
        }
        yOffset += 40;
        g.drawImage(Assets.creditsImage, 16, this.scrollY + yOffset, 0);
        // With 10 lines, yOffset is 240, so scrolling continues until scrollY reaches 32 - 240 -
        // 50 = -258.
        if (this.scrollY > this.viewTop - yOffset - 50)
            this.scrollY -= 1;
        else
            this.scrollY = this.viewBottom;
    }

    public final void show()
    {
        // show must run before painting, since it sets the starting scroll position below the
        // view.
        this.viewBottom = Game.screenHeight;
        this.scrollY = this.viewBottom;
        super.show();
    }

    public final void update()
    {
        if (Game.keys[6]) {
            Game.menuScreen.show();
            Game.keys[6] = false;
        }
    }
}
