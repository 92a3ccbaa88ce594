/*
 * Tests play on level 1 with the game loop stepped by the test. Each test starts from level 1
 * reloaded with the ball back at the player. The tests cover aiming and kicking the ball, head,
 * hand and body hits, survivors that cost a life when struck, the beam that clears zombies under
 * it, losing and replaying, and winning through all five stages. Many tests place the ball over an
 * actor's hit box with ballOn() and call that actor's update() directly. This checks one collision
 * without a full frame. Private fields such as dead, stage and levelPassed are read by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

// Jobs 9 (play a level) and 11 (win and lose); the game loop is stepped by the test
public class PlayTest {

    @Before
    public void level1() throws Exception {
        // freshLevel1 enters level 1 through the menu once per JVM. After that it reloads the
        // level, skips the intro and steps until the ball is back at the shooter.
        Emulator.freshLevel1();
    }

    private static Limb limb(Object actor, String name) throws Exception {
        return (Limb) Emulator.get(actor, name);
    }

    // the ball in flight over the given box
    private static void ballOn(Limb box) {
        // The ball sits 2 pixels inside the box's top-left corner with no speed and state2 0, so
        // the next update of the box's owner sees it there.
        Ball ball = GameScreen2.shooter;
        ball.setPosition(box.x + 2, box.y + 2);
        ball.velX = 0;
        ball.velY = 0;
        ball.state2 = 0;
    }

    @Test
    public void job9_aimKickBounceAndReturn() throws Exception {
        Ball ball = GameScreen2.shooter;
        // Ten frames with UP held bring the paddle to -60. The loop then allows 300 frames for the
        // ball to leave and come back to rest. A frame moving down with state2 1 counts as the
        // bounce off the top.
        CMidlet.canvas.keyPressed(Emulator.UP);
        Emulator.frames(10);
        CMidlet.canvas.keyReleased(Emulator.UP);
        assertEquals(-60, GameScreen2.paddle.angle);
        Emulator.tap(Emulator.FIRE);
        boolean left = false;
        boolean bounced = false;
        for (int i = 0; i < 300 && !(left && Emulator.ballAtRest()); i++) {
            Emulator.clearEnemies();
            Emulator.frame();
            left |= !Emulator.ballAtRest();
            bounced |= ball.velY > 0 && ball.state2 == 1;
        }
        assertTrue("kicked", left);
        assertTrue("bounced off the top", bounced);
        assertTrue("back at the player", Emulator.ballAtRest());
        assertTrue("snow falls on level 1", GameScreen2.drops.size() > 0);
    }

    // MicroEmulator closes the ball's MIDI player at the end of its sound: a later bounce still goes on
    @Test
    public void aBounceAfterTheBallSoundHasEndedGoesOn() throws Exception {
        // The first effect player is taken before playing so the test watches that same instance
        // until it is CLOSED.
        Player sound = ((Player[]) Emulator.get(SoundManager.class, "sfxPlayers"))[0];
        SoundManager.playSfx(0);
        Emulator.await("the ball sound played to its end", () -> sound.getState() == Player.CLOSED);
        Ball ball = GameScreen2.shooter;
        // The ball sits at the top edge moving up by 5. One frame must turn velY to 5 and set
        // state2 to 1.
        ball.setPosition(120, 0);
        ball.velX = 0;
        ball.velY = -5;
        ball.state2 = 0;
        Emulator.frame();
        assertEquals("the ball turned at the top", 5, ball.velY);
        assertEquals(1, ball.state2);
    }

    @Test
    public void headHitKillsAndCharges_handHitOnlyRemoves() throws Exception {
        // The charge starts at 9, so the head shot brings it to 10 and the later hand hit shows it
        // stops there. The ball's own hitCount counts the streak and drops back to 0 on the hand
        // hit.
        Player2.hitCount = 9;
        GameScreen2.shooter.hitCount = 0;
        // The zombies are never added to the sprite list, so only their own update() runs.
        Zombie zombie = new Zombie(150, GameScreen2.laneY[2], (byte) 20);
        ballOn(limb(zombie, "headBox"));
        zombie.update();
        assertTrue((Boolean) Emulator.get(zombie, "dead"));
        assertEquals(10, Player2.hitCount);
        assertEquals("the streak counts head shots", 1, GameScreen2.shooter.hitCount);
        assertEquals("the ball comes back", 2, GameScreen2.shooter.state2);

        Zombie other = new Zombie(150, GameScreen2.laneY[2], (byte) 20);
        ballOn(limb(other, "handBox"));
        other.update();
        assertFalse((Boolean) Emulator.get(other, "dead"));
        assertTrue((Boolean) Emulator.get(other, "remove"));
        assertEquals("the charge stops at 10", 10, Player2.hitCount);
        assertEquals(0, GameScreen2.shooter.hitCount);
    }

    @Test
    public void job11_aZombieAtThePlayerCostsALifeThenTheLevel_OkReplays() throws Exception {
        assertEquals(1, GameScreen2.lives);
        Zombie farther = new Zombie(100, GameScreen2.laneY[0], (byte) 21);
        Zombie right = new Zombie(200, GameScreen2.laneY[0], (byte) 21);
        GameScreen2.sprites.addElement(farther);
        GameScreen2.sprites.addElement(right);
        // A zombie at x 30 on the player's y plus 7 bites on its first update. With one life this
        // takes lives to 0 and removes the zombie at x 100 but not the one at x 200. The level is
        // lost only on the second bite.
        Zombie biter = new Zombie(30, GameScreen2.player.y + 7, (byte) 20);
        biter.update();
        assertEquals(0, GameScreen2.lives);
        assertTrue("the left half is cleared", farther.removed);
        assertFalse(right.removed);
        assertFalse(Game.gameScreen.levelLost);

        new Zombie(30, GameScreen2.player.y + 7, (byte) 20).update();
        assertTrue(Game.gameScreen.levelLost);
        // After the loss, 125 frames are stepped before the replay prompt is checked. FIRE on it
        // must give back one life on level 1.
        Emulator.frames(125);
        assertTrue("the replay prompt", (Boolean) Emulator.get(Game.gameScreen, "restart"));
        Emulator.tap(Emulator.FIRE);
        assertFalse((Boolean) Emulator.get(Game.gameScreen, "restart"));
        assertFalse(Game.gameScreen.levelLost);
        assertEquals(1, GameScreen2.lives);
        assertEquals(1, Emulator.get(GameScreen2.class, "currentLevel"));
    }

    // killed where a hand, body or shield still touches the player: the corpse costs no life
    @Test
    public void deadZombiesBiteNoMore() throws Exception {
        int y = GameScreen2.player.y;
        // Three zombies are killed at the player's height: one by a head hit, a BigZombie with
        // timer 1 by a body hit, and a ShieldZombie with the ball moved to its body box's top
        // edge. Updating each corpse once more must leave the single life.
        Zombie zombie = new Zombie(30, y, (byte) 20);
        ballOn(limb(zombie, "headBox"));
        zombie.update();
        BigZombie big = new BigZombie(30, y + 7, (byte) 25);
        big.timer = 1;
        ballOn(limb(big, "bodyBox"));
        big.update();
        ShieldZombie shielded = new ShieldZombie(40, y, (byte) 26);
        Limb body = limb(shielded, "bodyBox");
        ballOn(body);
        GameScreen2.shooter.setPosition(body.x + 2, body.y);
        shielded.update();
        Actor[] dead = {zombie, big, shielded};
        for (int i = 0; i < dead.length; i++) {
            assertTrue((Boolean) Emulator.get(dead[i], "dead"));
            dead[i].update();
        }
        assertEquals(1, GameScreen2.lives);
        assertFalse(Game.gameScreen.levelLost);
    }

    @Test
    public void hittingASurvivorCostsALife() throws Exception {
        // With one life, the first bubble hit takes lives to 0 and removes the doctor. The second,
        // with no life left, loses the level.
        GameScreen2.lives = 1;
        Doctor doctor = new Doctor(150, GameScreen2.laneY[2], (byte) 19);
        ballOn(limb(doctor, "bubble"));
        doctor.update();
        assertEquals(0, GameScreen2.lives);
        assertTrue(doctor.removed);
        assertFalse(Game.gameScreen.levelLost);
        Doctor another = new Doctor(150, GameScreen2.laneY[2], (byte) 19);
        ballOn(limb(another, "bubble"));
        another.update();
        assertTrue("no life left: the level is lost", Game.gameScreen.levelLost);
    }

    @Test
    public void aSwitchBeamDestroysTheZombiesUnderIt() throws Exception {
        LightBeam beam = new LightBeam(120, 0, (byte) 52);
        Zombie under = new Zombie(110, GameScreen2.laneY[3], (byte) 22);
        Zombie aside = new Zombie(190, GameScreen2.laneY[3], (byte) 22);
        GameScreen2.sprites.addElement(under);
        GameScreen2.sprites.addElement(aside);
        Player2.hitCount = 0;
        // The ball at 122, 2 touches the beam at x 120. That clears the lane-3 zombie at x 110,
        // leaves the one at 190 and adds one to the charge.
        GameScreen2.shooter.setPosition(122, 2);
        GameScreen2.shooter.state2 = 0;
        beam.update();
        assertTrue(under.removed);
        assertFalse(aside.removed);
        assertEquals(1, Player2.hitCount);
    }

    @Test
    public void job11_allFiveStagesClearedWinSaveAndGoOn() throws Exception {
        // Starting unlockedLevel at 1 means the win must raise it to 2.
        GameScreen2.unlockedLevel = 1;
        int lastStage = 0;
        // Up to 20000 frames are stepped with enemies cleared each time. Stage may only stay the
        // same or rise by one per frame, and the last stage seen must be 5.
        for (int i = 0; i < 20000 && !(Boolean) Emulator.get(Game.gameScreen, "levelPassed"); i++) {
            Emulator.clearEnemies();
            Emulator.frame();
            int stage = (Integer) Emulator.get(GameScreen2.class, "stage");
            assertTrue("stages follow one another", stage == lastStage || stage == lastStage + 1);
            lastStage = stage;
        }
        assertEquals(5, lastStage);
        assertTrue((Boolean) Emulator.get(Game.gameScreen, "levelPassed"));
        assertTrue(GameScreen2.levelCleared[1]);
        assertEquals(2, GameScreen2.unlockedLevel);
        // Byte 0 of ZFsave follows levelCleared[1] and byte 12 holds the unlocked level, as the
        // later test's 5 also shows.
        byte[] saved = Assets.read("ZFsave");
        assertEquals(1, saved[0]);
        assertEquals(2, saved[12]);
        Emulator.tap(Emulator.FIRE);
        assertEquals("the next level not cleared", 2, Emulator.get(GameScreen2.class, "currentLevel"));
    }

    @Test
    public void winningAnEarlierLevelAgainKeepsTheLaterOnesUnlocked() throws Exception {
        // Setting stage 5 with waveIndex 1 of a waveCount of 1 lets 125 frames pass the level. An
        // unlocked level of 5 must then stay 5 in memory and in the save.
        GameScreen2.unlockedLevel = 5;
        Emulator.set(GameScreen2.class, "stage", 5);
        Emulator.set(Game.gameScreen, "waveIndex", (byte) 1);
        Emulator.set(Game.gameScreen, "waveCount", 1);
        Emulator.frames(125);
        assertTrue((Boolean) Emulator.get(Game.gameScreen, "levelPassed"));
        assertEquals(5, GameScreen2.unlockedLevel);
        assertEquals(5, Assets.read("ZFsave")[12]);
    }
}
