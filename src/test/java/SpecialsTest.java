/*
 * Drives three specials through the game's own screens, with the test stepping frames and tapping
 * keys through Emulator instead of letting the game loop run. Each test starts from a fresh level
 * one and charges a special by setting Player2.hitCount to 10, the charge at which each special is
 * tried. Key 1 halves the pace and runs a countdown timer read from the private power field, key 3
 * lets the ball pass through a zombie it kills, and key 7 runs a cut-in and a crosshair phase
 * before FIRE clears the marked zombies.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

// Job 10: the specials, with a full charge and the ball at rest; the game loop is stepped by the test
public class SpecialsTest {

    @Before
    public void level1() throws Exception {
        // Each test needs a new level so charge, lives and sprites left by an earlier test do not
        // leak in.
        Emulator.freshLevel1();
    }

    /**
     * Reads the private power field by reflection, which holds the rapid-fire countdown.
     */
    private static int power() throws Exception {
        return (Integer) Emulator.get(GameScreen2.class, "power");
    }

    @Test
    public void key1_rapidFireSlowsTheZombiesUntilTheTimerRunsOut() throws Exception {
        Zombie zombie = new Zombie(200, GameScreen2.laneY[0], (byte) 20);
        GameScreen2.sprites.addElement(zombie);
        Emulator.tap(Emulator.KEY1);
        // The first tap comes with no charge, so it must not start rapid fire.
        assertFalse("no charge, no special", Game.gameScreen.rapidFireActive);

        Player2.hitCount = 10;
        Emulator.tap(Emulator.KEY1);
        assertTrue(Game.gameScreen.rapidFireActive);
        assertEquals(0, Player2.hitCount);
        // 20480 is twice the 10240 checked once the timer has run out.
        assertEquals(20480, GameScreen2.shooter.speed);
        int x = zombie.x;
        int timer = power();
        Emulator.frames(60);
        // Over 60 frames the zombie may move at most 6 pixels.
        assertTrue("a quarter of the pace", x - zombie.x <= 6);
        // The timer drops by exactly one for each frame stepped.
        assertEquals("the timer counts down", timer - 60, power());
        // Lives are set to zero before the 250 frames, and the test requires them to be unchanged
        // afterwards.
        GameScreen2.lives = 0;
        Emulator.frames(250);
        assertFalse(Game.gameScreen.rapidFireActive);
        assertEquals("a life lost stays lost", 0, GameScreen2.lives);
        assertEquals(10240, GameScreen2.shooter.speed);
    }

    @Test
    public void key3_shieldLetsTheBallPassThrough() throws Exception {
        Player2.hitCount = 10;
        Emulator.tap(Emulator.KEY3);
        assertTrue(Game.gameScreen.shieldActive);
        Zombie zombie = new Zombie(150, GameScreen2.laneY[2], (byte) 20);
        Limb head = (Limb) Emulator.get(zombie, "headBox");
        // The ball is put two pixels inside the head box with no velocity, so one update of the
        // zombie registers the hit.
        GameScreen2.shooter.setPosition(head.x + 2, head.y + 2);
        GameScreen2.shooter.velX = 0;
        GameScreen2.shooter.velY = 0;
        zombie.update();
        assertTrue((Boolean) Emulator.get(zombie, "dead"));
        // With the shield on, the ball's state2 must not become 2 after the kill.
        assertNotEquals("the ball flies on", 2, GameScreen2.shooter.state2);
        assertEquals("no charge during a special", 0, Player2.hitCount);
    }

    @Test
    public void key7_airStrikeMarksAndDestroysZombies_Twice() throws Exception {
        for (int round = 0; round < 2; round++) {
            // Up to 200 frames are stepped until the ball is at rest before the special is
            // triggered.
            for (int i = 0; i < 200 && !Emulator.ballAtRest(); i++) {
                Emulator.frame();
            }
            Player2.hitCount = 10;
            Emulator.tap(Emulator.KEY7);
            assertTrue(Game.gameScreen.bombActive);
            // The screen must first switch away to the cut-in and then come back, each within 200
            // frames.
            for (int i = 0; i < 200 && Game.currentScreen == Game.gameScreen; i++) {
                Emulator.frame();
            }
            assertTrue("the cut-in", Game.currentScreen == GameScreen2.airStrike);
            for (int i = 0; i < 200 && Game.currentScreen != Game.gameScreen; i++) {
                Emulator.frame();
            }
            assertTrue("the crosshair", IntroScene.done);

            int centerX = Game.gameScreen.centerX;
            CMidlet.canvas.keyPressed(Emulator.LEFT);
            Emulator.frames(2);
            CMidlet.canvas.keyReleased(Emulator.LEFT);
            // Holding LEFT for two frames must move the crosshair 8 pixels left.
            assertEquals("arrows move the crosshair", centerX - 8, Game.gameScreen.centerX);

            Emulator.clearEnemies();
            Emulator.frame();
            // This zombie sits 10 pixels left of and 10 below the crosshair centre, so it is
            // marked, while the one at x 20 in lane 0 is not.
            Zombie marked = new Zombie(Game.gameScreen.centerX - 10, Game.gameScreen.centerY + 10, (byte) 20);
            Zombie spared = new Zombie(20, GameScreen2.laneY[0], (byte) 20);
            GameScreen2.sprites.addElement(marked);
            GameScreen2.sprites.addElement(spared);
            Emulator.frame();
            Emulator.closeDialogs();
            assertTrue(marked.targeted);
            assertFalse(spared.targeted);
            GameScreen2.lives = 0;
            Emulator.tap(Emulator.FIRE);
            assertEquals(0, GameScreen2.lives);
            assertTrue(marked.removed);
            assertFalse(spared.removed);
            assertFalse(Game.gameScreen.bombActive);
            assertFalse(IntroScene.done);
            // The spared zombie is flagged removed by hand so it does not stay live in the second
            // round.
            spared.removed = true;
        }
    }
}
