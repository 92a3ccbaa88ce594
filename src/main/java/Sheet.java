/*
 * Draws frames cut from one image whose frames are stacked top to bottom in a single column, each
 * frameWidth by frameHeight with its left edge at x 0. The constructor precomputes each frame's
 * top row, and the draw methods differ only in their anchor and in whether the caller's transform
 * is used.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sheet {

    private int frameWidth;
    private int frameHeight;
    private int frameCount;
    private Image image;
    private int[] rowOffsets;
    private int imageHeight;

    public Sheet(Image img, int width, int height) {
        image = img;
        frameWidth = width;
        frameHeight = height;
        imageHeight = image.getHeight();
        // Integer division drops a partial frame: an image 100 pixels high with 32-pixel frames
        // gives 3 frames at rows 0, 32 and 64, leaving the last 4 rows unused.
        frameCount = imageHeight / frameHeight;
        rowOffsets = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            rowOffsets[i] = i * height;
        }
    }

    public final void drawFrame(int frameIndex,
            int x, int y, int transform, Graphics g) {
        // Out-of-range indices draw nothing; anchor 0 places the frame's top-left corner at (x,
        // y).
        if (frameIndex >= 0 && frameIndex < frameCount) {
            g.drawRegion(
                    image,
                    0,
                    rowOffsets[frameIndex],
                    frameWidth,
                    frameHeight,
                    transform,
                    x,
                    y,
                    0);
        }
    }

    // Always draws the first frame, centred on (x, y); frameIndex is ignored
    public final void drawFirstFrame(int frameIndex, int x, int y,
            int transform, Graphics g) {
        if (0 < frameCount) {
            g.drawRegion(
                    image,
                    0,
                    rowOffsets[0],
                    frameWidth,
                    frameHeight,
                    transform,
                    x,
                    y,
                    Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    // Draws untransformed, anchored at the bottom centre of the tile at (x, y)
    public final void drawCentered(int frameIndex, int x,
            int y, int transform, Graphics g) {
        // With a 16-pixel tile, (x, y) moves 8 right and 16 down, so the sprite stands on the
        // tile's bottom edge.
        x += TileMap.tileSize / 2;
        y += TileMap.tileSize;
        if (frameIndex >= 0 && frameIndex < frameCount) {
            g.drawRegion(
                    image,
                    0,
                    rowOffsets[frameIndex],
                    frameWidth,
                    frameHeight,
                    0,
                    x,
                    y,
                    Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
