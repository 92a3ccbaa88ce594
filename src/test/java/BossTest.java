/*
 * Plays the level-12 boss fight frame by frame. First it pays for the full game through the test's
 * recording SMS operator and reloads level 12. For each of the seven eyes it waits for the boss's
 * attack timer to reach 40, parks the still ball on that eye, and checks that the phase moves on
 * only in the second ten frames. It then waits for the defeat air strike and holds FIRE through
 * the intro scene to reach the crosshair. Finally it aims at each eye and steps until the level's
 * last wave is passed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 12: the boss of level 12; the game loop is stepped by the test
public class BossTest {

    /**
     * clearEnemies keeps every BossEnemy, so only the boss's own zombies are removed before each
     * frame.
     */
    private static void step() {
        Emulator.clearEnemies();
        Emulator.frame();
    }

    @Test
    public void eyesOneByOneThenTheAirStrikeThenTheLastWave() throws Exception {
        Emulator.startLevel1();
        // level 12 is behind the full-game licence: paid here through the test's own operator
        Emulator.operatorAccepts();
        Payment.request(0);
        // run() is called on the test's thread instead of through a new Thread, so
        // Payment.unlocked is checked after the send has returned.
        new SmsSendTask(Payment.address, Payment.text).run();
        assertTrue(Payment.unlocked);

        Emulator.restartLevel(12, 220);
        BossEnemy boss = null;
        for (int i = 0; i < GameScreen2.sprites.size(); i++) {
            if (GameScreen2.sprites.elementAt(i) instanceof BossEnemy) {
                boss = (BossEnemy) GameScreen2.sprites.elementAt(i);
            }
        }
        Limb[] eyes = (Limb[]) Emulator.get(boss, "eyes");
        int spawned = 0;
        for (int phase = 0; phase < 7; phase++) {
            // Before each frame this adds the count of state -1 actors less one, and step() then
            // clears them. Up to 200 frames are allowed for attackTimer to equal 40.
            for (int i = 0; i < 200 && (Integer) Emulator.get(boss, "attackTimer") != 40; i++) {
                spawned += Emulator.enemies().size() - 1;
                step();
            }
            Ball ball = GameScreen2.shooter;
            // The ball sits 4 pixels up and left of the eye's corner, with no speed and state2 0.
            ball.setPosition(eyes[phase].x - 4, eyes[phase].y - 4);
            ball.velX = 0;
            ball.velY = 0;
            ball.state2 = 0;
            for (int i = 0; i < 10; i++) {
                step();
            }
            assertEquals("a closed eye is not hit", phase, Emulator.get(boss, "phase"));
            for (int i = 0; i < 10; i++) {
                step();
            }
            assertEquals("hit once it opens", phase + 1, Emulator.get(boss, "phase"));
        }
        assertTrue("the boss calls zombies", spawned > 0);

        for (int i = 0; i < 100 && !BossEnemy.defeated; i++) {
            step();
        }
        assertTrue("the finale air strike", BossEnemy.defeated && Game.gameScreen.bombActive);
        for (int i = 0; i < 200 && !Emulator.ballAtRest(); i++) {
            step();
        }
        // FIRE stays held while the game screen is left, and is released only once it has gone.
        CMidlet.canvas.keyPressed(Emulator.FIRE);
        for (int i = 0; i < 100 && Game.currentScreen == Game.gameScreen; i++) {
            step();
        }
        CMidlet.canvas.keyReleased(Emulator.FIRE);
        for (int i = 0; i < 200 && Game.currentScreen != Game.gameScreen; i++) {
            step();
        }
        assertTrue("the crosshair", IntroScene.done && Game.currentScreen == Game.gameScreen);
        // The crosshair goes to each eye's middle. For example, an eye at x 100 with width 20
        // gives centerX 110, and one frame must raise eyesHit by exactly one.
        for (int eye = 0; eye < 7; eye++) {
            Game.gameScreen.centerX = eyes[eye].x + eyes[eye].width / 2;
            Game.gameScreen.centerY = eyes[eye].y + eyes[eye].height / 2;
            step();
            assertEquals(eye + 1, BossEnemy.eyesHit);
        }
        for (int i = 0; i < 100 && !boss.removed; i++) {
            step();
        }
        assertTrue("destroyed", boss.removed);

        for (int i = 0; i < 5000 && !(Boolean) Emulator.get(Game.gameScreen, "levelPassed"); i++) {
            step();
        }
        assertEquals("the last wave", 1, Emulator.get(GameScreen2.class, "stage"));
        assertTrue((Boolean) Emulator.get(Game.gameScreen, "levelPassed"));
        assertTrue(GameScreen2.levelCleared[12]);
        assertFalse(Game.gameScreen.levelLost);
    }
}
