/*
 * Runs the title and main menu. Until one of the first nine key slots is pressed it paints only a
 * backdrop and a blinking prompt. After that it shows a 10x10 tile map with seven zombies, a
 * swinging spotlight whose beam leaves the rest of the screen black, a sliding panel and a
 * six-entry menu. handleKeys moves and runs the selection, and the two entries that start a level
 * set transitioning, so update counts loadProgress up and then shows Game.gameScreen. paint both
 * draws and advances the animation counters, so the panel, blink and arrow speeds follow the paint
 * rate.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Screen
{
    private TileMap map;
    private Spotlight light;
    /**
     * Direction of the spotlight sweep, +1 or -1 degree per update, flipped at the 225 and 315
     * limits.
     */
    private int lightStep = 1;
    private int menuIndex = 0;
    /**
     * Slides from 0 toward panelTargetY by 3 pixels per paint.
     */
    private int panelY = 0;
    private int panelTargetY;
    private int panelX;
    private boolean titleShowing = true;
    private int titleFrame = 0;
    private int mapOffsetY;
    private int mapOffsetX;
    /**
     * Zero while idle; while transitioning it climbs by 3 per update, and any nonzero value blocks
     * menu input and draws the progress line.
     */
    private int loadProgress = 0;
    private boolean transitioning;
    private Actor currentActor;
    private int animFrame = 0;
    private int centerX;
    private int idleTimer = 0, idleFrame = 0, blinkTimer = 0;
    private Vector sprites = new Vector();

    public GameScreen()
    {
    	Assets.loadMenu();
        this.map = new TileMap();
       this.light = new Spotlight(0, 0, (byte)14);

        this.light.setPosition(Game.screenWidth - 22 >> 1, Game.screenHeight  -60);

        // The resource holds 100 bytes in row-major order, read as mapData[row * 10 + col]; e.g.
        // row 2, column 3 is byte 23.
        byte[] mapData = Assets.readBytes("/map/map1");
        short[][] mapGrid = new short[10][10];
        for (int rowIdx = 0; rowIdx < 10; rowIdx++) {
            for (int colIdx = 0; colIdx < 10; colIdx++) {
                mapGrid[rowIdx][colIdx] = mapData[rowIdx * 10 + colIdx];
            }
        }


        // tileImages was sized by tileCount when the TileMap above was built, so a value larger
        // than the one in force then would overrun it in loadTiles.
        TileMap.tileCount = 28;
        // Centres a 240x320 area for the title image: on a 240x320 screen both offsets are 0, on
        // 176x208 they are -32 and -56, since subtraction binds tighter than the shift.
        this.mapOffsetX = Game.screenWidth - 240 >> 1;
        this.mapOffsetY = Game.screenHeight - 320 >> 1;

        // loadTiles must come first because setMap looks up every cell in the tileTypes array that
        // loadTiles allocates.
        TileMap.loadTiles(1);
        TileMap.setMap(mapGrid);

        // Centres the 89x75 panel; on a 240x320 screen it sits at x 75 with target y 122.
        this.panelX = Game.screenWidth - 89 >> 1;
        this.panelTargetY = Game.screenHeight - 75 >> 1;
        this.centerX = Game.screenWidth >> 1;
        
        
        // Seven zombies on rows taken from GameScreen2.laneY; afterwards currentActor still points
        // at the last one.
        this.currentActor = new Zombie(Game.screenWidth-50, GameScreen2.laneY[0], (byte)20);
        this.sprites.addElement(this.currentActor);
        this.currentActor = new Zombie(Game.screenWidth-40, GameScreen2.laneY[2], (byte)22);
        this.sprites.addElement(this.currentActor);
        this.currentActor = new Zombie(centerX-30, GameScreen2.laneY[3], (byte)21);
        this.sprites.addElement(this.currentActor);
        
        this.currentActor = new Zombie(50, GameScreen2.laneY[1], (byte)21);
        this.sprites.addElement(this.currentActor);
        this.currentActor = new Zombie(centerX+30, GameScreen2.laneY[3], (byte)23);
        this.sprites.addElement(this.currentActor);
        this.currentActor = new Zombie(centerX, GameScreen2.laneY[0], (byte)23);
        this.sprites.addElement(this.currentActor);
        this.currentActor = new Zombie(40, GameScreen2.laneY[2], (byte)22);
        this.sprites.addElement(this.currentActor);
    }

    /**
     * Reads the shared Game.keys array, not the argument; each handled key is set false so one
     * press acts once.
     */
    public final void handleKeys(boolean[] keys)
    {
        if (this.titleShowing) {
            if (Game.keys[0] || 
                Game.keys[1] || 
                Game.keys[2] || 
                Game.keys[3] || 
                Game.keys[4] || 
                Game.keys[5] || 
                Game.keys[6] || 
                Game.keys[7] || 
                Game.keys[8]) {
                pressTimer = 0;
                this.titleShowing = false;
            }
            // Clearing every key keeps the press that closed the title from also driving the menu.
            clearKeys();
            return;
        }
        if ((this.transitioning) || (this.loadProgress != 0)) {
            return;
        }
        if (Game.keys[2]) {
            this.menuIndex -= 1;
            if (this.menuIndex < 0) {
                // Wraps the first entry to the last; the down key wraps 5 back to 0.
                this.menuIndex = 5;
            }
            Game.keys[2] = false;
        }
        if (Game.keys[3]) {
            this.menuIndex += 1;
            if (this.menuIndex > 5) {
                this.menuIndex = 0;
            }
            Game.keys[3] = false;
        }
        if (Game.keys[4]) {
        	
            switch (this.menuIndex) {
            case 0:
            	
            	 // Loads the save and starts the first level from index 1 whose levelCleared flag
            	 // is false; index 0 is never checked, and if every flag is set nothing starts.
            	 Assets.readSave();
                 
            	for(int i = 1;i < GameScreen2.levelCleared.length;i++) {
                
            		if(!GameScreen2.levelCleared[i]) {
            			Game.gameScreen.resetState();
            			Game.gameScreen.loadLevel(i);
            			transitioning = true;
            			break;
            		}
            	}
            	
                break;
            case 1:
                // Clears levelCleared from index 1 up, writes the save back and starts level 1.
                Game.gameScreen.resetState();
                Assets.readSave();
                for(int i = 1;i < GameScreen2.levelCleared.length;i++) {
                    
                GameScreen2.levelCleared[i] = false;
                }
              Assets.writeSave();
                Game.gameScreen.loadLevel(1);
                transitioning = true;
                break;
            case 2:
                // Frees the menu assets before handing over to GameScreen2.menu.
                Assets.unloadMenu();
                Assets.readSave();
                Game.gameScreen.resetState();
                GameScreen2.menu.show();
                break;
            case 3:
                Game.helpScreen.show();
                break;
            case 4:
                Game.creditsScreen.show();
                break;
            case 5:
                CMidlet.app.destroyApp(false);
            }
            Game.keys[4] = false;
        }
    }

    public final void update()
    {
    	
        // Loading adds 3 per update and ends on the 34th call (102 > 100), when the menu assets
        // are freed and the game screen is shown; the light stays still meanwhile.
        if (this.transitioning) {
            this.loadProgress += 3;
            if (this.loadProgress > 100) {
                Assets.unloadMenu();
                this.loadProgress = 0;
                this.transitioning = false;
                Game.gameScreen.show();
            }
            return;
        }
    
        // Clamping runs before the step, so the angle goes one degree past a limit for one update:
        // 315 with step +1 becomes 316, then 315 with step -1, then 314.
        if (this.light.angle < 225) {
            this.light.angle = 225;
            this.lightStep = 1;
        }
        if (this.light.angle > 315) {
            this.light.angle = 315;
            this.lightStep = -1;
        }
        this.light.angle += this.lightStep;
    }
    
    public final void paint(Graphics g)
    {
        if (this.titleShowing) {
            g.setColor(0);
            g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

    
            g.drawImage(Assets.titleImage, this.mapOffsetX, this.mapOffsetY, 0);

            // Colour is still black, so this blanks the strip under the prompt.
            g.fillRect(0, Game.screenHeight - 16, Game.screenWidth, 32);

            // titleFrame cycles 0 to 9, showing the prompt for five paints and hiding it for five.
            if (this.titleFrame < 5)
                Fonts.main.drawString(g, Strings.pressAnyKey, Game.screenWidth >> 1, Game.screenHeight - 15, 2);
            this.titleFrame += 1;
            if (this.titleFrame >= 10)
                this.titleFrame = 0;
            return;
        }
        
        this.map.draw(g);
        for(int i =0;i< this.sprites.size();i++) {
     	   this.currentActor = (Actor)this.sprites.elementAt(i);
     	   // Only actors whose state is -1 or 0 are drawn.
     	   if (this.currentActor.state == -1 || this.currentActor.state ==0) {
     		   currentActor.paint(g);
     	   }
     	   
        }

        // darken everything outside the spotlight beam
        g.setColor(0);
        // Beam origin sits 52 pixels above the bottom; the 20-pixel strip below it is painted
        // black.
        int beamX = Game.screenWidth >> 1;
        int beamY = Game.screenHeight - 52;
        g.fillRect(0, beamY, Game.screenWidth, 20);
        // The beam is always 30 degrees wide: the right edge leans angle degrees from vertical and
        // the left edge 30 - angle the other way. At light angle 260 both are 15; at 225 they are
        // -20 and 50; at 315, 70 and -40. The product with Assets.tan is shifted right by 10,
        // dividing it by 1024.
        int angle = this.light.angle - 245;
        int leftAngle = 30 - angle;
        // A non-negative left angle puts the edge left of centre, so everything left of it is
        // blacked out plus the triangle up to the beam; otherwise the edge is right of centre and
        // the whole left half goes black plus the triangle.
        if (leftAngle >= 0) {
            int edgeX = (Game.screenWidth >> 1) - (beamY * Assets.tan(leftAngle) >> 10);
            // If the edge falls off screen only the triangle is drawn.
            if (edgeX >= 0) {
                g.fillRect(0, 0, edgeX, Game.screenHeight);
            }
            g.fillTriangle(beamX, beamY, edgeX, 0, edgeX, beamY);
        }
        else {
            int edgeX = (Game.screenWidth >> 1) + (beamY * Assets.tan(-leftAngle) >> 10);
            g.fillRect(0, 0, Game.screenWidth >> 1, Game.screenHeight);
            g.fillTriangle(beamX, beamY, edgeX, 0, Game.screenWidth >> 1, 0);
        }
        // Mirror of the left side: a non-negative angle puts the right edge right of centre.
        if (angle >= 0) {
            int edgeX = (Game.screenWidth >> 1) + (beamY * Assets.tan(angle) >> 10);
            if (edgeX <= Game.screenWidth) {
                g.fillRect(edgeX, 0, Game.screenWidth - edgeX, Game.screenHeight);
            }
            g.fillTriangle(beamX, beamY, edgeX, 0, edgeX, beamY);
        }
        else {
            int edgeX = (Game.screenWidth >> 1) - (beamY * Assets.tan(-angle) >> 10);
            g.fillRect(Game.screenWidth >> 1, 0, Game.screenWidth >> 1, Game.screenHeight);
            g.fillTriangle(beamX, beamY, edgeX, 0, Game.screenWidth >> 1, 0);
        }

        this.light.paint(g);

        g.setColor(0);
        g.fillRect(0, Game.screenHeight - 32, Game.screenWidth, 32);
        g.setColor(16777011);
        g.drawLine(0, Game.screenHeight - 32, Game.screenWidth, Game.screenHeight - 32);

        Fonts.main.drawString(g, Strings.menuItems[Strings.menuFirst][this.menuIndex], Game.screenWidth >> 1, Game.screenHeight - 24, 2);

        // The check comes before the step, so the panel passes its target once and snaps back:
        // with target 122 it goes 120, 123, then 122.
        if (this.panelY >= this.panelTargetY) {
            this.panelY = this.panelTargetY;
        }
        else
            this.panelY += 3;
        g.drawImage(Assets.panelImage, this.panelX, this.panelY, 0);

        // Once settled, idleTimer counts; after 5 paints the blink alternates frame 0 and frame 1
        // every five paints, and after 10 the timer is held at 11 while the idle animation runs.
        if (this.panelY == this.panelTargetY) {
            this.idleTimer += 1;
            if (this.idleTimer > 5) {
               this.blinkTimer += 1;
                if (this.blinkTimer > 5)
                    Assets.blinkSheet.drawFrame(1, this.panelX + 22, this.panelTargetY + 5, 0, g);
                else {
                    Assets.blinkSheet.drawFrame(0, this.panelX + 22, this.panelTargetY + 5, 0, g);
                }
                if (this.blinkTimer > 10)
                   this.blinkTimer = 0;
            }
            if (this.idleTimer > 10) {
                this.idleTimer = 11;
                // idleFrame runs 1 to 10 before reset; 1-3, 4-6 and 7-10 each draw a different
                // pair of frames.
                this.idleFrame += 1;
                if (this.idleFrame > 6) {
                    Assets.idleSheet.drawFrame(2, this.panelX + 14, this.panelTargetY + 26, 0, g);
                    Assets.idleSheet.drawFrame(1, this.panelX + 27, this.panelTargetY + 26, 0, g);
                }
                else if (this.idleFrame > 3) {
                    Assets.idleSheet.drawFrame(1, this.panelX + 14, this.panelTargetY + 26, 0, g);
                    Assets.idleSheet.drawFrame(0, this.panelX + 27, this.panelTargetY + 26, 0, g);
                }
                else {
                    Assets.idleSheet.drawFrame(0, this.panelX + 14, this.panelTargetY + 26, 0, g);
                    Assets.idleSheet.drawFrame(2, this.panelX + 27, this.panelTargetY + 26, 0, g);
                }
                if (this.idleFrame > 9)
                    this.idleFrame = 0;
            }
        }

        // animFrame runs 1 to 5: at 1 and 2 the arrows sit one pixel further in, at 3 to 5 one
        // pixel out. The right arrow is the 12x14 image drawn with transform 2, the MIDP Sprite
        // mirror.
        this.animFrame += 1;
        if (this.animFrame > 2) {
            g.drawImage(Assets.arrowImage, this.centerX - 40, Game.screenHeight - 23, 0);
            g.drawRegion(Assets.arrowImage, 0, 0, 12, 14, 2, this.centerX + 28, Game.screenHeight - 23, 0);
        }
        else {
            g.drawImage(Assets.arrowImage, this.centerX - 39, Game.screenHeight - 23, 0);
            g.drawRegion(Assets.arrowImage, 0, 0, 12, 14, 2, this.centerX + 27, Game.screenHeight - 23, 0);
        }

        if (this.animFrame > 4) {
            this.animFrame = 0;
        }

        // Black 24-pixel band at the top with loadProgress appended as a percentage.
        if (this.loadProgress != 0) {
            g.setColor(0);
            g.fillRect(0, 0, Game.screenWidth, 24);
            Fonts.main.drawString(g, new StringBuffer("\u0110ang n\u1ea1p ").append(this.loadProgress).append("%").toString(), Game.screenWidth >> 1, 2, 2);
        }
    }
}
