/*
 * Plays one short sprite animation at a point, as a reusable object: done is true while it is
 * idle, start fills in every field and clears done, and paint both draws and advances it. Each
 * paint call is one tick. Once the delay has run out, the type picks the sheet, the frame count
 * and whether the effect moves by its velocity, and done is set again when the count is reached.
 * The hit type spawns further flash effects through GameScreen2.spawnEffect. layer is 0 for type 6
 * and 1 for every other type.
 */
import javax.microedition.lcdui.Graphics;

public final class Effect extends GameObject {

    /**
     * Picks the branch in paint. Types without a case (such as 4, 6, 7, or a 0 that was not
     * swapped) reach the default branch and finish on their first tick after the delay without
     * drawing.
     */
    private byte type;
    public byte layer;
    /**
     * Counts ticks drawn; subFrame halves that rate for the two ring types.
     */
    private int frame;
    private int subFrame = 0;
    /**
     * Ticks to wait before anything moves or draws; paint only decrements it until it reaches 0.
     */
    private int delay;

    public Effect() {
        // A new effect starts finished, so it draws nothing until start is called.
        this.done = true;
    }

    public final void start(byte type, int x, int y, int velX, int velY, int delay) {
        // Every field is reset here, so a finished effect can be restarted without leftovers from
        // its last run.
        this.subFrame = 0;
        this.type = type;
        this.x = x;
        this.y = y;
        this.velX = velX;
        this.velY = velY;
        this.delay = delay;
        this.frame = 0;
        // Type 0 is randomly swapped for the hit effect.
        if (type == 0 && Assets.randomIndex(2) == 0) {
            System.out.println("exp 1b");
            this.type = 11;
        }

        if (type == 6) {
            this.layer = 0;
        } else {
            this.layer = 1;
        }

        // Clearing done last makes the effect live only after all its fields are set.
        this.done = false;
    }

    public final void paint(Graphics graphics) {
        if (this.delay > 0) {
            --this.delay;
        } else {
            switch (this.type) {
                case 1:
                    // Types 1, 2 and 3 move by their velocity and draw frames 0 to 7 or 0 to 4,
                    // one per tick, setting done on the tick after the last frame.
                    if (this.frame < 8) {
                        this.move();
                        Assets.flashSheet.drawFrame(this.frame, this.x - 5, this.y - 5, 0, graphics);
                        ++this.frame;
                        return;
                    }

                    this.done = true;
                    return;
                case 2:
                    if (this.frame < 5) {
                        this.move();
                        Assets.burstSheet.drawFrame(this.frame, this.x, this.y, 0, graphics);
                        ++this.frame;
                        return;
                    }

                    this.done = true;
                    return;
                case 3:
                    if (this.frame < 5) {
                        this.move();
                        Assets.smokeSheet.drawFrame(this.frame, this.x, this.y, 0, graphics);
                        ++this.frame;
                        return;
                    }

                    this.done = true;
                    return;
                case 5:
                    // Frame advances every second tick: frame 0 shows once, frames 1 to 8 twice
                    // each, and the tick that reaches 9 draws nothing and finishes, giving 17
                    // drawn ticks.
                    ++this.subFrame;
                    if (this.subFrame > 1) {
                        this.subFrame = 0;
                        ++this.frame;
                    }

                    if (this.frame < 9) {
                        Assets.ringSheet.drawFrame(this.frame, this.x - 32, this.y - 32, 0, graphics);
                    }

                    if (this.frame < 9) {
                        return;
                    }
                    break;
                case 8:
                    if (this.frame < 8) {
                        // Frames 0 to 7 draw the first spark frame with the last-but-one argument
                        // cycling 0, 5, 3, 7.
                        if (this.frame % 4 == 0) {
                            Assets.sparkSheet.drawFirstFrame(0, this.x, this.y, 0, graphics);
                        } else if (this.frame % 4 == 1) {
                            Assets.sparkSheet.drawFirstFrame(0, this.x, this.y, 5, graphics);
                        } else if (this.frame % 4 == 2) {
                            Assets.sparkSheet.drawFirstFrame(0, this.x, this.y, 3, graphics);
                        } else {
                            Assets.sparkSheet.drawFirstFrame(0, this.x, this.y, 7, graphics);
                        }

                        ++this.frame;
                    }

                    // The tick that moves frame from 7 to 8 also passes this test, so that tick
                    // draws twice and ends at frame 9.
                    if (this.frame >= 8 && this.frame < 20) {
                        Assets.sparkSheet.drawFrame(0, this.x, this.y, 0, graphics);
                        ++this.frame;
                    }

                    if (this.frame < 20) {
                        return;
                    }
                    break;
                case 9:
                    if (this.frame < 15) {
                        Assets.puffSheet.drawFrame(0, this.x, this.y, 0, graphics);
                        ++this.frame;
                    }

                    // Types 9 and 11 set done on the same tick that draws their last frame (the
                    // 15th and 14th).
                    if (this.frame < 15) {
                        return;
                    }
                    break;
                case 10:
                    if (this.frame < 30) {
                        int row;
                        if (this.frame / 5 == 0) {
                            // The body is tiled one pixel row at a time from row 0 down to 100
                            // above y, and only while frame / 5 is 0 to 3, which is frames 0 to
                            // 19.
                            for (row = 0; row < this.y - 100; ++row) {
                                Assets.columnSheet.drawFrame(0, this.x - 50, row, 0, graphics);
                            }
                        }

                        if (this.frame / 5 == 1) {
                            for (row = 0; row < this.y - 100; ++row) {
                                Assets.columnSheet.drawFrame(1, this.x - 50, row, 0, graphics);
                            }
                        }

                        if (this.frame / 5 == 2) {
                            for (row = 0; row < this.y - 100; ++row) {
                                Assets.columnSheet.drawFrame(2, this.x - 50, row, 0, graphics);
                            }
                        }

                        if (this.frame / 5 == 3) {
                            for (row = 0; row < this.y - 100; ++row) {
                                Assets.columnSheet.drawFrame(3, this.x - 50, row, 0, graphics);
                            }
                        }

                        // The top piece sits at y - 100 and uses frame / 5, from 0 to 5, so it
                        // keeps animating for ten ticks after the body stops; the tick that
                        // reaches frame 30 breaks out and finishes.
                        Assets.columnTopSheet.drawFrame(this.frame / 5, this.x - 50, this.y - 100, 0, graphics);
                        ++this.frame;
                        return;
                    }
                    break;
                case 11:
                    if (this.frame < 14) {
                        Assets.hitSheet.drawFrame(this.frame, this.x - 16, this.y - 16, 0, graphics);
                        // Frames 0, 3, 6, 9 and 12 each spawn three type 1 flashes whose offsets
                        // grow with the frame. At frame 3 they land at (x+6, y+3), (x-9, y+3) and
                        // (x+3, y-6). At frame 0 all three sit on the centre.
                        if (this.frame % 3 == 0) {
                            GameScreen2.spawnEffect((byte) 1, this.x + (this.frame << 1), this.y + this.frame, 0, 0, 0);
                            GameScreen2.spawnEffect((byte) 1, this.x - this.frame * 3, this.y + this.frame, 0, 0, 0);
                            GameScreen2.spawnEffect((byte) 1, this.x + this.frame, this.y - (this.frame << 1), 0, 0, 0);
                        }

                        ++this.frame;
                    }

                    if (this.frame < 14) {
                        return;
                    }
                    break;
                case 12:
                    ++this.subFrame;
                    if (this.subFrame > 1) {
                        this.subFrame = 0;
                        ++this.frame;
                    }

                    if (this.frame < 9) {
                        // Same ring and timing as type 5, but drawn with 2 where type 5 passes 0.
                        Assets.ringSheet.drawFrame(this.frame, this.x - 32, this.y - 32, 2, graphics);
                    }

                    if (this.frame < 9) {
                        return;
                    }
                    break;
                default:
                    break;
            }

            // Reached only by branches that break out of the switch after their last frame.
            this.done = true;
        }
    }
}
