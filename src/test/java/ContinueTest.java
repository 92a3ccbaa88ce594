/*
 * Saves level 1 as cleared, then clears it in memory. Continue therefore starting level 2 shows
 * that it follows the stored save.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 4: continue
public class ContinueTest {

    @Test
    public void continueStartsTheFirstLevelNotCleared() throws Exception {
        Emulator.toMenu();
        GameScreen2.levelCleared[1] = true;
        Assets.writeSave();
        GameScreen2.levelCleared[1] = false;
        Emulator.press(Emulator.FIRE);
        Emulator.await("the game", () -> Game.currentScreen == Game.gameScreen);
        assertEquals(2, Emulator.get(GameScreen2.class, "currentLevel"));
    }
}
