/*
 * Runs a boss fight in which the boss opens its head on a fixed cycle and sends two enemies into
 * random lanes, with the enemy types chosen by the current phase. Each time the shooter touches
 * the currently exposed eye, the phase advances. After the seventh eye, a finale resets the
 * player's power-ups and sets the static defeated flag. From then on, update marks an eye as
 * targeted when the screen centre lies inside it, and once all seven are marked a timed series of
 * effects plays and the boss is removed. paint draws the body, eyes and head in two alternating
 * animation frames, plus markers on targeted eyes.
 */
import javax.microedition.lcdui.Graphics;

public final class BossEnemy extends Actor {
    private int frameTimer;
    private int angryTimer;
    private int attackTimer;
    private int finaleTimer;
    /**
     * Index of the eye currently exposed and of the spawn pattern in use. It runs from 0 to 7, and
     * 7 means every eye has been hit.
     */
    private int phase;
    private Limb[] eyes;
    private int deathTimer;
    /**
     * Static count of targeted eyes, recomputed on each update after defeat.
     */
    public static int eyesHit;
    /**
     * Static flag set when the finale fires. It switches update onto the targeting and
     * death-sequence path.
     */
    public static boolean defeated;
    private boolean headOpen;
    private int lane;

    public BossEnemy(int x, int y, byte kind) {
        // The position and kind arguments are ignored: the boss uses kind 29 and is placed further
        // down from the screen size.
        super(0, 0, (byte) 29);
        this.frameTimer = 0;
        this.attackTimer = 0;
        this.angryTimer = 0;
        this.finaleTimer = 0;
        this.phase = 0;
        this.eyes = new Limb[7];
        this.deathTimer = 0;
        this.state = -1;

        // images are shared through Assets and loaded only once
        if (Assets.bossSprite == null) {
            Assets.bossSprite = new Sheet(Assets.loadImage("/img/boss.png"), 136, 120);
        }
        if (Assets.eyesSprite == null) {
            Assets.eyesSprite = new Sheet(Assets.loadImage("/img/eyes.png"), 26, 26);
        }
        if (Assets.headSprite == null) {
            Assets.headSprite = new Sheet(Assets.loadImage("/img/head_boss.png"), 40, 52);
        }

        int bossX;
        // Wider screens keep the boss 68 pixels from the right edge, and narrower ones keep it 58
        // pixels away.
        if (Game.screenWidth >= 240) {
            bossX = Game.screenWidth - 68;
        } else {
            bossX = Game.screenWidth - 58;
        }

        // Centres the 120-pixel-high sprite vertically and then lowers it 80 pixels. On a
        // 320-pixel screen, bossY is (200>>1)+80 = 180.
        int bossY = (Game.screenHeight - 120 >> 1) + 80;
        this.setPosition(bossX, bossY);

        // All seven eyes start at the boss position, with kinds 60 to 66.
        for (int i = 0; i < 7; i++) {
            this.eyes[i] = new Limb(bossX, bossY, (byte) (i + 60));
        }
    }

    public final void update() {
        // angryTimer runs from 1 to 151 and then restarts at 0. The head is open from 101 to 150,
        // and enemies spawn exactly once per cycle, at 101.
        ++this.angryTimer;
        if (this.angryTimer > 100) {
            this.headOpen = true;
        }

        if (this.angryTimer == 101) {
            // The phase picks the pair of enemies. Each enemy enters at the first lane x with its
            // own randomly drawn lane y, so both can land in the same lane. Phase 7 matches no
            // case and spawns nothing, but the vibration below still runs.
            switch (this.phase) {
            case 0: {
                this.lane = Assets.randomIndex(5);
                // activeSprite is overwritten by the second spawn of each pair, so afterwards it
                // refers to the later enemy.
                GameScreen2.activeSprite = new Zombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 20);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new Zombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 22);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                GameScreen2.shakeTimer = 50;
                break;
            }
            case 1: {
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new Zombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 23);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new Zombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 21);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                GameScreen2.shakeTimer = 50;
                break;
            }
            case 2: {
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new Zombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 23);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new Zombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 23);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                GameScreen2.shakeTimer = 50;
                break;
            }
            case 3: {
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new Zombie2(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 24);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new Zombie2(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 24);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                GameScreen2.shakeTimer = 50;
                break;
            }
            case 4: {
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new BigZombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 25);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new BigZombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 25);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                GameScreen2.shakeTimer = 50;
                break;
            }
            case 5: {
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new ShieldZombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 26);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new Zombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 23);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                GameScreen2.shakeTimer = 50;
                break;
            }
            case 6: {
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new ShieldZombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 26);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                this.lane = Assets.randomIndex(5);
                GameScreen2.activeSprite = new BigZombie(GameScreen2.laneX[0], GameScreen2.laneY[this.lane], (byte) 25);
                GameScreen2.sprites.addElement(GameScreen2.activeSprite);
                GameScreen2.shakeTimer = 50;
                break;
            }
            }
            CMidlet.vibrate(100);
        }
        if (this.angryTimer > 150) {
            this.headOpen = false;
            this.angryTimer = 0;
        }
        // attackTimer cycles from 1 to 101. The current eye can be hit only while the timer is
        // above 50, and paint shows that eye's exposed frame during the same window.
        ++this.attackTimer;
        // The phase < 7 test keeps eyes[phase] in range. A hit needs the shooter over the current
        // eye, not already in state2 2, and no bomb active. Setting state2 to 2 blocks a second
        // hit from the same contact for as long as that state holds.
        if (this.phase < 7 && this.attackTimer > 50 && this.eyes[this.phase].overlaps(GameScreen2.shooter) && GameScreen2.shooter.state2 != 2 && !Game.gameScreen.bombActive) {
            SoundManager.playSfx(1);
            GameScreen2.shooter.state2 = 2;
            GameScreen2.spawnEffect((byte) 11, this.eyes[this.phase].x + (this.eyes[this.phase].width >> 1), this.eyes[this.phase].y + (this.eyes[this.phase].height >> 1), 0, 0, 0);
            ++this.phase;
        }
        if (this.attackTimer > 100) {
            this.attackTimer = 0;
        }

        // The finale waits 20 updates after the seventh eye. defeated is set in the same step, so
        // this block fires only once.
        if (this.phase == 7 && !BossEnemy.defeated) {
            ++this.finaleTimer;
            if (this.finaleTimer == 20) {
                Game.gameScreen.bombActive = false;
                Game.gameScreen.shieldActive = false;
                Game.gameScreen.rapidFireActive = false;
                GameScreen2.resetStats();
                GameScreen2.player.hitCount = 0;
                Game.keys[4] = true;
                GameScreen2.paddle.angle = -60;
                Game.gameScreen.bombActive = true;
                this.finaleTimer = 0;
                BossEnemy.defeated = true;
                GameScreen2.shakeTimer = 100;
                CMidlet.vibrate(200);
            }
        }
        if (BossEnemy.defeated) {
            // Targeting needs the intro to be done; until then, all marks are cleared and the
            // phase goes back to 0.
            if (IntroScene.done) {
                for (int i = 0; i < 7; ++i) {
                    // An eye becomes targeted when the screen centre lies inside it, and the mark
                    // stays set while the intro remains done.
                    if (this.eyes[i].containsPoint(Game.gameScreen.centerX, Game.gameScreen.centerY)) {
                        this.eyes[i].targeted = true;
                    }
                }
            } else {
                for (int i = 0; i < 7; ++i) {
                    this.eyes[i].targeted = false;
                }
                this.phase = 0;
            }
            // The count restarts from zero on every update, so eyesHit always equals the number of
            // eyes marked right now.
            BossEnemy.eyesHit = 0;
            for (int i = 0; i < 7; ++i) {
                if (this.eyes[i].targeted) {
                    ++BossEnemy.eyesHit;
                }
            }
            if (BossEnemy.eyesHit == 7) {
                // deathTimer counts the updates during which all seven eyes are marked. Effects
                // fire every 5 updates from 20 to 60, with larger bursts at 20 and 45, and the
                // boss is removed at 65. Each return only skips the remaining timer checks.
                ++this.deathTimer;
                if (this.deathTimer == 20 || this.deathTimer == 45) {
                    SoundManager.playSfx(1);
                    GameScreen2.spawnEffect((byte) 10, this.x + (this.width >> 1), this.y + this.height + 55, 0, 0, 0);
                    GameScreen2.spawnEffect((byte) 10, this.x + (this.width >> 1) + 20, this.y + this.height + 20, 0, 0, 0);
                    GameScreen2.spawnEffect((byte) 10, this.x + (this.width >> 1) - 20, this.y + this.height + 10, 0, 0, 0);
                    GameScreen2.spawnEffect((byte) 10, this.x + (this.width >> 1) + 10, this.y + this.height, 0, 0, 0);
                    GameScreen2.spawnEffect((byte) 5, this.x + 10, this.y - 20, 0, 0, 0);
                    return;
                }
                if (this.deathTimer == 25 || this.deathTimer == 50) {
                    GameScreen2.spawnEffect((byte) 5, this.x - 10, this.y - 40, 0, 0, 0);
                    return;
                }
                if (this.deathTimer == 30 || this.deathTimer == 55) {
                    GameScreen2.spawnEffect((byte) 5, this.x, this.y - 30, 0, 0, 0);
                    return;
                }
                if (this.deathTimer == 35 || this.deathTimer == 60) {
                    GameScreen2.spawnEffect((byte) 5, this.x - 20, this.y - 50, 0, 0, 0);
                    return;
                }
                if (this.deathTimer == 40) {
                    GameScreen2.spawnEffect((byte) 5, this.x - 10, this.y - 40, 0, 0, 0);
                    GameScreen2.spawnEffect((byte) 5, this.x + 20, this.y - 50, 0, 0, 0);
                    return;
                }
                if (this.deathTimer == 65) {
                    GameScreen2.spawnEffect((byte) 5, this.x - 10, this.y - 40, 0, 0, 0);
                    GameScreen2.spawnEffect((byte) 5, this.x + 20, this.y - 50, 0, 0, 0);
                    this.removed = true;
                }
            }
        } else {
            // Before defeat, no eye keeps a mark.
            for (int i = 0; i < 7; ++i) {
                this.eyes[i].targeted = false;
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        // frameTimer values 1 to 8 use the alternate body frame with the eyes and head nudged, and
        // 9 to 17 use the base frame. The reset at 17 gives a 17-call cycle.
        ++this.frameTimer;
        if (this.frameTimer > 8) {
            Assets.bossSprite.drawCentered(0, this.x, this.y, 0, g);
            // Only eyes 0 to 5 are drawn here, with frame i*2, and the current phase's eye
            // switches to i*2+1 while it can be hit. Eye 6 is drawn below with frame 12, and only
            // when the phase is 6 during that window.
            if (this.attackTimer <= 50) {
                for (int i = 0; i < 6; i++) {
                    Assets.eyesSprite.drawFrame(i * 2, this.eyes[i].x, this.eyes[i].y, 0, g);
                }
            } else {
                for (int i = 0; i < 6; i++) {
                    if (i == this.phase) {
                        Assets.eyesSprite.drawFrame(i * 2 + 1, this.eyes[i].x, this.eyes[i].y, 0, g);
                    } else {
                        Assets.eyesSprite.drawFrame(i * 2, this.eyes[i].x, this.eyes[i].y, 0, g);
                    }
                }
            }
            // Head frame 2 is the open head. The closed head uses frame 0 or 1 to match the body
            // animation.
            if (!this.headOpen) {
                Assets.headSprite.drawFrame(0, this.x - 34, this.y - 76, 0, g);
            } else {
                Assets.headSprite.drawFrame(2, this.x - 33, this.y - 76, 0, g);
            }
            if (this.attackTimer > 50 && this.phase == 6) {
                // While the head is open, the last eye is drawn further left and lower.
                if (this.angryTimer > 100) {
                    Assets.eyesSprite.drawFrame(12, this.eyes[6].x - 7, this.eyes[6].y + 4, 0, g);
                } else {
                    Assets.eyesSprite.drawFrame(12, this.eyes[6].x, this.eyes[6].y, 0, g);
                }
            }
        } else {
            Assets.bossSprite.drawCentered(1, this.x, this.y, 0, g);
            if (this.attackTimer <= 50) {
                for (int i = 0; i < 6; i++) {
                    Assets.eyesSprite.drawFrame(i * 2, this.eyes[i].x, this.eyes[i].y + 1, 0, g);
                }
            } else {
                for (int i = 0; i < 6; i++) {
                    if (i == this.phase) {
                        Assets.eyesSprite.drawFrame(i * 2 + 1, this.eyes[i].x, this.eyes[i].y + 1, 0, g);
                    } else {
                        Assets.eyesSprite.drawFrame(i * 2, this.eyes[i].x, this.eyes[i].y + 1, 0, g);
                    }
                }
            }
            if (!this.headOpen) {
                Assets.headSprite.drawFrame(1, this.x - 34, this.y - 76, 0, g);
            } else {
                Assets.headSprite.drawFrame(2, this.x - 33, this.y - 74, 0, g);
            }
            if (this.attackTimer > 50 && this.phase == 6) {
                if (this.angryTimer > 100) {
                    Assets.eyesSprite.drawFrame(12, this.eyes[6].x - 7, this.eyes[6].y + 6, 0, g);
                } else {
                    Assets.eyesSprite.drawFrame(12, this.eyes[6].x - 1, this.eyes[6].y + 2, 0, g);
                }
            }
        }
        if (this.frameTimer > 16) {
            this.frameTimer = 0;
        }

        // A targeted eye gets a green marker: circles of diameter 10 and 20 centred on (x+5, y+5),
        // and a cross through that same point.
        for (int i = 0; i < 7; ++i) {
            if (this.eyes[i].targeted) {
                int eyeX = this.eyes[i].x;
                int eyeY = this.eyes[i].y;
                g.setColor(0xFF00);
                g.drawArc(eyeX, eyeY, 10, 10, 0, 360);
                g.drawArc(eyeX - 5, eyeY - 5, 20, 20, 0, 360);
                g.drawLine(eyeX - 5, eyeY + 5, eyeX + 10 + 5, eyeY + 5);
                g.drawLine(eyeX + 5, eyeY - 5, eyeX + 5, eyeY + 10 + 5);
            }
        }
    }
}
