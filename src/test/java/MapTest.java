/*
 * Drives the world map with held arrow keys. moveTo() takes a dot's screen point as the panel
 * offset plus the dot's coordinate plus 2. It holds the horizontal arrow and then the vertical one
 * until the crosshair is within a pixel of that point. With the save giving 2 as the highest
 * unlocked level, the third dot stays unselected and FIRE starts no loading. The second dot
 * selects level 2, and the left soft key loads it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 5: the world map
public class MapTest {

    private static int get(String field) throws Exception {
        return (Integer) Emulator.get(GameScreen2.menu, field);
    }

    // holds an arrow until the crosshair reaches the dot's middle
    private static void moveTo(int dot) throws Exception {
        // For example, panelX 10 and a dotX of 30 give a target x of 42.
        int x = get("panelX") + ((int[]) Emulator.get(GameScreen2.menu, "dotX"))[dot] + 2;
        int y = get("panelY") + ((int[]) Emulator.get(GameScreen2.menu, "dotY"))[dot] + 2;
        hold(get("cursorX") > x ? Emulator.LEFT : Emulator.RIGHT, "cursorX", x);
        hold(get("cursorY") > y ? Emulator.UP : Emulator.DOWN, "cursorY", y);
    }

    private static void hold(int key, String field, int target) throws Exception {
        CMidlet.canvas.keyPressed(key);
        Emulator.await(field, () -> Math.abs(get(field) - target) <= 1);
        // The key is released as soon as the crosshair is close enough, so it stops near the dot.
        CMidlet.canvas.keyReleased(key);
        Thread.sleep(100);
    }

    @Test
    public void lockedDotsDoNothingAndAnUnlockedOneLoadsItsLevel() throws Exception {
        Emulator.toMenu();
        GameScreen2.unlockedLevel = 2;
        Assets.writeSave();
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.await("the map", () -> Game.currentScreen == GameScreen2.menu);

        moveTo(2);
        Thread.sleep(200);
        assertEquals("level 3 is locked", -1, get("selected"));
        Emulator.press(Emulator.FIRE);
        Thread.sleep(200);
        assertFalse((Boolean) Emulator.get(GameScreen2.menu, "loading"));

        moveTo(1);
        Emulator.await("level 2 under the crosshair", () -> get("selected") == 1);
        // The name's scroll position must reach the full length of "vung-dat-chet", 13 characters,
        // before the level is chosen.
        Emulator.await("its name", () -> Fonts.scrollPos == "vung-dat-chet".length());
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.await("level 2", () -> Game.currentScreen == Game.gameScreen);
        assertEquals(2, Emulator.get(GameScreen2.class, "currentLevel"));
        assertTrue(Game.gameScreen == Game.currentScreen);
    }
}
