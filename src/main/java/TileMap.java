/*
 * Keeps one tile map in static state: loadTiles cuts tileCount 32x32 tiles from a vertical strip
 * image, setMap stores the grid and fills tileFlags from tileTypes, and draw paints the tiles that
 * the Graphics translation leaves on screen. Cell values are 1-based tile numbers and 0 is empty.
 * The constructor must run before loadTiles, since it allocates tileImages.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{
    public static int tileSize = 32;

    private static short[][] map;
    private static byte[][] tileFlags;
    private static int mapCols;
    private static int mapRows;
    private static int mapPixelWidth;
    private static int mapPixelHeight;
    private static int startRow;
    private static int row;
    private static int startCol;
    private static int col;
    private static int startX;
    private static int x;
    private static int viewRight;
    private static int topY;
    private static int y;
    private static int viewBottom;
    private static byte[] tileTypes;
    private static Image[] tileImages;
    public static int tileCount = 28;
    private int frameSkip = 0;
    

    public TileMap()
    {
    	 tileImages = new Image[tileCount];
    }

    public static void loadTiles(int tileType)
    {
    	
    	System.out.println(new StringBuffer("Set tile ID:")
        .append(tileType).toString());

    
    	 // Tile i is the block from y = i * 32 of the sheet; drawing the sheet at -i * tileSize
    	 // into a 32x32 image keeps only that block, e.g. tile 3 covers sheet rows 96 to 127.
    	 Image tileSheet = Assets.loadImage(new StringBuffer("/img/t").append(tileType).append(".png").toString());
    	Image imgTile;
        int i = 0;
         while(true)
         {
        
       // After the last tile, types 1 to 6 get a fresh 29-entry tileTypes array of zeros; any
       // other type keeps whatever array was there.
       if( i >= tileCount) {
           switch (tileType)
           {
           case 1:
           case 2:
           case 3:
           case 4:
           case 5:
           case 6:
               TileMap.tileTypes = new byte[29];
               break;
           default:
               break;
           }
           
           break;
       }
       
        	 
        	imgTile = Image.createImage(tileSize, tileSize);
             imgTile.getGraphics().drawImage(tileSheet, 0, -i * tileSize, 0);
             tileImages[i] = imgTile;
             i++;
        	 
           
         }
    }

    public static void setMap(short[][] map)
    {
        // The array is kept, not copied; rows are taken to be as long as the first, and each cell
        // value must index tileTypes, so 0 to 28 with the 29-entry table.
        TileMap.map = map;
        mapRows = map.length;
        mapCols = TileMap.map[0].length;
        mapPixelWidth = mapCols * tileSize;
        mapPixelHeight = mapRows * tileSize;
        tileFlags = new byte[mapRows][mapCols];
        for (int row2 = 0; row2 < mapRows; row2++)
            for (int col2 = 0; col2 < mapCols; col2++)
                tileFlags[row2][col2] = tileTypes[(map[row2][col2])];
    }

    public final void draw(Graphics g)
    {
        // The first visible row and column come from the negated translation; e.g. translateY -40
        // gives startRow 1 and topY 32. maxRows and maxCols are cut to the map size: a 320-high
        // screen at translate 0 gives 11, cut to 10.
        startRow = -g.getTranslateY() / tileSize;
        startCol = -g.getTranslateX() / tileSize;
        startX = startCol * tileSize;
        viewRight = -g.getTranslateX() + Game.screenWidth;
        topY = startRow * tileSize;
        viewBottom = -g.getTranslateY() + Game.screenHeight;
        int maxRows = startRow + Game.screenHeight / tileSize + 1;
        int maxCols = startCol + Game.screenWidth / tileSize + 1;
        if (maxRows > mapPixelHeight / tileSize)
            maxRows = mapPixelHeight / tileSize;
        if (maxCols > mapPixelWidth / tileSize)
            maxCols = mapPixelWidth / tileSize;
       // frameSkip counts 1 to 4 and is reset to 0 on the fourth call.
       this.frameSkip += 1;
        if (this.frameSkip > 3) {
            row = startRow;
            for (y = topY; y < viewBottom; y += tileSize) {
                if ((row >= 0) && (row < maxRows)) {
                    col = startCol;
                    for (x = startX; x < viewRight; x += tileSize) {
                        // Value v draws tileImages[v - 1], so 1 is the first tile.
                        if ((col >= 0) && (col < maxCols) && (map[row][col] > 0))
                        {
                            g.drawImage(tileImages[(map[row][col] - 1)], x, y, 0);
                        }
                        col++;
                    }
                }
                // When the loop reaches the row at the bottom edge, map row maxRows - 1 is drawn
                // again at maxRows * tileSize; e.g. a 208-high screen at translate 0 reaches row 6
                // and redraws map row 6 at y 224, while on a 320-high screen row 10 is never
                // reached.
                if (row == viewBottom / tileSize)
                {
                    col = startCol;
                    for (x = startX; x < viewRight; x += tileSize) {
                        if ((col >= 0) && (col < maxCols) && (map[maxRows - 1][col] > 0))
                        {
                            g.drawImage(tileImages[(map[maxRows - 1][col] - 1)], x, maxRows * tileSize, 0);
                        }
                        col++;
                    }
                }
                row++;
            }
            
            this.frameSkip = 0;
        } else {
            row = startRow;
            for (y = topY; y < viewBottom; y += tileSize) {
                if ((row >= 0) && (row < maxRows)) {
                    col = startCol;
                    for (x = startX; x < viewRight; x += tileSize) {
                        if ((col >= 0) && (col < maxCols) && (map[row][col] > 0))
                        {
                            g.drawImage(tileImages[(map[row][col] - 1)], x, y, 0);
                        }
                        col++;
                    }
                }
                if (row == viewBottom / tileSize)
                {
                    col = startCol;
                    for (x = startX; x < viewRight; x += tileSize) {
                        if ((col >= 0) && (col < maxCols) && (map[maxRows - 1][col] > 0))
                        {
                            g.drawImage(tileImages[(map[maxRows - 1][col] - 1)], x, maxRows * tileSize, 0);
                        }
                        col++;
                    }
                }
                row++;
            }        
        }
    }
}
