/*
 * Marks levels 1 and 2 cleared in the save, then chooses New game. Loading must begin, level 1
 * must start, the first two save bytes must be back to 0 and the title image must be dropped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 3: new game
public class NewGameTest {

    @Test
    public void newGameClearsTheProgressAndStartsLevel1() throws Exception {
        Emulator.toMenu();
        GameScreen2.levelCleared[1] = true;
        GameScreen2.levelCleared[2] = true;
        Assets.writeSave();
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.await("loading", () -> (Integer) Emulator.get(Game.menuScreen, "loadProgress") > 0);
        Emulator.await("level 1", () -> Game.currentScreen == Game.gameScreen);
        assertEquals(1, Emulator.get(GameScreen2.class, "currentLevel"));
        byte[] saved = Assets.read("ZFsave");
        assertEquals(0, saved[0]);
        assertEquals(0, saved[1]);
        assertTrue("the menu's images are dropped", Assets.titleImage == null);
    }
}
