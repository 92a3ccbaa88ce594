/*
 * Asks whether to turn sound on. Key 5 answers yes and key 6 answers no, after which the volumes
 * are set, music starts and the menu screen is shown. The prompt sits centred above the yes and no
 * labels, which are placed in the bottom corners.
 */
import javax.microedition.lcdui.Graphics;

public final class TitleScreen extends Screen {
    private String title;
    private int centerX;
    private int centerY;
    private int lineHeight;

    public TitleScreen() {
        this.title = Strings.soundPrompt;
        this.lineHeight = Fonts.body.getHeight();
        // Top of a block four lines tall, centred vertically. For example, a 320-pixel screen with
        // 16-pixel lines gives (320-64)>>1 = 128.
        this.centerY = (Game.screenHeight - 4 * this.lineHeight) >> 1;
        this.centerX = Game.screenWidth >> 1;
    }

    public final void paint(Graphics g) {
        // opaque black clear
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

        Fonts.body.drawString(g, this.title, this.centerX, this.centerY, 2);
        Fonts.body.drawString(g, Strings.yes, 2, Game.screenHeight - 15, 0);
        Fonts.body.drawString(g, Strings.no, Game.screenWidth - 2, Game.screenHeight - 15, 1);
    }

    public final void update() {
        // If both keys are set in the same update, yes runs first and no runs second, so both
        // channels end up muted.
        if (Game.keys[5]) {
            selectOption(true);
        }
        if (Game.keys[6]) {
            selectOption(false);
        }
        Screen.clearKeys();
    }

    private void selectOption(boolean selected) {
        // This compares references. title is assigned Strings.soundPrompt in the constructor, so
        // the test holds unless title is changed.
        if (this.title == Strings.soundPrompt) {
            if (selected) {
                // Yes sets a volume of 3 only on a channel that is muted, and keeps any nonzero
                // setting as it is.
                if (SoundManager.musicVolume == 0) {
                    SoundManager.setMusicVolume(3);
                }
                if (SoundManager.sfxVolume == 0) {
                    SoundManager.setSfxVolume(3);
                }
            } else {
                SoundManager.setMusicVolume(0);
                SoundManager.setSfxVolume(0);
            }
            SoundManager.playMusic("/zf1.mid");
            Game.menuScreen.show();
        }
    }
}
