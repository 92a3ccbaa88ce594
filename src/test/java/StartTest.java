import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Job 1 (start) and job 18 (pausing the MIDlet)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    @Test
    public void job01_logoPromptTitleMenu() throws Exception {
        Emulator.start();
        assertTrue("the logo comes first", Emulator.sawSplash);
        assertEquals("Bật âm thanh ?", Emulator.get(Game.optionsScreen, "title"));
        // SOFT_LEFT accepts the prompt, which must leave the music volume at 3 and the music
        // player started.
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.await("the title", () -> Game.currentScreen == Game.menuScreen);
        assertEquals(3, SoundManager.musicVolume);
        assertEquals(Player.STARTED, ((Player) Emulator.get(SoundManager.class, "musicPlayer")).getState());
        assertTrue((Boolean) Emulator.get(Game.menuScreen, "titleShowing"));
        Emulator.press(Emulator.DOWN);
        Emulator.await("the main menu", () -> !(Boolean) Emulator.get(Game.menuScreen, "titleShowing"));
        int angle = ((Spotlight) Emulator.get(Game.menuScreen, "light")).angle;
        Emulator.await("the spotlight sweeping", () -> ((Spotlight) Emulator.get(Game.menuScreen, "light")).angle != angle);
    }

    @Test
    public void job01_noMutes() throws Exception {
        Emulator.start();
        // The prompt is shown again explicitly before it is answered.
        Game.optionsScreen.show();
        // SOFT_RIGHT refuses the prompt, so both music and effects volumes must be 0.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.await("the title", () -> Game.currentScreen == Game.menuScreen);
        assertEquals(0, SoundManager.musicVolume);
        assertEquals(0, SoundManager.sfxVolume);
    }

    @Test
    public void job18_pauseAndResume() throws Exception {
        Emulator.start();
        SoundManager.setMusicVolume(3);
        SoundManager.playMusic("/zf1.mid");
        Spotlight light = (Spotlight) Emulator.get(Game.menuScreen, "light");
        CMidlet.app.pauseApp();
        // The first sleep lets the loop stop before the angle is sampled, and the second sleep
        // shows that the angle stays the same.
        Thread.sleep(200);
        int angle = light.angle;
        Thread.sleep(300);
        assertEquals("the loop stands", angle, light.angle);
        assertNotEquals(Player.STARTED, ((Player) Emulator.get(SoundManager.class, "musicPlayer")).getState());
        CMidlet.app.startApp();
        Emulator.await("the loop running", () -> light.angle != angle);
        assertEquals(Player.STARTED, ((Player) Emulator.get(SoundManager.class, "musicPlayer")).getState());
        assertFalse((Boolean) Emulator.get(Game.class, "paused"));
    }
}
