/*
 * A single static speech box. show() or showRight() wraps the text, resets the reading position
 * and picks the box position and tail side. advance() reveals one more character per call and
 * waits for a key at each full page and at the end. paint() draws the box with the text revealed
 * so far. All three share the static fields, so only one message is active at a time, and
 * advance() or paint() must follow a show call, because lines is null until then.
 */
import javax.microedition.lcdui.Graphics;

public final class MessageBox {

    public static boolean visible;
    private static int boxX;
    private static int boxY;
    private static int mode;
    private static String[] lines;
    /**
     * Page height in lines. advance() moves firstLine forward by this much per page.
     */
    private static int linesPerPage = 4;
    private static int firstLine;
    /**
     * Index of the line being typed, relative to firstLine. The lines above it on the page are
     * drawn in full.
     */
    private static int lineOffset;
    /**
     * Number of characters of that line revealed so far.
     */
    private static int charIndex;
    private static boolean pageEnd;
    private static int blinkTimer;

    public static void show(String text) {
        lines = Assets.font.wrap(text, 120);
        lineOffset = 0;
        charIndex = 0;
        firstLine = 0;
        visible = true;
        boxX = 3;
        boxY = 33;
        // Screens 128 wide or less put the box in the corner, and screens 240 or wider move it
        // further in and down.
        if (Game.screenWidth <= 128) {
            boxX = boxY = 0;
        }

        if (Game.screenWidth >= 240) {
            boxX = 30;
            boxY = 50;
        }

        mode = 0;
    }

    public static void showRight(String text) {
        lines = Assets.font.wrap(text, 120);
        lineOffset = 0;
        charIndex = 0;
        firstLine = 0;
        visible = true;
        // Right-aligns the 128-wide box: on a 176-wide screen boxX is 45.
        boxX = Game.screenWidth - 131;
        boxY = 33;
        if (Game.screenWidth <= 128) {
            boxX = boxY = 0;
        }

        if (Game.screenWidth >= 240) {
            boxX = Game.screenWidth - 131;
            boxY = 50;
        }

        mode = 1;
    }

    public static void advance() {
        pageEnd = false;
        // An empty line fails this test at once, so it is passed over on the next call.
        if (charIndex < lines[firstLine + lineOffset].length()) {
            ++charIndex;
            // A key press while typing jumps to the end of the page's last line, clamped to the
            // text. With 6 lines on the second page (firstLine 4), lineOffset 3 becomes 1.
            if (Game.lastKeyCode != 0) {
                lineOffset = linesPerPage - 1;
                if (firstLine + lineOffset > lines.length - 1) {
                    lineOffset = lines.length - 1 - firstLine;
                }

                charIndex = lines[firstLine + lineOffset].length();
            }
        } else if (firstLine + lineOffset == lines.length - 1) {
            pageEnd = true;
            if (Game.lastKeyCode != 0) {
                visible = false;
            }
        } else if (lineOffset < linesPerPage - 1) {
            ++lineOffset;
            charIndex = 0;
        } else {
            pageEnd = true;
            if (Game.lastKeyCode != 0) {
                firstLine += linesPerPage;
                lineOffset = 0;
                charIndex = 0;
            }
        }

        // Keys are cleared on every call, so one press is not acted on again by the next call.
        Screen.clearKeys();
        Game.lastKeyCode = 0;
    }

    public static void paint(Graphics graphics) {
        int lineY = boxY;
        if (mode == 0) {
            graphics.setColor(16777215);
            graphics.fillRect(boxX, boxY, 128, 54);
            graphics.setColor(0);
            graphics.drawRect(boxX, boxY, 128, 54);
            graphics.drawImage(Assets.tailImage, boxX + 64, boxY + 54, 0);

            for (int i = 0; i < lineOffset; ++i) {
                Assets.font.drawString(graphics, lines[firstLine + i], boxX + 4, lineY, 0);
                lineY += Assets.font.getHeight();
            }

            Assets.font.drawString(graphics, lines[firstLine + lineOffset].substring(0, charIndex), boxX + 4, lineY, 0);
            if (pageEnd) {
                // The arrow shows while blinkTimer is 0 to 4 and is hidden from 5 to 10, an
                // 11-call blink cycle.
                if (blinkTimer < 5) {
                    graphics.drawImage(Assets.arrowImage, boxX + 115, boxY + 45, 0);
                }

                ++blinkTimer;
                if (blinkTimer > 10) {
                    blinkTimer = 0;
                }
            }
        } else {
            graphics.setColor(16777215);
            graphics.fillRect(boxX, boxY, 128, 54);
            graphics.setColor(0);
            graphics.drawRect(boxX, boxY, 128, 54);
            // Transform 2 is Sprite.TRANS_MIRROR, so the tail is flipped horizontally for the
            // right-hand box.
            graphics.drawRegion(Assets.tailImage, 0, 0, 11, 11, 2, boxX + 64, boxY + 54, 0);

            for (int i = 0; i < lineOffset; ++i) {
                Assets.font.drawString(graphics, lines[firstLine + i], boxX + 4, lineY, 0);
                lineY += Assets.font.getHeight();
            }

            Assets.font.drawString(graphics, lines[firstLine + lineOffset].substring(0, charIndex), boxX + 4, lineY, 0);
            if (pageEnd) {
                if (blinkTimer < 5) {
                    graphics.drawImage(Assets.arrowImage, boxX + 115, boxY + 45, 0);
                }

                ++blinkTimer;
                if (blinkTimer > 10) {
                    blinkTimer = 0;
                }
            }
        }

    }
}
