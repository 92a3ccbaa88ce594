/*
 * Runs one playable level as a per-frame loop: handleKeys turns the shared Game.keys flags into
 * aiming, firing, pausing and special attacks, update advances weather, the intro script, power,
 * actors and wave spawning, and paint draws the scene, the HUD and whichever overlay panel is open
 * while also handling that panel's keys. Most state is static and shared with the actor classes,
 * so resetState must rebuild the player, ball, paddle and sprite list before loadLevel adds music,
 * map, props and any boss. Enemies come from a per-stage byte table of 4-byte wave records. When
 * those records are used up and the field is empty, a countdown loads the next stage; clearing the
 * last stage wins the level, while lives dropping below zero loses it. Effects come from a fixed
 * pool of 90 objects split into slices by kind.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Most fields are static, so any second instance would share the map, the effect pool and the game
 * objects; the constructor must run before static helpers that read the screen size or the pool.
 */
public final class GameScreen2 extends Screen {

    // sizes
    private static int screenWidth;
    private static int screenHeight;

    // level map + current level
    private static TileMap tileMap;
    /**
     * Grid size of the current map; loadMap sets both to 10, so each map file supplies 100 tile
     * bytes.
     */
    private static int mapCols, mapRows;
    /**
     * Level number passed to loadLevel; update and paint branch on it for weather, intro messages,
     * the darkness of level 7 and the win rule, and a win marks levelCleared at this index.
     */
    private static int currentLevel;

    // screen shake
    public static int shakeTimer;
    /**
     * Per-frame shake offsets picked by shakeTimer modulo 4; for example shakeTimer 10 gives index
     * 2, an offset of (1, -1), and 9 gives index 1, an offset of (-1, -1).
     */
    private static int[] shakeOffsetX = new int[]{1, -1, 1, -1};
    private static int[] shakeOffsetY = new int[]{1, -1, -1, 1};

    // input / popups
    private boolean inputLocked;
    /**
     * Pause panel visible; paint handles its keys and drawing, and the sub-panels return to it by
     * setting this flag again.
     */
    private boolean panelOpen;

    // level flow
    private boolean restart;
    /**
     * Index of the wave record currently spawning in waveData; once it reaches waveCount, the
     * stage's waves are used up.
     */
    private byte waveIndex = 0;

    // spawn waves
    private int waveCount;
    /**
     * Counts up each simulation frame while records remain; spawnEnemy acts only once it passes
     * spawnInterval, and then pulls it back to spawnInterval - 10.
     */
    private int spawnTick;
    /**
     * First byte of the current wave record, used both as spawnEnemy's tick threshold and, for
     * values 0 to 3, as the spawn mode in update.
     */
    private int spawnInterval;
    /**
     * Enemies released so far from the current record; compared with the record's count byte and
     * reset when the wave advances.
     */
    private int spawnedInWave;
    /**
     * Countdown before the next stage's waves load; it starts at 50, runs down only while no
     * records and no enemies remain, and is set to 20 after each check.
     */
    private int waveTimer;

    // lanes + spawn
    private int laneCounter;
    /**
     * Spawn points by lane; the constructor places lanes 0 to 4 at the right edge with heights
     * spread down the screen, and update sends any lane byte other than 0 to 3 to lane 4.
     */
    public static int[] laneX = new int[7];
    public static int[] laneY = new int[7];
    /**
     * Lane byte of the current wave record, read each simulation frame.
     */
    private int spawnLane;

    /**
     * Loop counter kept as a field and shared by the constructor, the enemy count in update and
     * checkLevelComplete; none of these loops runs inside another.
     */
    private int loopIndex;

    /**
     * Top of a centred 50-pixel band; the player, ball, paddle and middle lanes are placed
     * relative to it, so it must be set before resetState runs. With a screen 320 pixels high it
     * is (320 - 50) >> 1 = 135.
     */
    private int panelTop;
    /**
     * Wave table for the current stage: byte 0 holds the record count, then record i spans bytes 1
     * + 4i to 4 + 4i as interval or mode, enemy type, enemy count and lane.
     */
    private byte[] waveData;

    /**
     * Cursor animation step for the panels, cycling 0 to 5 so that animFrame >> 1 picks cursor
     * frames 0, 0, 1, 1, 2, 2.
     */
    private int animFrame;
    /**
     * Blink counter for the charge icon in drawHud.
     */
    private int animCounter;
    /**
     * Frames into the level intro; messages fire at 1, 70, 140 and 210 depending on the level, and
     * a key press jumps the counter to the next of these marks.
     */
    private int introTimer;
    /**
     * How many of the one-time enemy hints for levels 1 and 5 have been shown.
     */
    private int hintStage;

    // game objects
    public static Player2 player;
    public static Ball shooter;
    public static Blade paddle;
    public static Vector sprites;
    /**
     * Scratch reference reused by every sprite loop here and by spawnEnemy, so after a loop it
     * simply holds the last element touched.
     */
    public static Actor activeSprite;

    /**
     * Settings panel visible (music volume, effect volume, vibration), opened from pause item 4.
     */
    private boolean levelSelectOpen;

    /**
     * Rest position of the ball; special attacks start only while the ball sits exactly here, and
     * resetState moves it left on screens 128 pixels wide or less.
     */
    public int shooterX;
    public int shooterY;

    /**
     * Crosshair position, starting at the screen centre; after IntroScene.done the arrow keys move
     * it by 4 pixels, and paint draws it as two full-length lines.
     */
    public int centerX;
    public int centerY;

    /**
     * Frames since the level started ending; drives the loss explosions, the banner drawn while it
     * is between 21 and 119, and the win bookkeeping at 120.
     */
    private int endTimer;

    /**
     * Stage of the level, 0 before the first waves load; normal levels run stages 1 to 5, level 12
     * stops at stage 1, and the HUD progress marker follows it.
     */
    private static int stage;

    /**
     * Next-level panel visible after a win; paint draws it and checkLevelComplete handles the
     * confirm key.
     */
    private boolean levelPassed;
    /**
     * Highest level that may be played; a win raises it to the next level when that level is
     * within LevelSelectScreen.levelCount, and Assets.writeSave is called right after.
     */
    public static int unlockedLevel = 1;
    /**
     * Price tier of the shop item under the cursor, recomputed from the cursor on each frame the
     * shop is open.
     */
    private boolean shopPriceHigh;
    /**
     * Panel listing the upgrades the player owns.
     */
    private boolean upgradeOpen;

    /**
     * Cursor shared by every panel; each panel wraps it to its own range (pause 0 to 5, settings 0
     * to 2, shop 0 to 6), so panels set it when handing over to another.
     */
    public static int menuCursor;
    /**
     * Special attack duration: power drops by one per simulation frame while any special is active
     * and is refilled to maxPower by resetStats; paint shows power / 25 whenever it is below the
     * maximum.
     */
    private static int maxPower;
    private static int power;
    /**
     * Remaining lives; each targeted sprite in state 0 that gets resolved costs one, and the level
     * is lost only once the count drops below zero.
     */
    public static int lives;

    /**
     * Upgrade flags checked by resetStats and applyShotPower: A and B raise the ball speed, C and
     * D lengthen the special attack, and the higher letter wins when both of a pair are set.
     */
    public static boolean hasUpgradeA;
    public static boolean hasUpgradeB;
    public static boolean hasUpgradeC;
    public static boolean hasUpgradeD;

    /**
     * Extra-life upgrades; B gives 3 lives per reset, A gives 2, and having neither gives 1.
     */
    public static boolean hasLifeUpgradeA;
    public static boolean hasLifeUpgradeB;

    /**
     * Purchase-confirmation panel and shop panel; both are public so code outside this class can
     * open them.
     */
    public static boolean infoOpen;
    public static boolean shopOpen;

    /**
     * Cleared flags indexed directly by level number, so 13 slots cover level numbers up to 12;
     * checkLevelComplete scans them from index 1.
     */
    public static boolean[] levelCleared = new boolean[13];

    // states
    public boolean rapidFireActive;
    public boolean shieldActive;
    public boolean bombActive;
    /**
     * levelEnding stops play input and the simulation; levelWon or levelLost picks which ending
     * sequence update runs and which banner drawHud shows.
     */
    public boolean levelEnding;
    private boolean levelWon;
    public boolean levelLost;

    // effects pool
    private static Effect[] effects = new Effect[90];

    // objects
    public static LevelSelectScreen menu;
    /**
     * Scene reset whenever the fire key or running out of power resolves the targets; its ball is
     * sent back to (20, screenHeight - 40) each time.
     */
    public static IntroScene airStrike;

    /**
     * Cone of light for dark levels; when set, paint blacks out everything outside a cone aimed by
     * its angle and draws only live actors beneath it.
     */
    private static Spotlight flashlight;

    /**
     * Weather particles, at most 10 from the main spawn check plus optional splashes; update moves
     * and expires them, and drawParticles draws them.
     */
    public static Vector drops = new Vector();

    /**
     * Optional light switches created by loadLevel for some levels; each is updated and painted
     * only while non-null, and resetState clears all three.
     */
    private static LightBeam topSwitch;
    private static LightBeam bottomLeftSwitch;
    private static LightBeam bottomRightSwitch;

    /**
     * Order matters here: panelTop is computed before resetState because the player, ball and
     * paddle are placed from it, and the lane heights reuse it. With a 240 x 320 screen, the lanes
     * sit at y = 50, 67, 135, 202 and 270, all starting at x = 240.
     */
    public GameScreen2() {
        screenWidth = Game.screenWidth;
        screenHeight = Game.screenHeight;
        centerX = Game.screenWidth >> 1;
        centerY = Game.screenHeight >> 1;

        menu = new LevelSelectScreen();
        Assets.init();

        // Every pool slot gets an Effect up front, so spawnEffect and paint can index the pool
        // without null checks.
        for (loopIndex = 0; loopIndex < effects.length; loopIndex++) {
            effects[loopIndex] = new Effect();
        }

        panelTop = (screenHeight - 50) >> 1;

        shooterX = 45;
        shooterY = panelTop + 36;

        resetState();

        airStrike = new IntroScene();

        // Lanes 0 to 4 all begin at the right edge, so spawned enemies enter from the right.
        laneX[4] = laneX[3] = laneX[2] = laneX[1] = laneX[0] = screenWidth;
        laneY[0] = 50;
        laneY[1] = panelTop >> 1;
        laneY[2] = panelTop;
        laneY[3] = panelTop + laneY[1];
        laneY[4] = screenHeight - 50;

        tileMap = new TileMap();
    }

    /**
     * Returns the level to its starting state without choosing a level: it clears flags and props,
     * rebuilds the sprite list with a fresh player, ball and paddle, zeroes wave and stage
     * progress, and refills power and lives. loadLevel must follow it, because loadLevel adds
     * props and the boss to the state built here.
     */
    public final void resetState() {
        drops.removeAllElements();
        hintStage = 0;
        introTimer = 0;
        // Clearing the last key code stops a leftover press from skipping the first intro message.
        Game.lastKeyCode = 0;
        Player2.hitCount = 0;
        // Props are cleared here so that loadLevel recreates only the ones the next level uses.
        topSwitch = bottomLeftSwitch = bottomRightSwitch = null;
        flashlight = null;

        infoOpen = false;
        shopOpen = false;
        levelPassed = false;
        restart = false;
        levelWon = false;
        levelLost = false;
        levelEnding = false;
        panelOpen = false;
        inputLocked = false;
        bombActive = false;
        shieldActive = false;
        rapidFireActive = false;

        sprites = null;
        shooter = null;
        player = null;
        paddle = null;
        // Fresh actors are placed from panelTop, and the player becomes the first entry of the new
        // sprite list.
        paddle = new Blade(65, panelTop + 37, (byte) 12);
        sprites = new Vector();
        player = new Player2(20, panelTop + 18, (byte) 10);
        Player2.hitCount = 0;
        sprites.addElement(player);

        waveIndex = 0;
        spawnTick = 0;
        waveCount = 0;
        spawnInterval = 0;
        spawnedInWave = 0;
        // Starting countdown of 50 frames before stage 1's waves load; later stages wait 20.
        waveTimer = 50;
        laneCounter = 0;
        animFrame = 0;
        animCounter = 0;
        endTimer = 0;
        stage = 0;

        // Placed at the rest position that handleKeys compares against before allowing a special
        // attack.
        shooter = new Ball(45, panelTop + 36, (byte) 11);
        shooter.setPosition(shooterX, shooterY);
        // Resetting IntroScene.done hides the crosshair and blocks crosshair movement and the fire
        // key until the scene finishes again.
        IntroScene.done = false;

        // small screens use a tighter layout
        if (Game.screenWidth <= 128) {
            // At 128 pixels wide or less, the ball's rest point moves to x = 25 and the player to
            // the left edge; panelTop is recomputed with the same formula as before.
            panelTop = (screenHeight - 50) >> 1;
            shooterX = 25;
            shooterY = panelTop + 36;
            player.setPosition(0, panelTop + 18);
            shooter.setPosition(25, panelTop + 36);
        }
        // resetStats comes last because applyShotPower writes the speed of the ball created above.
        resetStats();
    }

    /**
     * Sets up music, level props and the map for a level; for some levels the map id differs from
     * the level number, for example level 7 uses map 3, and level 12 uses map 6 with a boss added
     * to sprites. Levels without a case, such as 3, build both names from the number, giving
     * /zf3.mid and map 3. Call this after resetState, since the boss goes into the sprite list
     * that resetState creates.
     */
    public final void loadLevel(int level) {
        currentLevel = level;
        switch (level) {
            case 1:
                SoundManager.playMusic("/zf3.mid");
                loadMap(currentLevel);
                return;
            case 6:
                SoundManager.playMusic("/zf1.mid");
                // The switches sit at the top centre and 40 pixels either side of centre along the
                // bottom edge.
                topSwitch = new LightBeam(screenWidth >> 1, 0, (byte) 52);
                bottomLeftSwitch = new LightBeam((screenWidth >> 1) - 40, Game.screenHeight - 12, (byte) 53);
                bottomRightSwitch = new LightBeam((screenWidth >> 1) + 40, Game.screenHeight - 12, (byte) 53);
                loadMap(6);
                return;
            case 7:
                SoundManager.playMusic("/zf2.mid");
                loadMap(3);
                return;
            case 8:
                SoundManager.playMusic("/zf3.mid");
                // Levels 8 and 9 start with the light cone at once; level 7 gets it only from its
                // intro script.
                flashlight = new Spotlight(0, 0, (byte) 14);
                loadMap(4);
                return;
            case 9:
                SoundManager.playMusic("/zf4.mid");
                flashlight = new Spotlight(0, 0, (byte) 14);
                topSwitch = new LightBeam(screenWidth >> 1, 0, (byte) 52);
                loadMap(5);
                return;
            case 10:
                SoundManager.playMusic("/zf5.mid");
                topSwitch = new LightBeam(screenWidth >> 1, 0, (byte) 52);
                bottomRightSwitch = new LightBeam((screenWidth >> 1) + 40, Game.screenHeight - 12, (byte) 53);
                loadMap(4);
                return;
            case 11:
                SoundManager.playMusic("/zf1.mid");
                topSwitch = new LightBeam(screenWidth >> 1, 0, (byte) 52);
                loadMap(2);
                return;
            case 12:
                SoundManager.playMusic("/zf2.mid");
                activeSprite = new BossEnemy(0, 0, (byte) 29);
                sprites.addElement(activeSprite);
                loadMap(6);
                return;
            default:
                SoundManager.playMusic("/zf" + currentLevel + ".mid");
                loadMap(currentLevel);
                return;
        }
    }

    /**
     * Reads the map bytes row by row into a 10 x 10 grid, so row 2, column 5 comes from data[25].
     * Bytes are signed, so any value above 127 in the file arrives as a negative tile. Ids without
     * a case keep the previous tileCount, and tileCount is set before loadTiles is called.
     */
    private static void loadMap(int mapId) {
        byte[] data = Assets.readBytes("/map/map" + mapId);
        mapCols = 10;
        mapRows = 10;
        short[][] tiles = new short[mapRows][mapCols];
        for (int row = 0; row < mapRows; row++) {
            for (int col = 0; col < mapCols; col++) {
                tiles[row][col] = data[row * mapCols + col];
            }
        }
        switch (mapId) {
            case 1:
                TileMap.tileCount = 28;
                break;
            case 2:
                TileMap.tileCount = 18;
                break;
            case 3:
                TileMap.tileCount = 19;
                break;
            case 4:
                TileMap.tileCount = 24;
                break;
            case 5:
                TileMap.tileCount = 22;
                break;
            case 6:
                TileMap.tileCount = 27;
                break;
            default:
                break;
        }
        TileMap.loadTiles(mapId);
        TileMap.setMap(tiles);
    }

    /**
     * Starts the first idle effect in the slice reserved for this kind: kind 11 uses slots 10 to
     * 29, kind 5 uses 30 to 49, kind 1 uses 50 to 59, kind 3 uses 60 to 69, kind 2 uses 70 to 79,
     * and any other kind, 10 included, uses 0 to 9. When every slot of the slice is busy, the
     * request is dropped, so a burst of one kind never takes slots from another.
     */
    public static void spawnEffect(byte kind, int x, int y, int extra1, int extra2, int extra3) {
        // each effect kind owns its own slice of the pool
        int first = 0;
        int last = 10;
        switch (kind) {
            case 1:
                first = 50;
                last = 60;
                break;
            case 2:
                first = 70;
                last = 80;
                break;
            case 3:
                first = 60;
                last = 70;
                break;
            case 5:
                first = 30;
                last = 50;
                break;
            case 11:
                first = 10;
                last = 30;
                break;
            default:
                break;
        }
        for (int n = first; n < last; n++) {
            if (effects[n].done) {
                effects[n].start(kind, x, y, 0, 0, 0);
                return;
            }
        }
    }

    /**
     * Releases one enemy from the current wave record once spawnTick has passed the record's
     * interval byte; types 19, 24, 25 and 26 map to their own classes, and any other type becomes
     * a Zombie carrying that type. Once the record's count is reached, the call advances to the
     * next record instead of spawning.
     */
    private void spawnEnemy(int x, int y) {
        if (spawnTick > spawnInterval) {
            // wave records are 4 bytes each after the leading count
            if (spawnedInWave < waveData[1 + (waveIndex << 2) + 2]) {
                spawnedInWave++;
                switch (waveData[2 + (waveIndex << 2)]) {
                    case 19:
                        activeSprite = new Doctor(x, y, (byte) 19);
                        break;
                    case 24:
                        activeSprite = new Zombie2(x, y, (byte) 24);
                        break;
                    case 25:
                        activeSprite = new BigZombie(x, y, (byte) 25);
                        break;
                    case 26:
                        activeSprite = new ShieldZombie(x, y, (byte) 26);
                        break;
                    default:
                        activeSprite = new Zombie(x, y, waveData[2 + (waveIndex << 2)]);
                        break;
                }
                sprites.addElement(activeSprite);
            } else {
                waveIndex++;
                spawnedInWave = 0;
            }
            // Pulling the tick back to interval - 10 spaces spawns at least 11 frames apart
            // whatever the interval: with interval 30, the tick drops to 20 and must climb past 30
            // again.
            spawnTick = spawnInterval - 10;
        }
    }

    /**
     * Adds one weather particle while fewer than 10 exist. A particle placed above the screen
     * (negative y) may start anywhere across the width, while one placed lower starts just off the
     * left edge. Type 4 also adds a type 5 particle in the bottom 165 pixels whenever
     * Assets.random(0, 3) returns 0.
     */
    private static void spawnParticle(int type, int amount) {
        if (drops.size() < 10) {
            int y = Assets.random(-(screenHeight >> 1), screenHeight >> 1);
            int x;
            if (y < 0) {
                x = Assets.random(-20, screenWidth - 20);
            } else {
                x = Assets.random(-20, -10);
            }
            drops.addElement(new WeatherParticle(x, y, type));
            if (type == 4 && Assets.random(0, 3) == 0) {
                drops.addElement(new WeatherParticle(Assets.random(0, 0), screenHeight - 165 + Assets.random(0, 165), 5));
            }
        }
    }

    /**
     * Draws each particle from a vertical strip of frames in its image; every third age step picks
     * a fresh random frame, which types 0, 1 and 3 use, while type 2 uses its fixed variant. Type
     * 4 is drawn as a two-segment streak on even ages only. Type 5 takes its row from age / 3, so
     * ages 0 to 2 show row 0 and ages 3 to 5 show row 1 before update drops it.
     */
    private static void drawParticles(Graphics g) {
        for (int n = 0; n < drops.size(); n++) {
            WeatherParticle drop = (WeatherParticle) drops.elementAt(n);
            if (drop.age % 3 == 0) {
                drop.frame = Assets.random(0, 4);
            }
            switch (drop.type) {
                case 0:
                    g.drawRegion(Assets.particleImage12, 0, 12 * drop.frame, 12, 12, 0, drop.x, drop.y, 0);
                    break;
                case 1:
                    g.drawRegion(Assets.particleImage14, 0, 14 * drop.frame, 14, 14, 0, drop.x, drop.y, 0);
                    break;
                case 2:
                    g.drawRegion(Assets.particleImage7, 0, 7 * drop.variant, 7, 7, 0, drop.x, drop.y, 0);
                    break;
                case 3:
                    g.drawRegion(Assets.particleImage10, 0, 10 * drop.frame, 9, 10, 0, drop.x, drop.y, 0);
                    break;
                case 4:
                    if (drop.age % 2 == 0) {
                        g.setColor(6482425);
                        g.drawLine(drop.x, drop.y, drop.x + 1, drop.y + 4);
                        g.setColor(14154237);
                        g.drawLine(drop.x + 1, drop.y + 4, drop.x + 2, drop.y + 8);
                    }
                    break;
                case 5:
                    g.drawRegion(Assets.splashImage, 0, drop.age / 3 * 5, 8, 5, 0, drop.x, drop.y, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads Game.keys each frame unless input is locked or the level is ending. After the intro
     * scene, arrow keys move the crosshair and the fire key resolves targets; paddle aim, the
     * pause key and the three special attacks follow. Fire, pause and special keys are cleared
     * after use so that one press acts once.
     */
    public final void handleKeys(boolean[] pressed) {
        if (!inputLocked && !levelEnding) {
            if (IntroScene.done) {
                if (Game.keys[0]) {
                    // Up and down also turn the paddle further down this method, so one press
                    // moves both the crosshair and the aim. The crosshair stays within 0 to
                    // screenHeight - 16 vertically and 0 to screenWidth horizontally.
                    centerY -= 4;
                    if (centerY <= 0) {
                        centerY = 0;
                    }
                }
                if (Game.keys[1]) {
                    centerY += 4;
                    if (centerY >= screenHeight - 16) {
                        centerY = screenHeight - 16;
                    }
                }
                if (Game.keys[2]) {
                    centerX -= 4;
                    if (centerX <= 0) {
                        centerX = 0;
                    }
                }
                if (Game.keys[3]) {
                    centerX += 4;
                    if (centerX >= screenWidth) {
                        centerX = screenWidth;
                    }
                }
                // Fire resolves every targeted sprite at once unless BossEnemy.eyesHit is 7. Power
                // is refilled through resetStats with the current lives kept, the intro scene
                // restarts, targeted state -1 sprites are removed, and targeted state 0 sprites
                // are removed at the cost of a life each. For example, two targeted enemies and
                // one targeted state 0 sprite give hits = 3 and leave lives one lower.
                if (BossEnemy.eyesHit != 7 && Game.keys[4]) {
                    int livesLeft = lives;
                    resetStats();
                    lives = livesLeft;
                    BossEnemy.defeated = false;
                    IntroScene.done = false;
                    IntroScene.tick = 0;
                    airStrike.ball.setPosition(20, Game.screenHeight - 40);
                    airStrike.ball.state2 = 0;
                    bombActive = false;
                    int hits = 0;
                    for (int n = 0; n < sprites.size(); n++) {
                        activeSprite = (Actor) sprites.elementAt(n);
                        if (activeSprite.state == -1 && activeSprite.targeted) {
                            hits++;
                            activeSprite.removed = true;
                            spawnEffect((byte) 5, activeSprite.x + (activeSprite.width >> 1), activeSprite.y, 0, 0, 0);
                            spawnEffect((byte) 10, activeSprite.x + (activeSprite.width >> 1), activeSprite.y + activeSprite.height + 55, 0, 0, 0);
                        }
                        if (activeSprite.state == 0 && activeSprite.targeted) {
                            hits++;
                            lives--;
                            activeSprite.removed = true;
                            spawnEffect((byte) 5, activeSprite.x + (activeSprite.width >> 1), activeSprite.y, 0, 0, 0);
                            spawnEffect((byte) 10, activeSprite.x + (activeSprite.width >> 1), activeSprite.y + activeSprite.height + 55, 0, 0, 0);
                        }
                    }
                    // One sound plays for the whole volley, not one per hit.
                    if (hits > 0) {
                        SoundManager.playSfx(1);
                    }
                    Game.keys[4] = false;
                }
            }
            // Runs on every unlocked frame, whether or not the intro scene has finished.
            Player2.triggerAttack();
            // Aim is frozen during a bomb, which sets the angle to -60 itself; otherwise up and
            // down turn the paddle by its turnSpeed, within -80 to 80.
            if (!Game.gameScreen.bombActive) {
                if (Game.keys[0]) {
                    paddle.angle -= paddle.turnSpeed;
                    if (paddle.angle < -80) {
                        paddle.angle = -80;
                    }
                }
                if (Game.keys[1]) {
                    paddle.angle += paddle.turnSpeed;
                    if (paddle.angle > 80) {
                        paddle.angle = 80;
                    }
                }
            }
            // Opening the pause panel locks input, which also halts the simulation in update until
            // paint's panel handling unlocks it.
            if (!inputLocked && Game.keys[5]) {
                inputLocked = true;
                panelOpen = true;
                Game.keys[5] = false;
            }
            // special attacks need a full charge and the ball at rest
            if (player.hitCount == 10 && shooter.x == shooterX && shooter.y == shooterY) {
                // At most one special starts per frame, checked in the order 7, 8, 9; each one
                // spends the whole charge by zeroing hitCount.
                if (Game.keys[7]) {
                    player.hitCount = 0;
                    rapidFireActive = true;
                    Game.keys[7] = false;
                    return;
                }
                if (Game.keys[8]) {
                    player.hitCount = 0;
                    shieldActive = true;
                    Game.keys[8] = false;
                    return;
                }
                if (Game.keys[9]) {
                    player.hitCount = 0;
                    // The bomb presses the fire key on the player's behalf and fixes the aim at
                    // -60; update releases that key once power drains to 245.
                    Game.keys[4] = true;
                    paddle.angle = -60;
                    bombActive = true;
                    Game.keys[9] = false;
                }
            }
        }
    }

    /**
     * Advances one frame: weather, the intro script and hints, the enemy count, the win and loss
     * checks, and the ending sequence. Then, only when play is open and no message box is up, it
     * updates the actors, drains power, updates sprites, spawns waves and loads stages.
     */
    public final void update() {
        // From level 3 on, while Payment.unlocked is false, this pauses the game and switches the
        // display to CMidlet.menu; the rest of this frame still runs.
        if (currentLevel > 2 && !Payment.unlocked) {
            Payment.request(0);
            Payment.step = 0;
            Game.pause();
            System.gc();
            CMidlet.display.setCurrent(CMidlet.menu);
            CMidlet.menu.start();
        }
        // Weather by level: type 1 for levels 1, 5 and 9, type 2 for levels 2 and 11, type 0 for
        // levels 3 and 7, and none elsewhere.
        switch (currentLevel) {
            case 1:
            case 5:
            case 9:
                spawnParticle(1, 10);
                break;
            case 2:
            case 11:
                spawnParticle(2, 10);
                break;
            case 3:
            case 7:
                spawnParticle(0, 10);
                break;
            default:
                break;
        }
        // Ages and moves every particle; removing one from the Vector shifts the rest down, so n
        // is stepped back to avoid skipping the next element. Type 5 splashes vanish after age 5,
        // and other types get a random push every fifth age, with rain (type 4) pushed right and
        // down. Particles are dropped only when they pass the right or bottom edge.
        for (int n = 0; n < drops.size(); n++) {
            WeatherParticle drop = (WeatherParticle) drops.elementAt(n);
            drop.age++;
            if (drop.type == 5) {
                if (drop.age > 5) {
                    drops.removeElement(drop);
                    n--;
                    continue;
                }
            } else if (drop.type != 4) {
                if (drop.age % 5 == 0) {
                    drop.dx += Assets.random(-1, 3);
                    drop.dy += Assets.random(0, 2);
                }
                drop.x += drop.dx;
                drop.y += drop.dy;
            } else {
                if (drop.age % 5 == 0) {
                    drop.dx += Assets.random(1, 3);
                    drop.dy += Assets.random(4, 6);
                }
                drop.x += drop.dx;
                drop.y += drop.dy;
            }
            if (drop.x > Game.screenWidth || drop.y > Game.screenHeight) {
                drops.removeElement(drop);
                n--;
            }
        }
        intro: {
            // Breaking out of the intro block skips the hints while a message sequence runs, but
            // the later simulation code in update still gets its turn.
            if (!inputLocked) {
                // skipping jumps to the next intro message
                if (Game.lastKeyCode != 0) {
                    // Each level's marks match its script below: levels 1 and 7 jump to 70 and
                    // then 140, levels 5, 6 and 10 only to 70, and level 12 to 70, 140 and 210.
                    // From 60, for example, a press on level 12 lands on 70 and shows the second
                    // message in that same frame.
                    switch (currentLevel) {
                        case 1:
                        case 7:
                            if (introTimer < 70) {
                                introTimer = 70;
                                break;
                            }
                            if (introTimer < 140) {
                                introTimer = 140;
                            }
                            break;
                        case 5:
                        case 6:
                        case 10:
                            if (introTimer < 70) {
                                introTimer = 70;
                            }
                            break;
                        case 12:
                            if (introTimer < 70) {
                                introTimer = 70;
                                break;
                            }
                            if (introTimer < 140) {
                                introTimer = 140;
                                break;
                            }
                            if (introTimer < 210) {
                                introTimer = 210;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Each scripted level shows its messages when introTimer hits a mark and counts up
                // to its end value (150, 80 or 220), leaving the block early until then. The timer
                // starts at 0, so the first message appears on the second frame. Level 7 also
                // creates the light cone at 140, which ends the full black cover paint draws over
                // that level.
                switch (currentLevel) {
                    case 1:
                        if (introTimer == 1) {
                            MessageBox.show(Strings.ghostDialog[0]);
                        } else if (introTimer == 70) {
                            MessageBox.show(Strings.ghostDialog[1]);
                        } else if (introTimer == 140) {
                            MessageBox.show(Strings.ghostDialog[2]);
                        }
                        if (introTimer < 150) {
                            introTimer++;
                            break intro;
                        }
                        break;
                    case 5:
                        if (introTimer == 1) {
                            MessageBox.show(Strings.shieldDialog[0]);
                        } else if (introTimer == 70) {
                            MessageBox.show(Strings.shieldDialog[1]);
                        }
                        if (introTimer < 80) {
                            introTimer++;
                            break intro;
                        }
                        break;
                    case 6:
                        if (introTimer == 1) {
                            MessageBox.show(Strings.switchDialog[0]);
                        } else if (introTimer == 70) {
                            MessageBox.show(Strings.switchDialog[1]);
                        }
                        if (introTimer < 80) {
                            introTimer++;
                            break intro;
                        }
                        break;
                    case 7:
                        if (introTimer == 1) {
                            MessageBox.show(Strings.darkDialog[0]);
                        } else if (introTimer == 70) {
                            MessageBox.show(Strings.darkDialog[1]);
                        } else if (introTimer == 140) {
                            flashlight = new Spotlight(0, 0, (byte) 14);
                            MessageBox.show(Strings.darkDialog[2]);
                        }
                        if (introTimer < 150) {
                            introTimer++;
                            break intro;
                        }
                        break;
                    case 10:
                        if (introTimer == 1) {
                            MessageBox.show(Strings.survivorDialog[0]);
                        } else if (introTimer == 70) {
                            MessageBox.show(Strings.survivorDialog[1]);
                        }
                        if (introTimer < 80) {
                            introTimer++;
                            break intro;
                        }
                        break;
                    case 12:
                        if (introTimer == 1) {
                            MessageBox.show(Strings.pigDialog[0]);
                        } else if (introTimer == 70) {
                            MessageBox.show(Strings.pigDialog[1]);
                        } else if (introTimer == 140) {
                            MessageBox.showRight(Strings.pigDialog[2]);
                        } else if (introTimer == 210) {
                            MessageBox.showRight(Strings.pigDialog[3]);
                        }
                        if (introTimer < 220) {
                            introTimer++;
                            break intro;
                        }
                        break;
                    default:
                        break;
                }
                // one-time hints once an enemy comes on screen
                hints: switch (currentLevel) {
                    // Level 1 shows one hint in stage 1 and another in stage 2, each once an enemy
                    // (state -1) has come at least 20 pixels in from the right edge; hintStage
                    // makes each hint appear only once.
                    case 1:
                        if (stage == 1 && hintStage == 0) {
                            for (int n = 0; n < sprites.size(); n++) {
                                activeSprite = (Actor) sprites.elementAt(n);
                                if (activeSprite.state == -1 && activeSprite.x <= Game.screenWidth - 20) {
                                    MessageBox.showRight(Strings.zombieDialog[0]);
                                    hintStage = 1;
                                    break hints;
                                }
                            }
                        }
                        if (stage == 2 && hintStage == 1) {
                            for (int n = 0; n < sprites.size(); n++) {
                                activeSprite = (Actor) sprites.elementAt(n);
                                if (activeSprite.state == -1 && activeSprite.x <= Game.screenWidth - 20) {
                                    MessageBox.showRight(Strings.zombieDialog[1]);
                                    hintStage = 2;
                                    // This break ends only the for loop; the hint still shows once
                                    // because hintStage has moved on.
                                    break;
                                }
                            }
                        }
                        break;
                    case 5:
                        if (hintStage == 0) {
                            for (int n = 0; n < sprites.size(); n++) {
                                activeSprite = (Actor) sprites.elementAt(n);
                                if (activeSprite.state == -1 && activeSprite.x <= Game.screenWidth - 20) {
                                    MessageBox.showRight(Strings.zombieDialog[2]);
                                    hintStage = 1;
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Counts actors in state -1, which the hints, the win rule and spawn modes 0 and 1 all
        // treat as enemies on the field.
        int enemies = 0;
        loopIndex = 0;
        while (loopIndex < sprites.size()) {
            activeSprite = (Actor) sprites.elementAt(loopIndex);
            if (activeSprite.state == -1) {
                enemies++;
            }
            loopIndex++;
        }
        // A level is won once its last stage has run out of wave records with no enemy left: stage
        // 1 for level 12, stage 5 for the rest.
        if (currentLevel == 12) {
            if (stage == 1 && waveIndex >= waveCount && enemies == 0) {
                levelWon = true;
                levelEnding = true;
            }
        } else if (stage == 5 && waveIndex >= waveCount && enemies == 0) {
            levelWon = true;
            levelEnding = true;
        }
        // Loss needs lives below zero, so with 1 life the first life lost leaves 0 and play goes
        // on, and the second one ends the level.
        if (lives < 0) {
            levelLost = true;
            levelEnding = true;
        }
        if (levelEnding) {
            if (levelLost) {
                // Loss sequence: a shake and an explosion at frame 1, a second explosion at frame
                // 10, the player hidden under a third at frame 15, and after frame 120 input locks
                // and the replay prompt appears.
                if (endTimer == 1) {
                    shakeTimer = 10;
                    spawnEffect((byte) 5, player.x + 10, player.y + 10, 0, 0, 0);
                } else if (endTimer == 10) {
                    spawnEffect((byte) 5, player.x - 10, player.y - 10, 0, 0, 0);
                } else if (endTimer == 15) {
                    player.hidden = true;
                    spawnEffect((byte) 5, player.x, player.y, 0, 0, 0);
                }
                endTimer++;
                if (endTimer > 120) {
                    inputLocked = true;
                    restart = true;
                }
            }
            if (levelWon) {
                endTimer++;
                // The win is recorded once, at frame 120: the level is marked cleared, the next
                // one is unlocked if it exists and is still locked, and the save is written.
                if (endTimer == 120) {
                    inputLocked = true;
                    levelPassed = true;
                    levelCleared[currentLevel] = true;
                    if (currentLevel + 1 <= LevelSelectScreen.levelCount && unlockedLevel < currentLevel + 1) {
                        unlockedLevel = currentLevel + 1;
                        System.out.println("unlocked " + unlockedLevel);
                    }
                    Assets.writeSave();
                }
                // Clamping keeps endTimer past the banner range and stops the frame-120
                // bookkeeping from running again: after the increment it alternates between 122
                // and 121.
                if (endTimer > 122) {
                    endTimer = 121;
                }
            }
        }
        // The simulation runs only with input unlocked, no ending under way and no message box
        // showing, so intro messages pause the action.
        if (!inputLocked && !levelEnding && !MessageBox.visible) {
            player.update();
            shooter.update();
            if (flashlight != null) {
                flashlight.update();
            }
            if (topSwitch != null) {
                topSwitch.update();
            }
            if (bottomLeftSwitch != null) {
                bottomLeftSwitch.update();
            }
            if (bottomRightSwitch != null) {
                bottomRightSwitch.update();
            }
            // Power drains by one per frame during any special; from the base 250 that lasts 250
            // frames, and with upgrade D it lasts 500.
            if (rapidFireActive || shieldActive || bombActive) {
                power--;
            }
            // Releases the fire key that the bomb pressed once power reaches 245, which is five
            // frames after starting from a 250 charge.
            if (bombActive && power == 245) {
                Game.keys[4] = false;
            }
            // Running out of power resolves the targets the same way as the fire key in
            // handleKeys, and also ends all three specials.
            if (power <= 0) {
                int livesLeft = lives;
                resetStats();
                lives = livesLeft;
                BossEnemy.defeated = false;
                IntroScene.done = false;
                IntroScene.tick = 0;
                airStrike.ball.setPosition(20, Game.screenHeight - 40);
                airStrike.ball.state2 = 0;
                bombActive = false;
                shieldActive = false;
                rapidFireActive = false;
                int hits = 0;
                for (int n = 0; n < sprites.size(); n++) {
                    activeSprite = (Actor) sprites.elementAt(n);
                    if (activeSprite.state == -1 && activeSprite.targeted) {
                        hits++;
                        activeSprite.removed = true;
                        spawnEffect((byte) 5, activeSprite.x + (activeSprite.width >> 1), activeSprite.y, 0, 0, 0);
                        spawnEffect((byte) 10, activeSprite.x + (activeSprite.width >> 1), activeSprite.y + activeSprite.height + 55, 0, 0, 0);
                    }
                    if (activeSprite.state == 0 && activeSprite.targeted) {
                        hits++;
                        lives--;
                        activeSprite.removed = true;
                        spawnEffect((byte) 5, activeSprite.x + (activeSprite.width >> 1), activeSprite.y, 0, 0, 0);
                        spawnEffect((byte) 10, activeSprite.x + (activeSprite.width >> 1), activeSprite.y + activeSprite.height + 55, 0, 0, 0);
                    }
                }
                if (hits > 0) {
                    SoundManager.playSfx(1);
                }
            }
            // Only actors in state -1 or 0 are processed, and removed ones are dropped here, with
            // n stepped back after each removal. During rapid fire the ball speed is forced to
            // 20480, and, as during a bomb, tick runs only when power is a multiple of 4, a
            // quarter of the usual rate. Otherwise the upgrade speed is restored and tick runs
            // every frame; update runs on every frame in all cases.
            for (int n = 0; n < sprites.size(); n++) {
                activeSprite = (Actor) sprites.elementAt(n);
                if (activeSprite.state == -1 || activeSprite.state == 0) {
                    if (activeSprite.removed) {
                        sprites.removeElement(activeSprite);
                        n--;
                    } else {
                        if (rapidFireActive) {
                            shooter.speed = 20480;
                            if (power % 4 == 0) {
                                activeSprite.tick();
                            }
                        } else if (bombActive) {
                            if (power % 4 == 0) {
                                activeSprite.tick();
                            }
                        } else {
                            applyShotPower();
                            activeSprite.tick();
                        }
                        activeSprite.update();
                    }
                }
            }
            // While records remain, reads the current record's interval byte and lane each frame.
            // Values 0 to 3 act as modes: 0 spawns only on an empty field, 1 tries once on an
            // empty field and then moves straight to the next record, 2 tries every second frame
            // and 3 every 101st. Larger values try each frame; every mode still passes through
            // spawnEnemy's tick check.
            if (waveIndex < waveCount) {
                spawnTick++;
                spawnInterval = waveData[1 + (waveIndex << 2)];
                spawnLane = waveData[4 + (waveIndex << 2)];
                switch (spawnInterval) {
                    case 0:
                        if (enemies == 0) {
                            // Lane bytes 0 to 3 pick their own lane, and any other value falls
                            // through to lane 4.
                            if (spawnLane == 0) {
                                spawnEnemy(laneX[0], laneY[0]);
                            } else if (spawnLane == 1) {
                                spawnEnemy(laneX[1], laneY[1]);
                            } else if (spawnLane == 2) {
                                spawnEnemy(laneX[2], laneY[2]);
                            } else if (spawnLane == 3) {
                                spawnEnemy(laneX[3], laneY[3]);
                            } else {
                                spawnEnemy(laneX[4], laneY[4]);
                            }
                        }
                        break;
                    case 1:
                        if (enemies == 0) {
                            if (spawnLane == 0) {
                                spawnEnemy(laneX[0], laneY[0]);
                            } else if (spawnLane == 1) {
                                spawnEnemy(laneX[1], laneY[1]);
                            } else if (spawnLane == 2) {
                                spawnEnemy(laneX[2], laneY[2]);
                            } else if (spawnLane == 3) {
                                spawnEnemy(laneX[3], laneY[3]);
                            } else {
                                spawnEnemy(laneX[4], laneY[4]);
                            }
                            waveIndex++;
                            spawnedInWave = 0;
                        }
                        break;
                    case 2:
                        laneCounter++;
                        if (laneCounter > 1) {
                            if (spawnLane == 0) {
                                spawnEnemy(laneX[0], laneY[0]);
                            } else if (spawnLane == 1) {
                                spawnEnemy(laneX[1], laneY[1]);
                            } else if (spawnLane == 2) {
                                spawnEnemy(laneX[2], laneY[2]);
                            } else if (spawnLane == 3) {
                                spawnEnemy(laneX[3], laneY[3]);
                            } else {
                                spawnEnemy(laneX[4], laneY[4]);
                            }
                            laneCounter = 0;
                        }
                        break;
                    case 3:
                        laneCounter++;
                        if (laneCounter > 100) {
                            if (spawnLane == 0) {
                                spawnEnemy(laneX[0], laneY[0]);
                            } else if (spawnLane == 1) {
                                spawnEnemy(laneX[1], laneY[1]);
                            } else if (spawnLane == 2) {
                                spawnEnemy(laneX[2], laneY[2]);
                            } else if (spawnLane == 3) {
                                spawnEnemy(laneX[3], laneY[3]);
                            } else {
                                spawnEnemy(laneX[4], laneY[4]);
                            }
                            laneCounter = 0;
                        }
                        break;
                    default:
                        if (spawnLane == 0) {
                            spawnEnemy(laneX[0], laneY[0]);
                        } else if (spawnLane == 1) {
                            spawnEnemy(laneX[1], laneY[1]);
                        } else if (spawnLane == 2) {
                            spawnEnemy(laneX[2], laneY[2]);
                        } else if (spawnLane == 3) {
                            spawnEnemy(laneX[3], laneY[3]);
                        } else {
                            spawnEnemy(laneX[4], laneY[4]);
                        }
                        break;
                }
            } else if (enemies == 0 && stage < 5) {
                // With every record used and the field empty, the stage countdown runs; before
                // stage 1 it starts at 50 because waveCount is 0 after a reset.
                waveTimer--;
            }
            // load the next stage's waves once the current ones are done
            if (waveTimer <= 0) {
                // Level 12 advances only from stage 0 to 1 and returns early, while other levels
                // go up to stage 5. The countdown is reset to 20 whether or not a stage loaded, so
                // the next check comes 20 empty-field frames later.
                if (currentLevel == 12) {
                    if (waveIndex >= waveCount && stage < 1) {
                        stage++;
                        waveIndex = 0;
                        waveData = WaveData.load(currentLevel, stage);
                        waveCount = waveData[0];
                    }
                    waveTimer = 20;
                    return;
                }
                if (waveIndex >= waveCount && stage < 5) {
                    stage++;
                    waveIndex = 0;
                    waveData = WaveData.load(currentLevel, stage);
                    waveCount = waveData[0];
                }
                waveTimer = 20;
            }
        }
    }

    /**
     * Draws the frame back to front: tiles, switches, lower effects, depth-sorted actors, the
     * light cone mask, upper effects, ball, paddle, power counter, crosshair, weather and HUD. The
     * panels come after that, and each one reads and clears its own keys here rather than in
     * handleKeys, so menu navigation works while play input is locked.
     */
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        // While shaking, the whole frame is offset by one pixel on each axis, with shakeTimer
        // picking the direction, and the timer counts down once per painted frame.
        if (shakeTimer > 0) {
            g.translate(shakeOffsetX[shakeTimer % shakeOffsetX.length], shakeOffsetY[shakeTimer % shakeOffsetY.length]);
            shakeTimer--;
        } else {
            g.translate(0, 0);
        }
        tileMap.draw(g);
        if (topSwitch != null) {
            topSwitch.paint(g);
        }
        if (bottomLeftSwitch != null) {
            bottomLeftSwitch.paint(g);
        }
        if (bottomRightSwitch != null) {
            bottomRightSwitch.paint(g);
        }
        for (int n = 0; n < effects.length; n++) {
            if (!effects[n].done && effects[n].layer == 0) {
                effects[n].paint(g);
            }
        }
        // Actors are passed through Assets.sortByDepth before drawing and are drawn in the
        // resulting list order.
        Assets.sortByDepth(sprites);
        // Under the light cone, only actors in state -1 or 0 are drawn here; the player is painted
        // again above the mask further down so it stays visible.
        if (flashlight != null) {
            for (int n = 0; n < sprites.size(); n++) {
                activeSprite = (Actor) sprites.elementAt(n);
                if (activeSprite.state == -1 || activeSprite.state == 0) {
                    activeSprite.paint(g);
                }
            }
        } else {
            for (int n = 0; n < sprites.size(); n++) {
                activeSprite = (Actor) sprites.elementAt(n);
                activeSprite.paint(g);
            }
        }
        if (flashlight != null) {
            // darken everything outside the light cone
            g.setColor(0);
            // The cone's apex sits 20 pixels above the bottom centre, and the strip below it is
            // filled black. rightOffset is the angle minus 245 and leftOffset is 30 minus that, so
            // the two edges always span 30 units of Assets.tan's angle: an angle of 260 gives 15
            // on each side, a cone centred straight up.
            int apexX = screenWidth >> 1;
            int apexY = screenHeight - 20;
            g.fillRect(0, apexY, screenWidth, 20);
            int rightOffset = flashlight.angle - 245;
            int leftOffset = 30 - rightOffset;
            if (leftOffset >= 0) {
                // Assets.tan is used as a value scaled by 1024, hence the >> 10: at the top of the
                // screen the edge lies apexY * tan / 1024 pixels left of centre, everything left
                // of it is filled, and a triangle covers the wedge between the edge and the apex.
                int edgeX = (screenWidth >> 1) - (apexY * Assets.tan(leftOffset) >> 10);
                if (edgeX >= 0) {
                    g.fillRect(0, 0, edgeX, screenHeight);
                }
                g.fillTriangle(apexX, apexY, edgeX, 0, edgeX, apexY);
            } else {
                // A negative left offset means the cone's left edge has swung past the centre to
                // the right, so the whole left half is filled and a triangle covers the area
                // between the centre and that edge.
                int edgeX = (screenWidth >> 1) + (apexY * Assets.tan(-leftOffset) >> 10);
                g.fillRect(0, 0, screenWidth >> 1, screenHeight);
                g.fillTriangle(apexX, apexY, edgeX, 0, screenWidth >> 1, 0);
            }
            if (rightOffset >= 0) {
                // The right edge repeats the same steps mirrored, darkening the right part of the
                // screen.
                int edgeX = (screenWidth >> 1) + (apexY * Assets.tan(rightOffset) >> 10);
                if (edgeX <= screenWidth) {
                    g.fillRect(edgeX, 0, screenWidth - edgeX, screenHeight);
                }
                g.fillTriangle(apexX, apexY, edgeX, 0, edgeX, apexY);
            } else {
                int edgeX = (screenWidth >> 1) - (apexY * Assets.tan(-rightOffset) >> 10);
                g.fillRect(screenWidth >> 1, 0, screenWidth >> 1, screenHeight);
                g.fillTriangle(apexX, apexY, edgeX, 0, screenWidth >> 1, 0);
            }
            flashlight.paint(g);
        }
        // Layer 1 effects go over the mask, drawn from the last slot down to the first.
        for (int n = effects.length - 1; n >= 0; n--) {
            if (!effects[n].done && effects[n].layer == 1) {
                effects[n].paint(g);
            }
        }
        if (flashlight != null) {
            player.paint(g);
        }
        shooter.paint(g);
        paddle.paint(g);
        // The counter appears only while power is below its maximum, as power / 25: for example
        // 130 shows 5.
        if (power != maxPower) {
            Fonts.timer.drawString(g, String.valueOf(power / 25), 88, 18, 0);
        }
        if (IntroScene.done) {
            g.setColor(65280);
            g.drawLine(0, centerY, screenWidth, centerY);
            g.drawLine(centerX, 0, centerX, screenHeight);
        }
        drawParticles(g);
        // Level 7 stays fully black until its intro script creates the light cone at introTimer
        // 140.
        if (currentLevel == 7 && flashlight == null) {
            g.setColor(0);
            g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        }
        drawHud(g);
        if (panelOpen) {
            // Pause panel keys: up and down wrap the cursor through 0 to 5, keys 4 and 5 both
            // select, and key 6 closes the panel and unlocks play.
            if (Game.keys[0]) {
                if (--menuCursor < 0) {
                    menuCursor = 5;
                }
                Game.keys[0] = false;
            }
            if (Game.keys[1]) {
                if (++menuCursor > 5) {
                    menuCursor = 0;
                }
                Game.keys[1] = false;
            }
            if (Game.keys[4]) {
                selectPauseItem();
                Game.keys[4] = false;
            }
            if (Game.keys[5]) {
                selectPauseItem();
                Game.keys[5] = false;
            }
            if (Game.keys[6]) {
                inputLocked = false;
                panelOpen = false;
                Game.keys[6] = false;
            }
            // The panel boxes share one look: a filled box, two outlines, and four corner images
            // placed with Sprite transforms 0, 2 (mirror), 1 (mirror rotated 180) and 3 (rotate
            // 180), so one corner image serves all four corners.
            int left = (screenWidth - 120) >> 1;
            int top = (screenHeight - 130) >> 1;
            g.setColor(4210495);
            g.fillRect(left, top, 120, 130);
            g.setColor(6447457);
            g.drawRect(left, top, 120, 130);
            g.setColor(0);
            g.drawRect(left - 1, top - 1, 122, 132);
            g.drawRect(left + 1, top + 1, 118, 128);
            g.drawImage(Assets.cornerImage, left - 2, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 2, left + 120 - 22, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 1, left - 2, top + 130 - 20, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 3, left + 120 - 22, top + 130 - 20, 0);
            Fonts.normal.drawString(g, Strings.menuItems[Strings.menuSecond], screenWidth >> 1, top + 10, 2);
            // The cursor sits 20 pixels lower per item, starting 10 pixels below the panel top.
            Assets.cursorSprite.drawFrame(animFrame >> 1, left + 5, top + 10 + menuCursor * 20, 0, g);
            animFrame++;
            if (animFrame > 5) {
                animFrame = 0;
            }
            if (!restart) {
                Fonts.softkey.drawString(g, Strings.choose, 2, screenHeight - 15, 0);
                Fonts.softkey.drawString(g, Strings.back, screenWidth - 2, screenHeight - 15, 1);
            }
        }
        if (!inputLocked) {
            Fonts.softkey.drawString(g, Strings.menuLabel, 2, screenHeight - 15, 0);
        }
        if (restart) {
            // Confirming the replay prompt rebuilds the level: resetState first, then loadLevel
            // for the same level, then input unlocks.
            if (Game.keys[5] || Game.keys[4]) {
                resetState();
                loadLevel(currentLevel);
                inputLocked = false;
                restart = false;
                Game.keys[4] = false;
                Game.keys[5] = false;
            }
            int left = (screenWidth - 120) >> 1;
            int top = (screenHeight - 50) >> 1;
            g.setColor(4210495);
            g.fillRect(left, top, 120, 50);
            g.setColor(6447457);
            g.drawRect(left, top, 120, 50);
            g.setColor(0);
            g.drawRect(left - 1, top - 1, 122, 52);
            g.drawRect(left + 1, top + 1, 118, 48);
            g.drawImage(Assets.cornerImage, left - 2, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 2, left + 120 - 22, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 1, left - 2, top + 50 - 20, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 3, left + 120 - 22, top + 50 - 20, 0);
            Fonts.normal.drawString(g, Strings.replayPrompt, screenWidth >> 1, top + 10, 2);
            Fonts.softkey.drawString(g, Strings.agree, 2, screenHeight - 15, 0);
        }
        if (levelPassed) {
            // checkLevelComplete runs before the panel is drawn and may load the next level in
            // this frame.
            checkLevelComplete();
            int left = (screenWidth - 120) >> 1;
            int top = (screenHeight - 30) >> 1;
            g.setColor(4210495);
            g.fillRect(left, top, 120, 30);
            g.setColor(6447457);
            g.drawRect(left, top, 120, 30);
            g.setColor(0);
            g.drawRect(left - 1, top - 1, 122, 32);
            g.drawRect(left + 1, top + 1, 118, 28);
            g.drawImage(Assets.cornerImage, left - 2, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 2, left + 120 - 22, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 1, left - 2, top + 30 - 20, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 3, left + 120 - 22, top + 30 - 20, 0);
            Fonts.normal.drawString(g, Strings.nextLevelLabel, screenWidth >> 1, top + 10, 2);
            Fonts.softkey.drawString(g, Strings.agree, 2, screenHeight - 15, 0);
        }
        if (levelSelectOpen) {
            // Settings panel: up and down wrap the cursor through 0 to 2, and confirm steps the
            // chosen volume through 0 to 5 (5 wraps to 0) or toggles vibration, calling
            // vibrate(100) when it turns on. Back saves the three settings under ZFcfg and returns
            // to the pause panel on item 4.
            if (Game.keys[0]) {
                if (--menuCursor < 0) {
                    menuCursor = 2;
                }
                Game.keys[0] = false;
            }
            if (Game.keys[1]) {
                if (++menuCursor > 2) {
                    menuCursor = 0;
                }
                Game.keys[1] = false;
            }
            if (Game.keys[5] || Game.keys[4]) {
                switch (menuCursor) {
                    case 0:
                        SoundManager.setMusicVolume((SoundManager.musicVolume + 1) % 6);
                        break;
                    case 1:
                        SoundManager.setSfxVolume((SoundManager.sfxVolume + 1) % 6);
                        SoundManager.playSfx(0);
                        break;
                    case 2:
                        CMidlet.vibrateOn = !CMidlet.vibrateOn;
                        if (CMidlet.vibrateOn) {
                            CMidlet.vibrate(100);
                        }
                        break;
                    default:
                        break;
                }
                Game.keys[4] = false;
                Game.keys[5] = false;
            }
            if (Game.keys[6]) {
                menuCursor = 4;
                levelSelectOpen = false;
                panelOpen = true;
                // Saved as three bytes in the order music volume, effect volume, vibration flag (1
                // or 0).
                byte[] config = new byte[3];
                config[0] = (byte) SoundManager.musicVolume;
                config[1] = (byte) SoundManager.sfxVolume;
                config[2] = (byte) (CMidlet.vibrateOn ? 1 : 0);
                Assets.saveRecord(config, "ZFcfg");
                System.out.println("save config...");
                Game.keys[6] = false;
            }
            int left = (screenWidth - 140) >> 1;
            int top = (screenHeight - 70) >> 1;
            g.setColor(4210495);
            g.fillRect(left, top, 140, 70);
            g.setColor(6447457);
            g.drawRect(left, top, 140, 70);
            g.setColor(0);
            g.drawRect(left - 1, top - 1, 142, 72);
            g.drawRect(left + 1, top + 1, 138, 68);
            g.drawImage(Assets.cornerImage, left - 2, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 2, left + 140 - 22, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 1, left - 2, top + 70 - 20, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 3, left + 140 - 22, top + 70 - 20, 0);
            Assets.cursorSprite.drawFrame(animFrame >> 1, left + 5, top + 10 + menuCursor * 20, 0, g);
            animFrame++;
            if (animFrame > 5) {
                animFrame = 0;
            }
            top += 10;
            // Rows are 20 pixels apart, matching the cursor spacing above.
            Fonts.normal.drawString(g, Strings.settingLabels[0] + "<" + SoundManager.musicVolume + ">", left + 30, top, 0);
            top += 20;
            Fonts.normal.drawString(g, Strings.settingLabels[1] + "<" + SoundManager.sfxVolume + ">", left + 30, top, 0);
            top += 20;
            Fonts.normal.drawString(g, Strings.settingLabels[2] + (CMidlet.vibrateOn ? Strings.on : Strings.off), left + 30, top, 0);
            if (!restart) {
                Fonts.softkey.drawString(g, Strings.choose, 2, screenHeight - 15, 0);
                Fonts.softkey.drawString(g, Strings.back, screenWidth - 2, screenHeight - 15, 1);
            }
        }
        if (shopOpen) {
            // even slots are the cheaper items
            switch (menuCursor) {
                case 0:
                case 2:
                case 4:
                case 6:
                    shopPriceHigh = false;
                    break;
                default:
                    shopPriceHigh = true;
                    break;
            }
            // Left and right wrap the shop cursor through 0 to 6; confirm calls
            // Payment.buyExpensive or Payment.buyCheap according to the tier, and back writes the
            // save and returns to the pause panel on item 1.
            if (Game.keys[2]) {
                if (--menuCursor < 0) {
                    menuCursor = 6;
                }
                Game.keys[2] = false;
            }
            if (Game.keys[3]) {
                if (++menuCursor > 6) {
                    menuCursor = 0;
                }
                Game.keys[3] = false;
            }
            if (Game.keys[5] || Game.keys[4]) {
                if (shopPriceHigh) {
                    Payment.buyExpensive();
                } else {
                    Payment.buyCheap();
                }
                Game.keys[4] = false;
                Game.keys[5] = false;
            }
            if (Game.keys[6]) {
                shopOpen = false;
                panelOpen = true;
                menuCursor = 1;
                Assets.writeSave();
                Game.keys[6] = false;
            }
            drawShop(g);
        }
        if (upgradeOpen) {
            if (Game.keys[5] || Game.keys[4]) {
                upgradeOpen = false;
                panelOpen = true;
                Game.keys[4] = false;
                Game.keys[5] = false;
            }
            // Upgrade list: for each pair, only the higher tier is listed (B over A, D over C,
            // life B over life A), one 20-pixel row each; with none owned, a 30-pixel box shows
            // Strings.noLuggage. For example, owning B and life A gives 2 rows and a height of 50.
            int rows = 0;
            if (hasUpgradeB) {
                rows++;
            } else if (hasUpgradeA) {
                rows++;
            }
            if (hasUpgradeD) {
                rows++;
            } else if (hasUpgradeC) {
                rows++;
            }
            if (hasLifeUpgradeB) {
                rows++;
            } else if (hasLifeUpgradeA) {
                rows++;
            }
            int panelHeight = 10 + rows * 20;
            if (rows == 0) {
                panelHeight = 30;
            }
            int left = (screenWidth - 166) >> 1;
            int top = (screenHeight - panelHeight) >> 1;
            g.setColor(4210495);
            g.fillRect(left, top, 166, panelHeight);
            g.setColor(6447457);
            g.drawRect(left, top, 166, panelHeight);
            g.setColor(0);
            g.drawRect(left - 1, top - 1, 168, panelHeight + 2);
            g.drawRect(left + 1, top + 1, 164, panelHeight - 2);
            g.drawImage(Assets.cornerImage, left - 2, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 2, left + 166 - 22, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 1, left - 2, top + panelHeight - 20, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 3, left + 166 - 22, top + panelHeight - 20, 0);
            if (rows == 0) {
                Fonts.normal.drawString(g, Strings.noLuggage, screenWidth >> 1, top + 10 + rows * 20, 2);
            }
            int row = 0;
            if (hasUpgradeB) {
                Assets.itemIcons.drawFrame(1, left + 3, top + 10, 0, g);
                Fonts.normal.drawString(g, Strings.shopItems[1], left + 21, top + 10, 0);
                row++;
            } else if (hasUpgradeA) {
                Assets.itemIcons.drawFrame(0, left + 3, top + 10, 0, g);
                Fonts.normal.drawString(g, Strings.shopItems[0], left + 21, top + 10, 0);
                row++;
            }
            if (hasUpgradeD) {
                Assets.itemIcons.drawFrame(3, left + 3, top + 10 + row * 20, 0, g);
                Fonts.normal.drawString(g, Strings.shopItems[3], left + 21, top + 10 + row * 20, 0);
                row++;
            } else if (hasUpgradeC) {
                Assets.itemIcons.drawFrame(2, left + 3, top + 10 + row * 20, 0, g);
                Fonts.normal.drawString(g, Strings.shopItems[2], left + 21, top + 10 + row * 20, 0);
                row++;
            }
            if (hasLifeUpgradeB) {
                Assets.itemIcons.drawFrame(5, left + 3, top + 10 + row * 20, 0, g);
                Fonts.normal.drawString(g, Strings.shopItems[5], left + 21, top + 10 + row * 20, 0);
            } else if (hasLifeUpgradeA) {
                Assets.itemIcons.drawFrame(4, left + 3, top + 10 + row * 20, 0, g);
                Fonts.normal.drawString(g, Strings.shopItems[4], left + 21, top + 10 + row * 20, 0);
            }
            Fonts.softkey.drawString(g, Strings.agree, 2, screenHeight - 15, 0);
        }
        if (infoOpen) {
            // Confirmation panel showing Strings.buySuccess; confirm returns to the pause panel on
            // item 1.
            if (Game.keys[5] || Game.keys[4]) {
                infoOpen = false;
                panelOpen = true;
                menuCursor = 1;
                Game.keys[4] = false;
                Game.keys[5] = false;
            }
            int left = (screenWidth - 150) >> 1;
            int top = (screenHeight - 30) >> 1;
            g.setColor(4210495);
            g.fillRect(left, top, 150, 30);
            g.setColor(6447457);
            g.drawRect(left, top, 150, 30);
            g.setColor(0);
            g.drawRect(left - 1, top - 1, 152, 32);
            g.drawRect(left + 1, top + 1, 148, 28);
            g.drawImage(Assets.cornerImage, left - 2, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 2, left + 150 - 22, top - 4, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 1, left - 2, top + 30 - 20, 0);
            g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 3, left + 150 - 22, top + 30 - 20, 0);
            Fonts.normal.drawString(g, Strings.buySuccess, Game.screenWidth >> 1, top + 10, 2);
            Fonts.softkey.drawString(g, Strings.agree, 2, screenHeight - 15, 0);
        }
    }

    /**
     * Draws the charge bar, the charge icon, stage progress, the active special's icon, lives and
     * the end banner. The bar is 50 pixels wide and fills 5 pixels per hit, so hitCount 10 fills
     * it and makes the charge icon blink: after the increment, animCounter 1 to 5 draws frame 2
     * and 6 to 11 draws frame 1, after which it restarts.
     */
    private void drawHud(Graphics g) {
        g.setColor(10921637);
        g.fillRect(4, 3, 50, 4);
        g.setColor(16758272);
        g.fillRect(4, 3, player.hitCount * 5, 4);
        g.drawImage(Assets.hudImage, 0, 0, 0);
        if (player.hitCount == 10) {
            animCounter++;
            if (animCounter > 5) {
                Assets.chargeSprite.drawFrame(1, 48, -2, 0, g);
            } else {
                Assets.chargeSprite.drawFrame(2, 48, -2, 0, g);
            }
            if (animCounter > 10) {
                animCounter = 0;
            }
        } else {
            Assets.chargeSprite.drawFrame(0, 48, -2, 0, g);
        }
        // Stage progress: the marker moves 10 pixels per stage from stage 1 on, with stage 0
        // sharing stage 1's spot, so stage 5 puts it at screenWidth - 7.
        g.fillRect(screenWidth - 44, screenHeight - 21, 40, 2);
        g.setColor(16711680);
        g.drawRect(screenWidth - 45, screenHeight - 22, 41, 3);
        if (stage == 0) {
            g.drawImage(Assets.progressMarker, screenWidth - 47, screenHeight - 23, 0);
        } else {
            g.drawImage(Assets.progressMarker, screenWidth - 47 + (stage - 1) * 10, screenHeight - 23, 0);
        }
        // While a special is active, the charge icon blinks in the same way, drawn over whatever
        // frame was drawn above.
        if (rapidFireActive || shieldActive || bombActive) {
            animCounter++;
            if (animCounter > 5) {
                Assets.chargeSprite.drawFrame(1, 48, -2, 0, g);
            } else {
                Assets.chargeSprite.drawFrame(2, 48, -2, 0, g);
            }
            if (animCounter > 10) {
                animCounter = 0;
            }
        }
        if (rapidFireActive) {
            Assets.powerIcons.drawFrame(0, 53, 3, 0, g);
        } else if (shieldActive) {
            Assets.powerIcons.drawFrame(1, 53, 3, 0, g);
        } else if (bombActive) {
            Assets.powerIcons.drawFrame(2, 53, 3, 0, g);
        }
        // One life icon per life, laid right to left 18 pixels apart: 3 lives draw at screenWidth
        // - 18, - 36 and - 54.
        if (lives > 0) {
            int offset = 0;
            for (int n = 0; n < lives; n++) {
                offset += 18;
                g.drawImage(Assets.lifeImage, Game.screenWidth - offset, 3, 0);
            }
        }
        // The end banner shows for endTimer 21 to 119, between the loss explosions and the replay
        // or next-level panel.
        if (endTimer > 20 && endTimer < 120) {
            Screen.drawStripes(g, 0, 0);
            if (levelLost) {
                Fonts.title.drawString(g, Strings.ghostTitle, Game.screenWidth >> 1, (Game.screenHeight >> 1) - 10, 2);
            }
            if (levelWon) {
                Fonts.title.drawString(g, Strings.missionComplete, Game.screenWidth >> 1, (Game.screenHeight >> 1) - 10, 2);
            }
        }
    }

    /**
     * Acts on the pause item under the cursor: 0 opens the replay prompt, 1 the shop with its
     * cursor at 0, 2 the upgrade list, 3 shows the level select screen, 4 opens the settings panel
     * with its cursor at 0, and 5 calls destroyApp on the midlet. Input stays locked, so only the
     * panels react until one of them returns to the pause panel.
     */
    private void selectPauseItem() {
        switch (menuCursor) {
            case 0:
                panelOpen = false;
                restart = true;
                return;
            case 1:
                menuCursor = 0;
                panelOpen = false;
                shopOpen = true;
                return;
            case 2:
                upgradeOpen = true;
                panelOpen = false;
                return;
            case 3:
                menu.show();
                return;
            case 4:
                menuCursor = 0;
                panelOpen = false;
                levelSelectOpen = true;
                return;
            case 5:
                CMidlet.app.destroyApp(false);
                break;
            default:
                break;
        }
    }

    /**
     * On confirm, loads the lowest level number from 1 up whose cleared flag is false and clears
     * the panel flags; for example, with levels 1, 2 and 4 cleared it loads level 3. If all twelve
     * are cleared, it shows the level select screen instead.
     */
    private void checkLevelComplete() {
        if (Game.keys[5] || Game.keys[4]) {
            // continue with the first level not yet cleared
            loopIndex = 1;
            while (loopIndex < levelCleared.length) {
                if (!levelCleared[loopIndex]) {
                    // resetState runs before loadLevel so the new level's props and boss go into
                    // fresh state.
                    Game.gameScreen.resetState();
                    Game.gameScreen.loadLevel(loopIndex);
                    inputLocked = false;
                    levelPassed = false;
                    panelOpen = false;
                    Game.keys[4] = false;
                    Game.keys[5] = false;
                    return;
                }
                loopIndex++;
            }
            menu.show();
            Game.keys[4] = false;
            Game.keys[5] = false;
        }
    }

    /**
     * Draws the shop box with the current item's name, a row of item icons 17 pixels apart and a
     * 17-pixel highlight at the cursor. The row is centred on a width of 119, which is seven
     * 17-pixel cells and matches the cursor range 0 to 6; the price line follows shopPriceHigh.
     */
    private void drawShop(Graphics g) {
        int left = (screenWidth - 150) >> 1;
        int top = (screenHeight - 70) >> 1;
        g.setColor(4210495);
        g.fillRect(left, top, 150, 70);
        g.setColor(6447457);
        g.drawRect(left, top, 150, 70);
        g.setColor(0);
        g.drawRect(left - 1, top - 1, 152, 72);
        g.drawRect(left + 1, top + 1, 148, 68);
        int iconsLeft = (Game.screenWidth - 119) >> 1;
        g.drawImage(Assets.cornerImage, left - 2, top - 4, 0);
        g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 2, left + 150 - 22, top - 4, 0);
        g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 1, left - 2, top + 70 - 20, 0);
        g.drawRegion(Assets.cornerImage, 0, 0, 26, 25, 3, left + 150 - 22, top + 70 - 20, 0);
        Fonts.normal.drawString(g, Strings.shopItems[menuCursor], Game.screenWidth >> 1, top + 10, 2);
        int iconX = iconsLeft;
        for (int n = 0; n < Strings.shopItems.length; n++) {
            Assets.itemIcons.drawFrame(n, iconX, top + 30, 0, g);
            iconX += 17;
        }
        g.setColor(65280);
        g.drawRect(iconsLeft + menuCursor * 17, top + 30, 17, 17);
        if (shopPriceHigh) {
            Fonts.normal.drawString(g, "10.000 VN\u0110", Game.screenWidth >> 1, top + 50, 2);
        } else {
            Fonts.normal.drawString(g, "5.000 VN\u0110", Game.screenWidth >> 1, top + 50, 2);
        }
        Fonts.softkey.drawString(g, Strings.buy, 2, screenHeight - 15, 0);
        Fonts.softkey.drawString(g, Strings.back, screenWidth - 2, screenHeight - 15, 1);
    }

    /**
     * Refills power and lives from the upgrades: D gives 500, C gives 375 and no upgrade gives 250
     * (shown as 20, 15 or 10 on the counter), and lives become 3, 2 or 1. applyShotPower runs
     * first, so shooter must already exist; callers that need to keep lives save them beforehand
     * and restore them afterwards.
     */
    public static void resetStats() {
        applyShotPower();
        if (hasUpgradeD) {
            maxPower = 500;
            power = 500;
        } else if (hasUpgradeC) {
            maxPower = 375;
            power = 375;
        } else {
            maxPower = 250;
            power = 250;
        }
        if (hasLifeUpgradeB) {
            lives = 3;
            return;
        }
        if (hasLifeUpgradeA) {
            lives = 2;
            return;
        }
        lives = 1;
    }

    /**
     * Sets the ball speed from the shot upgrades: 20480 with B, 15360 with A and 10240 otherwise,
     * a 2 : 1.5 : 1 ratio; 20480 is also the speed rapid fire forces in update.
     */
    private static void applyShotPower() {
        if (hasUpgradeB) {
            shooter.speed = 20480;
            return;
        }
        if (hasUpgradeA) {
            shooter.speed = 15360;
            return;
        }
        shooter.speed = 10240;
    }
}
