/*
 * Paints the logo centred on black and, after 50 update calls, switches to the options screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Screen {

    private int countdown = 50;

    public final void paint(Graphics graphics) {
        int width = Game.screenWidth;
        int height = Game.screenHeight;
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        Image logo = Assets.logoImage;
        // Subtraction binds tighter than >>, so this is half the leftover width.
        int logoX = width - logo.getWidth() >> 1;
        int logoY = height - logo.getHeight() >> 1;
        graphics.drawImage(logo, logoX, logoY, 0);
    }

    public final void update() {
        --this.countdown;
        // Equality fires once, because the counter keeps falling past zero.
        if (this.countdown == 0) {
            Game.optionsScreen.show();
        }
    }
}
