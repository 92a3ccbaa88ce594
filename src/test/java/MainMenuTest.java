import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Jobs 2 (main menu), 6 (help), 7 (about) and 8 (exit)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

    private static void select(int item) throws Exception {
        // Six presses are enough because the index wraps from 5 back to 0, as the first test
        // checks.
        for (int i = 0; i < 6 && (Integer) Emulator.get(Game.menuScreen, "menuIndex") != item; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        Emulator.press(Emulator.FIRE);
    }

    @Test
    public void job2_leftAndRightCycleTheSixItems() throws Exception {
        Emulator.toMenu();
        String[] seen = new String[6];
        // Each label is read before its press. After six presses the index is back at 0, and LEFT
        // from 0 wraps to 5.
        for (int i = 0; i < 6; i++) {
            seen[i] = Strings.menuItems[0][(Integer) Emulator.get(Game.menuScreen, "menuIndex")];
            Emulator.press(Emulator.RIGHT);
        }
        assertEquals("Chơi tiếp,Chơi mới,Bản đồ,Giúp đỡ,Giới thiệu,Thoát", String.join(",", seen));
        assertEquals(0, Emulator.get(Game.menuScreen, "menuIndex"));
        Emulator.press(Emulator.LEFT);
        assertEquals(5, Emulator.get(Game.menuScreen, "menuIndex"));
    }

    @Test
    public void job6_helpAndBack() throws Exception {
        Emulator.toMenu();
        select(3);
        Emulator.await("the help", () -> Game.currentScreen == Game.helpScreen);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.await("the menu", () -> Game.currentScreen == Game.menuScreen);
    }

    @Test
    public void job7_aboutScrollsTheCreditsAndBack() throws Exception {
        Emulator.toMenu();
        select(4);
        Emulator.await("the credits", () -> Game.currentScreen == Game.creditsScreen);
        int y = (Integer) Emulator.get(Game.creditsScreen, "scrollY");
        // The first scrollY is read on entry, and the test waits until it has dropped by more than
        // 5, which shows the credits moving up.
        Emulator.await("the credits scrolling up", () -> (Integer) Emulator.get(Game.creditsScreen, "scrollY") < y - 5);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.await("the menu", () -> Game.currentScreen == Game.menuScreen);
    }

    @Test
    public void job8_exitEndsTheMidlet() throws Exception {
        Emulator.toMenu();
        assertTrue((Boolean) Emulator.get(Game.class, "running"));
        select(5);
        Emulator.await("the end", () -> !(Boolean) Emulator.get(Game.class, "running"));
        // After exit, MicroEmulator's current MIDlet must no longer be this game's.
        assertFalse("the host has taken the MIDlet down", org.microemu.MIDletBridge.getCurrentMIDlet() == CMidlet.app);
    }
}
