import javax.microedition.lcdui.Graphics;

public final class ShieldZombie extends Actor {

    private int animTick, moveTick, deadTick;
    private int speed, moveDelay;
    private int frameCount4;
    private int frameIndex;
    private Limb bodyBox;
    private Limb shieldBox;
    private Limb armBox;
    private boolean dead, remove;
    private int deadFrames;
    private int bobDir;


    public ShieldZombie(int xPos, int yPos, byte type) {
        super(xPos, yPos, (byte) 26);
        bobDir = -1;
        frameIndex = animTick = moveTick = deadTick = 0;
        if (Assets.shieldSheet == null) {
            Assets.shieldSheet = new Sheet(Assets.loadImage("/img/zom_shield.png"), 56, 60);
        }
        speed = 1;
        moveDelay = 2;
        frameCount4 = 2;
        state = -1;
        deadFrames = 2;
        bodyBox = new Limb(xPos, yPos, (byte) 35);
        shieldBox = new Limb(xPos, yPos, (byte) 50);
        armBox = new Limb(xPos, yPos, (byte) 51);
        setSize(56, 60);
    }

    public final void tick() {
        if (dead) {
            return;
        }
        moveTick++;
        if (moveTick > moveDelay) {
            translate(-speed, 0);
            shieldBox.translate(-speed, 0);
            armBox.translate(-speed, 0);
            bodyBox.translate(-speed, 0);
            if (y > GameScreen.player.y && x < GameScreen.player.x + 120) {
                translate(0, -1);
                shieldBox.translate(0, -1);
                armBox.translate(0, -1);
                bodyBox.translate(0, -1);
            }
            if (y < GameScreen.player.y && x < GameScreen.player.x + 120) {
                translate(0, 1);
                shieldBox.translate(0, 1);
                armBox.translate(0, 1);
                bodyBox.translate(0, 1);
            }
            moveTick = 0;
        }
    }

    public final void update() {
        if (!dead) {
            if (bodyBox.overlaps(GameScreen.player)) {
                // reaching the player costs a life and clears the enemies on the left half
                if (GameScreen.lives > 0) {
                    for (int i = 0; i < GameScreen.sprites.size(); i++) {
                        Actor sprite = (Actor) GameScreen.sprites.elementAt(i);
                        if (sprite.state == -1 && sprite.x < Game.screenWidth >> 1) {
                            sprite.removed = true;
                            GameScreen.spawnEffect((byte) 5, sprite.x + (sprite.width >> 1), sprite.y, 0, 0, 0);
                            GameScreen.spawnEffect((byte) 10, sprite.x + (sprite.width >> 1), sprite.y + sprite.height + 55, 0, 0, 0);
                        }
                    }
                    GameScreen.lives--;
                    CMidlet.vibrate(100);
                    GameScreen.shakeTimer = 10;
                    return;
                } else {
                    Game.gameScreen.levelEnding = true;
                    Game.gameScreen.levelLost = true;
                }
            }
            if (IntroScene.done) {
                if (shieldBox.containsPoint(Game.gameScreen.centerX, Game.gameScreen.centerY) || bodyBox.containsPoint(Game.gameScreen.centerX, Game.gameScreen.centerY)) {
                    targeted = true;
                }
            }
            if (!Game.gameScreen.bombActive) {
                // a shot on the shield only pushes the zombie back
                if (shieldBox.overlaps(GameScreen.shooter) || armBox.overlaps(GameScreen.shooter)) {
                    if (GameScreen.shooter.status != 2 && (GameScreen.shooter.x != Game.gameScreen.shooterX || GameScreen.shooter.y != Game.gameScreen.shooterY)) {
                        SoundManager.playSfx(0);
                        if (!Game.gameScreen.shieldActive) {
                            GameScreen.shooter.status = 2;
                        }
                        translate(20, 0);
                        shieldBox.translate(20, 0);
                        armBox.translate(20, 0);
                        bodyBox.translate(20, 0);
                        GameScreen.shooter.shotCount = 0;
                    }
                }
                if (bodyBox.overlaps(GameScreen.shooter) && GameScreen.shooter.status != 2) {
                    if (GameScreen.shooter.x != Game.gameScreen.shooterX || GameScreen.shooter.y != Game.gameScreen.shooterY) {
                        if (!Game.gameScreen.rapidFireActive && !Game.gameScreen.shieldActive && !Game.gameScreen.bombActive && GameScreen.player.hitCount < 10) {
                            GameScreen.player.hitCount++;
                        }
                        SoundManager.playSfx(1);
                        GameScreen.spawnEffect((byte) 11, bodyBox.x + (bodyBox.width >> 1), bodyBox.y + (bodyBox.height >> 1), 0, 0, 0);
                        GameScreen.spawnEffect((byte) 8, bodyBox.x, bodyBox.y - 20, 0, 0, 0);
                        GameScreen.shooter.shotCount++;
                        if (GameScreen.shooter.shotCount == 3) {
                            GameScreen.shooter.shotCount = 0;
                            GameScreen.spawnEffect((byte) 9, bodyBox.x, bodyBox.y - 35, 0, 0, 0);
                        }
                        if (!Game.gameScreen.shieldActive) {
                            GameScreen.shooter.status = 2;
                        }
                        bodyBox = null;
                        dead = true;
                        frameIndex = frameCount4;
                        animTick = 0;
                    }
                }
            }
        }
        if (!remove && (shieldBox.overlaps(GameScreen.player) || armBox.overlaps(GameScreen.player))) {
            if (GameScreen.lives > 0) {
                for (int i = 0; i < GameScreen.sprites.size(); i++) {
                    Actor sprite = (Actor) GameScreen.sprites.elementAt(i);
                    if (sprite.state == -1 && sprite.x < Game.screenWidth >> 1) {
                        sprite.removed = true;
                        GameScreen.spawnEffect((byte) 5, sprite.x + (sprite.width >> 1), sprite.y, 0, 0, 0);
                        GameScreen.spawnEffect((byte) 10, sprite.x + (sprite.width >> 1), sprite.y + sprite.height + 55, 0, 0, 0);
                    }
                }
                GameScreen.lives--;
                CMidlet.vibrate(100);
                GameScreen.shakeTimer = 10;
            } else {
                Game.gameScreen.levelEnding = true;
                Game.gameScreen.levelLost = true;
            }
        }
    }

    public final void paint(Graphics g) {
        if (!dead) {
            animTick++;
            if (animTick > 8) {
                shieldBox.translate(0, bobDir);
                bobDir = -bobDir;
                frameIndex++;
                animTick = 0;
            }
            if (frameIndex >= frameCount4) {
                frameIndex = 0;
            }
            g.drawImage(Assets.shieldImage, shieldBox.x, shieldBox.y, 0);
            Assets.shieldSheet.draw(frameIndex, super.x, super.y, 0, g);

            // crosshair over a targeted enemy
            if (targeted) {
                g.setColor(65280);
                g.drawArc(super.x, super.y, 10, 10, 0, 360);
                g.drawArc(super.x - 5, super.y - 5, 20, 20, 0, 360);
                g.drawLine(super.x - 5, super.y + 5, super.x + 15, super.y + 5);
                g.drawLine(super.x + 5, super.y - 5, super.x + 5, super.y + 15);
            }
        } else {
            deadTick++;
            if (deadTick > 100) {
                remove = true;
            }
            animTick++;
            if (animTick > 8) {
                frameIndex++;
                animTick = 0;
            }
            if (frameIndex >= frameCount4 + deadFrames - 1) {
                frameIndex = frameCount4 + deadFrames - 1;
            }
            if (frameIndex != frameCount4 + deadFrames - 1) {
                g.drawImage(Assets.shieldImage, shieldBox.x, shieldBox.y, 0);
            }
            Assets.shieldSheet.draw(frameIndex, super.x, super.y, 0, g);
        }
        if (remove) {
            removed = true;
        }
    }
}
