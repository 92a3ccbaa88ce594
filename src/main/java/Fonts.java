import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Fonts {

    public static Fonts main = new Fonts(Font.STYLE_BOLD, 0xFFFFFF);
    public static Fonts body = new Fonts(Font.STYLE_PLAIN, 0xFFFFFF);
    public static Fonts font = new Fonts(Font.STYLE_PLAIN, 0xFFFFFF);
    public static Fonts label = new Fonts(Font.STYLE_BOLD, 0xFFFF00);
    public static Fonts timer = new Fonts(Font.STYLE_BOLD, 0xFF0000);
    public static Fonts normal = new Fonts(Font.STYLE_PLAIN, 0xFFFFFF);
    public static Fonts softkey = new Fonts(Font.STYLE_BOLD, 0xFFFF33);
    public static Fonts title = new Fonts(Font.STYLE_BOLD, 0xFF0000);
    // characters of the scrolling text shown so far
    public static int scrollPos;

    /**
     * Index 0, 1 and 2 give left, right and centred text, all hung from the top edge.
     */
    private static int[] anchors = {
        Graphics.TOP | Graphics.LEFT, Graphics.TOP | Graphics.RIGHT, Graphics.TOP | Graphics.HCENTER
    };
    private Font face;
    private int color;

    public Fonts(int style, int color) {
        this.face = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL);
        this.color = color;
    }

    // anchor 0 left, 1 right, 2 centred; y is the top of the text
    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(this.face);
        g.setColor(this.color);
        g.drawString(text, x, y, anchors[anchor]);
    }

    public final void drawString(Graphics g, String[] lines, int x, int y, int anchor) {
        for (int i = 0; i < lines.length; i++) {
            // The step is a fixed 20 pixels, whatever getHeight returns.
            drawString(g, lines[i], x, y + i * 20, anchor);
        }
    }

    public final int getHeight() {
        return this.face.getHeight();
    }

    // shows one more character of the text each call
    public final void drawScrolling(Graphics g, String text, int x, int y, int anchor) {
        // scrollPos is shared by every text; if a previous text left it at 10, a 4-character text
        // shows all four characters at once.
        if (scrollPos < text.length()) {
            scrollPos++;
        }
        drawString(g, text.substring(0, Math.min(scrollPos, text.length())), x, y, anchor);
    }

    /**
     * Greedy wrap at single spaces. The first word of a line is always placed, so a word wider
     * than width gets a line of its own, unbroken. Two spaces in a row make an empty word, and
     * empty text gives one empty line.
     */
    public final String[] wrap(String text, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            // A new line starts only when the current line is non-empty and adding a space and the
            // word would overflow.
            if (line.length() > 0 && this.face.stringWidth(line.toString() + " " + word) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
            // Skips the space; after the last word this goes past the end and ends the loop.
            start = end + 1;
        }
        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
