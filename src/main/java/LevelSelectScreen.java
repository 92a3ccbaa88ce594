/*
 * Runs the level-select map: the player steers a crosshair over a world-map image and confirms a
 * level by hovering an unlocked marker. update moves and clamps the cursor and starts loading,
 * while paint draws the markers and also decides which marker is under the cursor, so the confirm
 * check in update acts on the choice from the previous paint. After confirming, the level is
 * loaded at once and a percentage counter then runs for a few dozen frames before the game screen
 * is shown.
 */
import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends Screen
{
    public static int levelCount = 12;
    private int panelX;
    private int panelY;
    private int cursorX;
    private int cursorY;
    private int blinkTimer = 0;
    private int cursorStep = 2;
    private int pulse = 0;
    private int selected = -1;
    /**
     * Marker offsets relative to the panel's top-left corner, one per level; each marker is a 5x5
     * box.
     */
    private int[] dotX = { 92, 118, 141, 139, 161, 98, 82, 118, 118, 176, 151, 147 };
    private int[] dotY = { 39, 9, 42, 108, 62, 20, 61, 102, 79, 92, 25, 68 };
    
    private int loadProgress = 0;
    private boolean loading;
    private String[] levelNames = { "zombie-city", "vung-dat-chet", "grass-land", "bao-tap-sa-mac", "zombie-city-2", "laboratory", "black-eyes", "black-eyes-2", "black-eyes-3", "mass-att-1", "mass-att-2", "boss" };

    public LevelSelectScreen()
    {
        // Centres the 241x133 map panel on the screen.
        this.panelX = (Game.screenWidth - 241 >> 1);
        this.panelY = (Game.screenHeight - 133 >> 1);
        this.cursorX = (Game.screenWidth >> 1);
        this.cursorY = (Game.screenHeight >> 1);
    }

    public final void update()
    {
        // While loading, input is ignored; progress rises 3 per frame, so it passes 100 on frame
        // 34 (102), then resets and hands over to the game screen.
        if (this.loading) {
            this.loadProgress += 3;
            if (this.loadProgress > 100) {
                this.loadProgress = 0;
                this.loading = false;
                Game.gameScreen.show();
            }
            return;
        }

        if (Game.keys[0]) {
            this.cursorY -= this.cursorStep;
            if (this.cursorY < this.panelY)
                this.cursorY = this.panelY;
        }
        if (Game.keys[1]) {
            this.cursorY += this.cursorStep;
            if (this.cursorY > this.panelY + 133)
                this.cursorY = (this.panelY + 133);
        }
        if (Game.keys[2]) {
            this.cursorX -= this.cursorStep;
            if (this.cursorX < 0)
                this.cursorX = 0;
            // The panel clamp comes second, so it overrides the screen clamp whenever the panel
            // lies inside the screen.
            if (this.cursorX < this.panelX)
                this.cursorX = this.panelX;
        }
        if (Game.keys[3]) {
            this.cursorX += this.cursorStep;
            if (this.cursorX > Game.screenWidth - 1)
                this.cursorX = (Game.screenWidth - 1);
            if (this.cursorX > this.panelX + 240)
                this.cursorX = (this.panelX + 240);
        }
        if ((this.selected != -1) && (
            (Game.keys[4]) || 
            (Game.keys[5]))) {
            Game.gameScreen.resetState();
            // Levels are numbered from 1 here, while marker indices start at 0.
            Game.gameScreen.loadLevel(this.selected + 1);
            this.loading = true;
            // Clearing the keys consumes the press so it does not fire again on the next frame.
            Game.keys[4] = false;
            Game.keys[5] = false;
        }
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawImage(Assets.worldMapImage, this.panelX, this.panelY, 0);
        Fonts.main.drawString(g, Strings.choose, 2, Game.screenHeight - 15, 0);

        // Markers are drawn only while the timer is 6 to 11, giving a blink of 6 visible frames
        // out of every 11.
        this.blinkTimer += 1;
        if (this.blinkTimer > 5) {
            for (int i = 0; i < levelCount; i++) {
                if (i < GameScreen2.unlockedLevel)
                    g.setColor(16711680);
                else {
                    g.setColor(9568256);
                }
                // levelCleared is indexed from 1, matching the level numbers; cleared levels show
                // an X across the box instead of an outline.
                if (GameScreen2.levelCleared[(i + 1)]) {
                    g.drawLine(this.panelX + this.dotX[i], this.panelY + this.dotY[i], this.panelX + this.dotX[i] + 5, this.panelY + this.dotY[i] + 5);
                    g.drawLine(this.panelX + this.dotX[i] + 5, this.panelY + this.dotY[i], this.panelX + this.dotX[i], this.panelY + this.dotY[i] + 5);
                }
                else {
                    g.drawRect(this.panelX + this.dotX[i], this.panelY + this.dotY[i], 5, 5);
                }
            }
        }
        if (this.blinkTimer > 10)
            this.blinkTimer = 0;
        // Pulse runs 2, 4 ... 24, then resets to 0, setting the diameter of the circle centred on
        // the cursor.
        this.pulse += 2;
        if (this.pulse > 24) {
            this.pulse = 0;
        }

        // The first unlocked marker containing the cursor is selected; if the loop reaches the
        // last index without a hit, the selection is cleared.
        for (int i = 0; i < levelCount; i++) {
            if ((Assets.pointInRect(this.cursorX, this.cursorY, this.panelX + this.dotX[i], this.panelY + this.dotY[i], 5, 5)) && (i < GameScreen2.unlockedLevel))
            {
                this.selected = i;
                break;
            }
            if (i == levelCount - 1) {
                this.selected = -1;
            }
        }
        g.setColor(16711680);
        if (this.selected != -1) {
            g.drawArc(this.cursorX - (this.pulse >> 1), this.cursorY - (this.pulse >> 1), this.pulse, this.pulse, 0, 360);
            Fonts.label.drawScrolling(g, this.levelNames[this.selected], this.cursorX, this.cursorY, 0);
        } else {
            // Resetting the scroll position makes the level name restart from its beginning on the
            // next hover.
            Fonts.scrollPos = 0;
        }
        g.setColor(65280);
        g.drawLine(this.panelX, this.cursorY, this.panelX + 241, this.cursorY);
        g.drawLine(this.cursorX, this.panelY, this.cursorX, this.panelY + 133);

        // The top 24 pixels are blanked so the progress text is readable over the map.
        if (this.loadProgress != 0) {
            g.setColor(0);
            g.fillRect(0, 0, Game.screenWidth, 24);
            Fonts.main.drawString(g, new StringBuffer("\u0110ang n\u1ea1p ").append(this.loadProgress).append("%").toString(), Game.screenWidth >> 1, 2, 2);
        }
    }
}
