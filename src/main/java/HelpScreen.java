/*
 * Draws the help text as white-on-black pages of lines and returns to the menu screen on key 6;
 * paint and update run independently and share only the key array.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Screen {

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        // The first entry and any entry after an empty one are drawn left at x 10 on the current
        // row; others move down 20 and are drawn right-anchored.
        int y = 10;
        for (int i = 0; i < Strings.helpText.length; i++) {
            if (i != 0 && Strings.helpText[i - 1] != "") {
                y += 20;
                Fonts.font.drawString(g, Strings.helpText[i], Game.screenWidth - 10, y, 1);
            } else {
                Fonts.font.drawString(g, Strings.helpText[i], 10, y, 0);
            }
        }
        Fonts.font.drawString(g, Strings.back, Game.screenWidth - 2, Game.screenHeight - 15, 1);
    }

    public final void update() {
        if (Game.keys[6]) {
            Game.menuScreen.show();
            // Clearing the key stops the same press from acting again.
            Game.keys[6] = false;
        }
    }
}
