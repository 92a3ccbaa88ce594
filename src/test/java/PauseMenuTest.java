/*
 * Exercises the in-level pause menu with the game loop stepped by the test, each test starting
 * from a freshly reloaded level 1. open() taps the left soft key only if the panel is closed, taps
 * DOWN at most six times until menuCursor equals the wanted item, then taps FIRE. Tests run in
 * name order, so the save-and-exit test, which stops the game loop, comes last. The screen's panel
 * flags are private booleans read by reflection through flag().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Jobs 13 (pause menu), 14 (options), 15 (shop) and 16 (luggage); the game loop is stepped by the test
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseMenuTest {

    @Before
    public void level1() throws Exception {
        // Only the first test of this class reaches level 1 through the main menu. Later ones
        // reload it in place.
        Emulator.freshLevel1();
    }

    private static boolean flag(String name) throws Exception {
        return (Boolean) Emulator.get(Game.gameScreen, name);
    }

    private static void open(int item) throws Exception {
        if (!flag("panelOpen")) {
            Emulator.tap(Emulator.SOFT_LEFT);
        }
        assertTrue("the pause menu", flag("panelOpen"));
        for (int i = 0; i < 6 && GameScreen2.menuCursor != item; i++) {
            Emulator.tap(Emulator.DOWN);
        }
        Emulator.tap(Emulator.FIRE);
    }

    @Test
    public void job13_menuMovesAndCloses_replayRestarts_mapOpens() throws Exception {
        Emulator.tap(Emulator.SOFT_LEFT);
        assertTrue(flag("panelOpen"));
        assertEquals("Chơi lại,Cửa hàng,Hành lý,Bản đồ,Tùy chọn,Lưu và thoát", String.join(",", Strings.menuItems[Strings.menuSecond]));
        // From 0, UP wraps to 5. Two DOWNs from 5 give 0 and then 1.
        GameScreen2.menuCursor = 0;
        Emulator.tap(Emulator.UP);
        assertEquals(5, GameScreen2.menuCursor);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        assertEquals(1, GameScreen2.menuCursor);
        Emulator.tap(Emulator.SOFT_RIGHT);
        assertFalse(flag("panelOpen"));
        assertFalse("the game goes on", flag("inputLocked"));

        // A nonzero hitCount lets the replay show that it resets the charge.
        Player2.hitCount = 7;
        open(0);
        assertTrue("the replay prompt", flag("restart"));
        Emulator.tap(Emulator.FIRE);
        assertFalse(flag("restart"));
        assertEquals("the level starts again", 0, Player2.hitCount);

        open(3);
        assertTrue(Game.currentScreen == GameScreen2.menu);
    }

    @Test
    public void job14_optionsApplyAndAreSavedForTheNextStart() throws Exception {
        // FIRE on the first row raises music from 3 to 4. FIRE on the second row takes sound
        // effects from 5 around to 0. The left soft key on the third row turns vibration off.
        SoundManager.setMusicVolume(3);
        SoundManager.setSfxVolume(5);
        CMidlet.vibrateOn = true;
        open(4);
        assertTrue(flag("levelSelectOpen"));
        Emulator.tap(Emulator.FIRE);
        assertEquals(4, SoundManager.musicVolume);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals("5 wraps to 0", 0, SoundManager.sfxVolume);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.SOFT_LEFT);
        assertFalse(CMidlet.vibrateOn);
        Emulator.tap(Emulator.SOFT_RIGHT);
        assertFalse(flag("levelSelectOpen"));
        assertTrue("back to the pause menu", flag("panelOpen"));

        // The options are scrambled in memory, and constructing a new Game must bring back the
        // values set through the menu.
        SoundManager.musicVolume = 1;
        SoundManager.sfxVolume = 1;
        CMidlet.vibrateOn = true;
        new Game();
        assertEquals(4, SoundManager.musicVolume);
        assertEquals(0, SoundManager.sfxVolume);
        assertFalse(CMidlet.vibrateOn);
    }

    @Test
    public void job15_shop_unsentGrantsNothing_sentGrantsItsItem() throws Exception {
        open(1);
        assertTrue(flag("shopOpen"));
        assertEquals(0, GameScreen2.menuCursor);
        Emulator.tap(Emulator.RIGHT);
        assertEquals(1, GameScreen2.menuCursor);
        assertTrue("10.000 VNĐ", flag("shopPriceHigh"));

        // MicroEmulator's own SMS connection sends nothing
        Emulator.tap(Emulator.FIRE);
        // This first purchase goes through MicroEmulator's own SMS connection. Half a second and
        // one frame let the attempt end before the shop is checked.
        Thread.sleep(500);
        Emulator.frame();
        assertFalse(GameScreen2.hasUpgradeB);
        assertTrue("the shop stays open", flag("shopOpen"));
        assertFalse(Payment.unlocked);

        Emulator.operatorAccepts();
        Emulator.tap(Emulator.FIRE);
        Emulator.await("the SMS", () -> GameScreen2.hasUpgradeB);
        // Cursor 1 is sent as ZF 2 because the buy methods append menuCursor + 1.
        assertEquals("sms://0010 ZF 2", Emulator.SENT.elementAt(0));
        assertFalse(GameScreen2.hasUpgradeA || GameScreen2.hasUpgradeC || GameScreen2.hasUpgradeD
                || GameScreen2.hasLifeUpgradeA || GameScreen2.hasLifeUpgradeB);
        assertEquals("the faster ball applies", 20480, GameScreen2.shooter.speed);
        Emulator.frame();
        // The success message appears on the frame after the purchase, and FIRE closes it back to
        // the pause menu.
        assertTrue("Mua thành công!!!", GameScreen2.infoOpen);
        assertFalse(GameScreen2.shopOpen);
        Emulator.tap(Emulator.FIRE);
        assertTrue(flag("panelOpen"));

        open(1);
        Emulator.tap(Emulator.LEFT);
        Emulator.tap(Emulator.LEFT);
        Emulator.tap(Emulator.LEFT);
        assertEquals(4, GameScreen2.menuCursor);
        assertFalse("5.000 VNĐ", flag("shopPriceHigh"));
        Emulator.tap(Emulator.FIRE);
        Emulator.await("the SMS", () -> GameScreen2.hasLifeUpgradeA);
        // This is the second recorded SMS: the cheap address with cursor 4 plus one.
        assertEquals("sms://0005 ZF 5", Emulator.SENT.elementAt(1));
        Emulator.tap(Emulator.FIRE);
        // Reloading the level shows the life upgrade giving two lives.
        Emulator.restartLevel(1, 150);
        assertEquals("two lives", 2, GameScreen2.lives);
    }

    @Test
    public void job16_luggageOpensAndCloses() throws Exception {
        open(2);
        assertTrue(flag("upgradeOpen"));
        Emulator.tap(Emulator.FIRE);
        assertFalse(flag("upgradeOpen"));
        assertTrue(flag("panelOpen"));
    }

    @Test
    public void lastly_saveAndExitEndsTheMidlet() throws Exception {
        open(5);
        assertFalse((Boolean) Emulator.get(Game.class, "running"));
    }
}
