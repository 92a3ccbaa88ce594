/*
 * Checks the licence gate with the game loop on its own thread, using play() to pause the loop,
 * load a level as the map does, and resume. Level 2 must stay on the canvas. Level 3 must switch
 * the display to CMidlet.menu, with the loop paused and Payment.step at 0. Declining, and a send
 * through MicroEmulator's own connection, both return to the map still locked. With the recording
 * operator in place, the send unlocks the game, stores the flag in the save and lets level 3 go
 * on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 17: levels from 3 on need the full game, paid by SMS; the game loop runs on its own
public class LicenceTest {

    // the level loaded as the map loads it
    private static void play(int level) throws Exception {
        // Pausing first keeps the running loop from acting on the game screen while it is reset
        // and reloaded.
        Emulator.pauseLoop();
        Game.gameScreen.resetState();
        Game.gameScreen.loadLevel(level);
        Game.gameScreen.show();
        Game.resume();
    }

    private static void toLicence() throws Exception {
        play(3);
        Emulator.await("the licence screen", () -> CMidlet.display.getCurrent() == CMidlet.menu);
        assertTrue("the game loop stands", (Boolean) Emulator.get(Game.class, "paused"));
        assertEquals(0, Payment.step);
    }

    private static void awaitMap() throws Exception {
        Emulator.await("the map", () -> Game.currentScreen == GameScreen2.menu
                && CMidlet.display.getCurrent() == CMidlet.canvas && !(Boolean) Emulator.get(Game.class, "paused"));
        assertEquals(-1, Payment.step);
        assertFalse("level 3 stays locked", Payment.unlocked);
    }

    @Test
    public void level3AsksForTheFullGame_noAndAFailedSmsGoBackToTheMap_aSentOneUnlocks() throws Exception {
        Emulator.toMenu();
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.await("level 1", () -> Game.currentScreen == Game.gameScreen);
        play(2);
        // Half a second gives the free-running loop time to reach any licence offer before the
        // display is checked.
        Thread.sleep(500);
        assertTrue("level 2 is free", CMidlet.display.getCurrent() == CMidlet.canvas);
        assertEquals(-1, Payment.step);

        toLicence();
        CMidlet.menu.keyPressed(Emulator.SOFT_RIGHT);
        awaitMap();

        // MicroEmulator's own SMS connection sends nothing
        toLicence();
        CMidlet.menu.keyPressed(Emulator.SOFT_LEFT);
        awaitMap();
        assertEquals(6, AppState.smsStatus);

        Emulator.operatorAccepts();
        toLicence();
        CMidlet.menu.keyPressed(Emulator.SOFT_LEFT);
        Emulator.await("sent", () -> AppState.smsStatus == 5);
        // The unlock SMS goes to the expensive address with the item number 0 that request(0) puts
        // in the text.
        assertEquals("sms://0010 ZF 0", Emulator.SENT.elementAt(0));
        assertTrue(Payment.unlocked);
        // Byte 19 of the ZFsave record carries the unlock.
        assertEquals("saved with the progress", 1, Assets.read("ZFsave")[19]);
        CMidlet.menu.keyPressed(Emulator.FIRE);
        Emulator.await("level 3 going on", () -> CMidlet.display.getCurrent() == CMidlet.canvas
                && Game.currentScreen == Game.gameScreen && !(Boolean) Emulator.get(Game.class, "paused"));
        assertEquals(3, Emulator.get(GameScreen2.class, "currentLevel"));
        Thread.sleep(300);
        assertTrue("no second offer", CMidlet.display.getCurrent() == CMidlet.canvas);

        // Clearing the flag in memory and reading the save back shows the unlock returns from
        // storage.
        Payment.unlocked = false;
        Assets.readSave();
        assertTrue("the unlock survives a restart", Payment.unlocked);
    }
}
