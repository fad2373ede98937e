/*
 * Loads a layered tile map and its collision grid from a resource, draws it, and answers whether a
 * box may move in one of four directions. load reads the header, tile layers and shapes, then
 * loadImages fetches one tileset image per layer; paint and drawTop need both steps, while canMove
 * needs only load. paint draws every layer but the last, either straight from the tilesets or
 * through an off-screen cache that wraps around on both axes and is refreshed only where new tiles
 * scroll in. drawTop draws the last layer alone. onResized builds that cache, and onMoved forces a
 * full redraw after a large jump.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap extends Widget
{

   /**
    * Tile offsets (dx, dy) for the own cell (0) and its eight neighbours, clockwise on screen from
    * the right (1) through below (3), left (5) and above (7).
    */
   private static final byte[][] DIR_OFFSETS = new byte[9][];
   /**
    * For each canMove direction, the own cell plus the three neighbours on that side: 0 samples
    * the right column, 1 the row below, 2 the left column and 3 the row above.
    */
   private static final byte[][] DIR_SAMPLE_INDICES = new byte[4][];
   /**
    * Tile index per layer in row-major order (row * cols + col); -1 marks an empty cell.
    */
   private short[][] tiles;
   /**
    * Collision shape per cell, indexed [row][col]; canMove treats codes 1 to 5 as partial blockers
    * and any other value as open.
    */
   private byte[][] shapes;
   private String[] names;
   private Image[] images;
   private int layerCount;
   private int tileWidth;
   private int tileHeight;
   private int cols;
   private int rows;
   /**
    * Static, so it applies to every map; onResized reads it to build the cache, and paint reads it
    * to choose between the cached and direct paths.
    */
   public static boolean useCache = true;
   /**
    * Makes paint redraw the whole visible tile range into the cache; it is set on construction, on
    * resize, and by onMoved when the view jumps more than one tile.
    */
   private boolean dirty;
   private Image cacheImage;
   private Graphics cacheGraphics;
   private int cacheWidth;
   private int cacheHeight;
   /**
    * Tile range last written to the cache; paint compares it with the new range to find the
    * columns and rows that just became visible.
    */
   private int lastLeft;
   private int lastTop;
   private int lastRight;
   private int lastBottom;

   static
   {
      DIR_OFFSETS[0] = new byte[] {
         0, 0
      };
      DIR_OFFSETS[1] = new byte[] {
         1, 0
      };
      DIR_OFFSETS[2] = new byte[] {
         1, 1
      };
      DIR_OFFSETS[3] = new byte[] {
         0, 1
      };
      DIR_OFFSETS[4] = new byte[] {
         - 1, 1
      };
      DIR_OFFSETS[5] = new byte[] {
         - 1, 0
      };
      DIR_OFFSETS[6] = new byte[] {
         - 1, - 1
      };
      DIR_OFFSETS[7] = new byte[] {
         0, - 1
      };
      DIR_OFFSETS[8] = new byte[] {
         1, - 1
      };
      DIR_SAMPLE_INDICES[0] = new byte[] {
         0, 8, 1, 2
      };
      DIR_SAMPLE_INDICES[1] = new byte[] {
         0, 2, 3, 4
      };
      DIR_SAMPLE_INDICES[2] = new byte[] {
         0, 4, 5, 6
      };
      DIR_SAMPLE_INDICES[3] = new byte[] {
         0, 6, 7, 8
      };
   }

   public TileMap()
   {
      dirty = true;
   }

   /**
    * Resource format: tileWidth, tileHeight, cols and rows as shorts, an unsigned layer count,
    * then for each layer a UTF image name and cols * rows tile bytes, and finally rows * cols
    * shape bytes. On a read error the stack trace is printed and the partly filled map is still
    * returned. Images are not loaded here.
    */
   public static final TileMap load(final String name, final int width, final int height)
   {
      final StringBuffer sb;
      (sb = new StringBuffer()).append(Resources.getPathPrefix());
      sb.append(name);
      sb.append(Resources.getPathSuffix());
      final DataInputStream dis = new DataInputStream(name.getClass().getResourceAsStream(sb.toString()));
      final TileMap map = new TileMap();
      try
      {
         map.tileWidth = dis.readShort();
         map.tileHeight = dis.readShort();
         map.cols = dis.readShort();
         map.rows = dis.readShort();
         final int cellCount = map.cols * map.rows;
         map.layerCount = dis.readUnsignedByte();
         map.images = new Image[map.layerCount];
         map.names = new String[map.layerCount];
         map.tiles = new short[map.layerCount][cellCount];
         for (int z = 0; z < map.layerCount; ++z)
         {
            map.names[z] = dis.readUTF();
            for (int i = 0; i < cellCount; ++i)
            {
               final byte tile;
               // Byte -1 means an empty cell; other negative bytes are read as unsigned, so tile
               // indices run from 0 to 254, with byte -2 becoming 254.
               if ((tile = dis.readByte()) == - 1)
               {
                  map.tiles[z][i] = - 1;
               }
               else if (tile < 0)
               {
                  map.tiles[z][i] = (short) (tile + 256);
               }
               else
               {
                  map.tiles[z][i] = tile;
               }
            }
         }
         map.shapes = new byte[map.rows][map.cols];
         for (int y = 0; y < map.rows; ++y)
         {
            for (int x = 0; x < map.cols; ++x)
            {
               map.shapes[y][x] = dis.readByte();
            }
         }
         map.setContentSize(map.cols * map.tileWidth, map.rows * map.tileHeight);
         map.setSize(width, height);
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      finally
      {
         try
         {
            dis.close();
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }
      return map;
   }

   /**
    * Clears the tile indices and names along with the images and cache; painting reads tiles, so
    * the map must not be drawn after this.
    */
   public final void releaseImages()
   {
      tiles = null;
      names = null;
      for (int i = 0; i < images.length; ++i)
      {
         images[i] = null;
      }
      cacheImage = null;
      cacheGraphics = null;
   }

   /**
    * The cache is one tile wider and taller than the view, rounded to whole tiles: a 176-pixel
    * width with 16-pixel tiles gives (176 + 31) / 16 * 16 = 192, which is 11 tiles plus one. The
    * extra tile holds the partly visible edge tiles at unaligned scroll positions. The new cache
    * is cleared to black and marked dirty.
    */
   protected final void onResized(final int w, final int h)
   {
      cacheWidth = (w + (tileWidth << 1) - 1) / tileWidth * tileWidth;
      cacheHeight = (h + (tileHeight << 1) - 1) / tileHeight * tileHeight;
      cacheImage = null;
      cacheGraphics = null;
      if (useCache)
      {
         cacheImage = Image.createImage(cacheWidth, cacheHeight);
         cacheGraphics = cacheImage.getGraphics();
         dirty = true;
         lastLeft = 0;
         lastTop = 0;
         lastRight = 0;
         lastBottom = 0;
         cacheGraphics.setClip(0, 0, cacheWidth, cacheHeight);
         cacheGraphics.setColor(0);
         cacheGraphics.fillRect(0, 0, cacheWidth, cacheHeight);
      }
   }

   /**
    * Draws layers 0 to layerCount - 2 and leaves the last layer to drawTop; getX and getY act as
    * the view's top-left corner in map pixels.
    */
   public final void paint(final OffsetGraphics g)
   {
      if (isVisible())
      {
         final int z = layerCount - 2;
         if (useCache)
         {
            final int left = getX();
            final int top = getY();
            final int maxZ = z;
            final int minZ = 0;
            final int oldClipX = g.getClipX();
            final int oldClipY = g.getClipY();
            final int oldClipW = g.getClipWidth();
            final int oldClipH = g.getClipHeight();
            final int tileLeft = left / tileWidth;
            final int tileTop = top / tileHeight;
            final int tileRight = (left + getWidth()) / tileWidth;
            final int tileBottom = (top + getHeight()) / tileHeight;
            if (dirty)
            {
               dirty = false;
               renderCells(minZ, maxZ, tileLeft, tileTop, tileRight, tileBottom);
               lastLeft = tileLeft;
               lastTop = tileTop;
               lastRight = tileRight;
               lastBottom = tileBottom;
            }
            else
            {
               // only the columns and rows that scrolled into view are redrawn
               int from;
               int to;
               if (lastLeft != tileLeft || lastRight != tileRight)
               {
                  // Moving left exposes columns tileLeft to lastLeft - 1, and moving right exposes
                  // lastRight + 1 to tileRight, so scrolling from columns 5-16 to 4-15 redraws
                  // only column 4. The strip holds at most one column because onMoved sets dirty
                  // for moves larger than a tile.
                  if (lastLeft >= tileLeft && lastRight >= tileRight)
                  {
                     from = tileLeft;
                     to = lastLeft - 1;
                  }
                  else
                  {
                     from = lastRight + 1;
                     to = tileRight;
                  }
                  renderCells(minZ, maxZ, from, tileTop, to, tileBottom);
                  lastLeft = tileLeft;
                  lastRight = tileRight;
               }
               // Same rule for rows; the row strip spans the new column range, so it also covers
               // the corner exposed by both moves.
               if (lastTop != tileTop || lastBottom != tileBottom)
               {
                  if (lastTop >= tileTop && lastBottom >= tileBottom)
                  {
                     from = tileTop;
                     to = lastTop - 1;
                  }
                  else
                  {
                     from = lastBottom + 1;
                     to = tileBottom;
                  }
                  renderCells(minZ, maxZ, tileLeft, from, tileRight, to);
                  lastTop = tileTop;
                  lastBottom = tileBottom;
               }
            }
            // the cache wraps around, so the view is copied in up to four pieces
            final int cacheLeft = left % cacheWidth;
            final int cacheTop = top % cacheHeight;
            final int cacheRight = (left + getWidth()) % cacheWidth;
            final int cacheBottom = (top + getHeight()) % cacheHeight;
            g.setClip(0, 0, getWidth(), getHeight());
            // Example with a 192-pixel cache and a 176-pixel view at left 180: cacheLeft is 180
            // and cacheRight is 356 % 192 = 164, so the view wraps. A 12-pixel piece comes from
            // cache x 180, and the remaining 164 pixels come from cache x 0, drawn at view x 12.
            if (cacheRight > cacheLeft)
            {
               if (cacheBottom > cacheTop)
               {
                  drawRegion(g, cacheLeft, cacheTop, getWidth(), getHeight(), 0, 0);
               }
               else
               {
                  drawRegion(g, cacheLeft, cacheTop, getWidth(), getHeight() - cacheBottom, 0, 0);
                  drawRegion(g, cacheLeft, 0, getWidth(), cacheBottom, 0, getHeight() - cacheBottom);
               }
            }
            else if (cacheBottom > cacheTop)
            {
               drawRegion(g, cacheLeft, cacheTop, getWidth() - cacheRight, getHeight(), 0, 0);
               drawRegion(g, 0, cacheTop, cacheRight, getHeight(), getWidth() - cacheRight, 0);
            }
            else
            {
               drawRegion(g, cacheLeft, cacheTop, getWidth() - cacheRight, getHeight() - cacheBottom, 0, 0);
               drawRegion(g, cacheLeft, 0, getWidth() - cacheRight, cacheBottom, 0, getHeight() - cacheBottom);
               drawRegion(g, 0, cacheTop, cacheRight, getHeight() - cacheBottom, getWidth() - cacheRight, 0);
               drawRegion(g, 0, 0, cacheRight, cacheBottom, getWidth() - cacheRight, getHeight() - cacheBottom);
            }
            // Restores the caller's clip, which was narrowed to the view size above.
            g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
         }
         else
         {
            // The direct path draws every visible tile of each layer from its tileset, reaching
            // one column and row past the view edge and clamped to the map size.
            final int tw = tileWidth;
            final int th = tileHeight;
            final int ox = getX();
            final int oy = getY();
            final int startCol = ox / tw;
            final int startRow = oy / th;
            final int endCol = Math.min(cols, (ox + getWidth()) / tw + 1);
            final int endRow = Math.min(rows, (oy + getHeight()) / th + 1);
            int startX = -(ox % tileWidth);
            for (int layer = 0; layer <= z; ++layer)
            {
               int startY = -(oy % tileHeight);
               final Image layerImage = images[layer];
               final int relCols = layerImage.getWidth() / tw;
               for (int row = startRow; row < endRow; ++row)
               {
                  int index = row * cols + startCol;
                  for (int col = startCol; col < endCol; ++col)
                  {
                     final short tile;
                     if ((tile = tiles[layer][index]) >= 0)
                     {
                        // Tiles are numbered row by row across the tileset: with a 128-pixel-wide
                        // tileset and 16-pixel tiles relCols is 8, so tile 19 is taken from (48,
                        // 32).
                        g.drawImageRegion(layerImage, tile % relCols * tw, tile / relCols * th, tw, th, 0, startX, startY, 0);
                     }
                     ++index;
                     startX += tileWidth;
                  }
                  startX = -(ox % tileWidth);
                  startY += tileHeight;
               }
            }
         }
      }
   }

   /**
    * Draws only the last layer, uncached, with the same tile walk as paint's direct path; unlike
    * paint it does not check isVisible.
    */
   public final void drawTop(final OffsetGraphics g)
   {
      final int z = layerCount - 1;
      final int tw = tileWidth;
      final int th = tileHeight;
      final Image image;
      final int relCols = (image = images[z]).getWidth() / tw;
      final int x;
      final int startCol = (x = getX()) / tw;
      final int y;
      final int startRow = (y = getY()) / th;
      final int endCol = Math.min(cols, (x + getWidth()) / tw + 1);
      final int endRow = Math.min(rows, (y + getHeight()) / th + 1);
      int startX = -(x % tileWidth);
      int startY = -(y % tileHeight);
      for (int row = startRow; row < endRow; ++row)
      {
         int index = row * cols + startCol;
         for (int col = startCol; col < endCol; ++col)
         {
            final short tile;
            if ((tile = tiles[z][index]) >= 0)
            {
               g.drawImageRegion(image, tile % relCols * tw, tile / relCols * th, tw, th, 0, startX, startY, 0);
            }
            ++index;
            startX += tileWidth;
         }
         startX = -(x % tileWidth);
         startY += tileHeight;
      }
   }

   /**
    * A jump of more than one tile on either axis forces a full cache redraw, since paint's
    * incremental path only fills strips one tile wide.
    */
   protected final void onMoved(int x, int y, final int newX, final int newY)
   {
      x = Math.abs(x - newX);
      y = Math.abs(y - newY);
      if (x > tileWidth)
      {
         dirty = true;
      }
      if (y > tileHeight)
      {
         dirty = true;
      }
   }

   /**
    * Draws the whole cache image offset so that cache pixel (x, y) lands at view point (targetX,
    * targetY); width and height are used only for the cache's clip.
    */
   private void drawRegion(final OffsetGraphics g,
           final int x, final int y,
           final int width, final int height,
           final int targetX, final int targetY)
   {
      cacheGraphics.setClip(targetX, targetY, width, height);
      g.drawImage(cacheImage, targetX - x, targetY - y, 0);
   }

   // Redraws the given tile range of the given layers into the wrapping cache image.
   private void renderCells(final int minZ, final int maxZ, final int tileLeft, final int tileTop,
           final int tileRight, final int tileBottom)
   {
      // Cache positions are map pixels modulo the cache size, so each map tile always lands in the
      // same cache cell, and a column scrolling in overwrites the one that scrolled out. Cells
      // beyond the map edge are skipped.
      final int startX = tileLeft * tileWidth % cacheWidth;
      for (int z = minZ; z <= maxZ; ++z)
      {
         for (int tileY = tileTop; tileY <= tileBottom; ++tileY)
         {
            if (tileY < rows)
            {
               int cellX = startX;
               int cellY;
               if ((cellY = tileY * tileHeight % cacheHeight) >= cacheHeight)
               {
                  cellY -= cacheHeight;
               }
               for (int tileX = tileLeft; tileX <= tileRight; ++tileX)
               {
                  if (tileX < cols)
                  {
                     final short tile;
                     if ((tile = tiles[z][tileY * cols + tileX]) == - 1)
                     {
                        // An empty cell on layer 0 is cleared to black so stale pixels from a tile
                        // that scrolled away do not show; empty cells on higher layers leave the
                        // lower layers visible.
                        if (z == 0)
                        {
                           cacheGraphics.setClip(cellX, cellY, tileWidth, tileHeight);
                           cacheGraphics.setColor(0);
                           cacheGraphics.fillRect(cellX, cellY, tileWidth, tileHeight);
                        }
                     }
                     else
                     {
                        final int relCols = images[z].getWidth() / tileWidth;
                        final int sx = tile % relCols * tileWidth;
                        final int sy = tile / relCols * tileHeight;
                        cacheGraphics.setClip(cellX, cellY, tileWidth, tileHeight);
                        // Layer 0 clears the cell first so transparent tile pixels do not keep old
                        // content. The clip limits the whole-tileset draw to one cell, and anchor
                        // 20 is TOP | LEFT.
                        if (z == 0)
                        {
                           cacheGraphics.setColor(0);
                           cacheGraphics.fillRect(cellX, cellY, tileWidth, tileHeight);
                        }
                        cacheGraphics.drawImage(images[z], cellX - sx, cellY - sy, 20);
                     }
                     // Cell x wraps back to the left of the cache after its right edge.
                     if ((cellX += tileWidth) >= cacheWidth)
                     {
                        cellX -= cacheWidth;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Tests box against the shape rectangles in its own tile and the three neighbours toward dir,
    * where its own tile is the one holding box's top-left corner. Any sampled cell outside the map
    * blocks the move.
    */
   public final boolean canMove(final Rect box, final int dir)
   {
      final int tw = tileWidth;
      final int th = tileHeight;
      final int absX = box.x / tw;
      final int absY = box.y / th;
      final int sampleCount = DIR_SAMPLE_INDICES[dir].length;
      final Rect tileBox = new Rect(0, 0, 0, 0);
      for (int i = 0; i < sampleCount; ++i)
      {
         final int x = absX + DIR_OFFSETS[DIR_SAMPLE_INDICES[dir][i]][0];
         final int y = absY + DIR_OFFSETS[DIR_SAMPLE_INDICES[dir][i]][1];
         if (x < 0 || x >= cols || y < 0 || y >= rows)
         {
            return false;
         }
         tileBox.x = x * tw;
         tileBox.y = y * th;
         tileBox.width = 0;
         tileBox.height = 0;
         // Shapes 1 to 5 are sub-rectangles of the tile. With 16-pixel tiles, shape 1 is the 8 by
         // 8 bottom-right quarter at (8, 8), shape 2 a 4 by 8 strip at (12, 8), shape 3 is 8 by 4
         // at (8, 12), shape 4 is 4 by 8 at (4, 8) and shape 5 is 8 by 4 at (8, 4).
         switch (shapes[y][x])
         {
            case  1:
               tileBox.x += tw >> 1;
               tileBox.y += th >> 1;
               tileBox.width = tw >> 1;
               tileBox.height = th >> 1;
               break;
            case  2:
               tileBox.x += tw - (tw >> 2);
               tileBox.y += th >> 1;
               tileBox.width = tw >> 2;
               tileBox.height = th >> 1;
               break;
            case  3:
               tileBox.x += tw >> 1;
               tileBox.y += th - (th >> 2);
               tileBox.width = tw >> 1;
               tileBox.height = th >> 2;
               break;
            case  4:
               tileBox.x += tw >> 2;
               tileBox.y += th >> 1;
               tileBox.width = tw >> 2;
               tileBox.height = th >> 1;
               break;
            case  5:
               tileBox.x += tw >> 1;
               tileBox.y += th >> 2;
               tileBox.width = tw >> 1;
               tileBox.height = th >> 2;
               break;
            default:
               continue;
         }
         if (box.intersects(tileBox))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Must run after load and before paint or drawTop, which read images per layer.
    */
   public final void loadImages()
   {
      for (int i = 0; i < images.length; ++i)
      {
         images[i] = Resources.loadImage(names[i]);
      }
   }
}
