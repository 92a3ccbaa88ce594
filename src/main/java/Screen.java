/*
 * Base class for screens: show clears every key, then makes this Game.currentScreen, so a key held
 * during the switch does not act on the new screen.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen
{
    static int pressTimer;

    public abstract void paint(Graphics g);

    public void handleKeys(boolean[] keys)
    {
    }

    public void update()
    {
    }

    public void show()
    {
        clearKeys();
       Game.currentScreen = this;
    }

    static void clearKeys()
    {
        for (int keyIndex = 0; keyIndex < Game.keys.length; keyIndex++)
            Game.keys[keyIndex] = false;
    }

    public static void drawStripes(Graphics g, int offsetX, int offsetY)
    {
        g.setColor(0);
        // Black lines on every second row, shifted by the offsets.
        for (int i = 0; i < Game.screenHeight; i += 2)
            g.drawLine(offsetX, i + offsetY, Game.screenWidth + offsetX, i + offsetY);
    }
}
