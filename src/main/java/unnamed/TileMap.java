package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap extends Widget
{

   private static final byte[][] DIR_OFFSETS = new byte[9][];
   private static final byte[][] DIR_SAMPLE_INDICES = new byte[4][];
   private short[][] tiles;
   private byte[][] shapes;
   private String[] names;
   private Image[] images;
   private int layerCount;
   private int tileWidth;
   private int tileHeight;
   private int cols;
   private int rows;
   public static boolean useCache = true;
   private boolean dirty;
   private Image cacheImage;
   private Graphics cacheGraphics;
   private int cacheWidth;
   private int cacheHeight;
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

   public static final TileMap load(final String name, final int width, final int height)
   {
      final StringBuffer sb;
      (sb = new StringBuffer()).append(Resources.getPathPrefix());
      sb.append(name);
      sb.append(Resources.getPathSuffix());
      final DataInputStream dis = new DataInputStream(name.getClass().getResourceAsStream(sb.toString()));
      final TileMap layers = new TileMap();
      try
      {
         layers.tileWidth = dis.readShort();
         layers.tileHeight = dis.readShort();
         layers.cols = dis.readShort();
         layers.rows = dis.readShort();
         final int ls = layers.cols * layers.rows;
         layers.layerCount = dis.readUnsignedByte();
         layers.images = new Image[layers.layerCount];
         layers.names = new String[layers.layerCount];
         layers.tiles = new short[layers.layerCount][ls];
         for (int z = 0; z < layers.layerCount; ++z)
         {
            layers.names[z] = dis.readUTF();
            for (int i = 0; i < ls; ++i)
            {
               final byte tile;
               if ((tile = dis.readByte()) == - 1)
               {
                  layers.tiles[z][i] = - 1;
               }
               else if (tile < 0)
               {
                  layers.tiles[z][i] = (short) (tile + 256);
               }
               else
               {
                  layers.tiles[z][i] = tile;
               }
            }
         }
         layers.shapes = new byte[layers.rows][layers.cols];
         for (int y = 0; y < layers.rows; ++y)
         {
            for (int x = 0; x < layers.cols; ++x)
            {
               layers.shapes[y][x] = dis.readByte();
            }
         }
         layers.setContentSize(layers.cols * layers.tileWidth, layers.rows * layers.tileHeight);
         layers.setSize(width, height);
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
      return layers;
   }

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

   public final void paint(final OffsetGraphics g)
   {
      if (isVisible())
      {
         final int z = layerCount - 2;
         if (useCache)
         {
            final int left = getX();
            final int top = getY();
            final int right = left;
            final int bottom = z;
            final int minZ = 0;
            final OffsetGraphics graphics = g;
            final TileMap this_ = this;
            final int oldClipX = graphics.getClipX();
            final int oldClipY = graphics.getClipY();
            final int oldClipW = graphics.getClipWidth();
            final int oldClipH = graphics.getClipHeight();
            final int tileLeft = right / this_.tileWidth;
            final int tileTop = top / this_.tileHeight;
            final int tileRight = (right + this_.getWidth3()) / this_.tileWidth;
            final int tileBottom = (top + this_.getHeight4()) / this_.tileHeight;
            if (this_.dirty)
            {
               this_.dirty = false;
               this_.renderCells(minZ, bottom, tileLeft, tileTop, tileRight, tileBottom);
               this_.lastLeft = tileLeft;
               this_.lastTop = tileTop;
               this_.lastRight = tileRight;
               this_.lastBottom = tileBottom;
            }
            else
            {
               // only the columns and rows that scrolled into view are redrawn
               int top2;
               int bottom2;
               if (this_.lastLeft != tileLeft || this_.lastRight != tileRight)
               {
                  if (this_.lastLeft >= tileLeft && this_.lastRight >= tileRight)
                  {
                     top2 = tileLeft;
                     bottom2 = this_.lastLeft - 1;
                  }
                  else
                  {
                     top2 = this_.lastRight + 1;
                     bottom2 = tileRight;
                  }
                  this_.renderCells(minZ, bottom, top2, tileTop, bottom2, tileBottom);
                  this_.lastLeft = tileLeft;
                  this_.lastRight = tileRight;
               }
               if (this_.lastTop != tileTop || this_.lastBottom != tileBottom)
               {
                  if (this_.lastTop >= tileTop && this_.lastBottom >= tileBottom)
                  {
                     top2 = tileTop;
                     bottom2 = this_.lastTop - 1;
                  }
                  else
                  {
                     top2 = this_.lastBottom + 1;
                     bottom2 = tileBottom;
                  }
                  this_.renderCells(minZ, bottom, tileLeft, top2, tileRight, bottom2);
                  this_.lastTop = tileTop;
                  this_.lastBottom = tileBottom;
               }
            }
            // the cache wraps around, so the view is copied in up to four pieces
            final int left2 = right % this_.cacheWidth;
            final int top3 = top % this_.cacheHeight;
            final int right2 = (right + this_.getWidth3()) % this_.cacheWidth;
            final int bottom3 = (top + this_.getHeight4()) % this_.cacheHeight;
            graphics.setClip(0, 0, this_.getWidth3(), this_.getHeight4());
            if (right2 > left2)
            {
               if (bottom3 > top3)
               {
                  this_.drawRegion(graphics, left2, top3, this_.getWidth3(), this_.getHeight4(), 0, 0);
               }
               else
               {
                  this_.drawRegion(graphics, left2, top3, this_.getWidth3(), this_.getHeight4() - bottom3, 0, 0);
                  this_.drawRegion(graphics, left2, 0, this_.getWidth3(), bottom3, 0, this_.getHeight4() - bottom3);
               }
            }
            else if (bottom3 > top3)
            {
               this_.drawRegion(graphics, left2, top3, this_.getWidth3() - right2, this_.getHeight4(), 0, 0);
               this_.drawRegion(graphics, 0, top3, right2, this_.getHeight4(), this_.getWidth3() - right2, 0);
            }
            else
            {
               this_.drawRegion(graphics, left2, top3, this_.getWidth3() - right2, this_.getHeight4() - bottom3, 0, 0);
               this_.drawRegion(graphics, left2, 0, this_.getWidth3() - right2, bottom3, 0, this_.getHeight4() - bottom3);
               this_.drawRegion(graphics, 0, top3, right2, this_.getHeight4() - bottom3, this_.getWidth3() - right2, 0);
               this_.drawRegion(graphics, 0, 0, right2, bottom3, this_.getWidth3() - right2, this_.getHeight4() - bottom3);
            }
            graphics.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
         }
         else
         {
            final int minZ = z;
            final int maxZ = 0;
            final OffsetGraphics g2 = g;
            final TileMap layers = this;
            final int tw = layers.tileWidth;
            final int th = layers.tileHeight;
            final int ox = layers.getX();
            final int oy = layers.getY();
            final int startCol = ox / tw;
            final int startRow = oy / th;
            final int endCol = Math.min(layers.cols, (ox + layers.getWidth3()) / tw + 1);
            final int endRow = Math.min(layers.rows, (oy + layers.getHeight4()) / th + 1);
            int startX = -(ox % layers.tileWidth);
            for (int layer = 0; layer <= minZ; ++layer)
            {
               int startY = -(oy % layers.tileHeight);
               final Image layerImage = layers.images[layer];
               final int relCols = layerImage.getWidth() / tw;
               for (int row = startRow; row < endRow; ++row)
               {
                  int index = row * layers.cols + startCol;
                  for (int col = startCol; col < endCol; ++col)
                  {
                     final short tile;
                     if ((tile = layers.tiles[layer][index]) >= 0)
                     {
                        g2.drawImageRegion(layerImage, tile % relCols * tw, tile / relCols * th, tw, th, 0, startX, startY, 0);
                     }
                     ++index;
                     startX += layers.tileWidth;
                  }
                  startX = -(ox % layers.tileWidth);
                  startY += layers.tileHeight;
               }
            }
         }
      }
   }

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
      final int endCol = Math.min(cols, (x + getWidth3()) / tw + 1);
      final int endRow = Math.min(rows, (y + getHeight4()) / th + 1);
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

   protected final void onMoved(int x, int y, final int oldX, final int oldY)
   {
      x = Math.abs(x - oldX);
      y = Math.abs(y - oldY);
      if (x > tileWidth)
      {
         dirty = true;
      }
      if (y > tileHeight)
      {
         dirty = true;
      }
   }

   private void drawRegion(final OffsetGraphics g,
           final int x, final int y,
           final int width, final int height,
           final int targetX, final int targetY)
   {
      cacheGraphics.setClip(targetX, targetY, width, height);
      g.drawImage(cacheImage, targetX - x, targetY - y, 0);
   }

   // Redraws the given tile range of the given layers into the wrapping cache image.
   private void renderCells(final int z1, final int z2, final int tileLeft, final int tileTop,
           final int tileRight, final int tileBottom)
   {
      final int startX = tileLeft * tileWidth % cacheWidth;
      for (int z = z1; z <= z2; ++z)
      {
         for (int tileY = tileTop; tileY <= tileBottom; ++tileY)
         {
            if (tileY < rows)
            {
               int startX2 = startX;
               int startY;
               if ((startY = tileY * tileHeight % cacheHeight) >= cacheHeight)
               {
                  startY -= cacheHeight;
               }
               for (int tileX = tileLeft; tileX <= tileRight; ++tileX)
               {
                  if (tileX < cols)
                  {
                     final short tile;
                     if ((tile = tiles[z][tileY * cols + tileX]) == - 1)
                     {
                        if (z == 0)
                        {
                           cacheGraphics.setClip(startX2, startY, tileWidth, tileHeight);
                           cacheGraphics.setColor(0);
                           cacheGraphics.fillRect(startX2, startY, tileWidth, tileHeight);
                        }
                     }
                     else
                     {
                        final int relCols = images[z].getWidth() / tileWidth;
                        final int sx = tile % relCols * tileWidth;
                        final int sy = tile / relCols * tileHeight;
                        cacheGraphics.setClip(startX2, startY, tileWidth, tileHeight);
                        if (z == 0)
                        {
                           cacheGraphics.setColor(0);
                           cacheGraphics.fillRect(startX2, startY, tileWidth, tileHeight);
                        }
                        cacheGraphics.drawImage(images[z], startX2 - sx, startY - sy, 20);
                     }
                     if ((startX2 += tileWidth) >= cacheWidth)
                     {
                        startX2 -= cacheWidth;
                     }
                  }
               }
            }
         }
      }
   }

   public final boolean canMove(final Rect box, final int dir)
   {
      final int tw = tileWidth;
      final int th = tileHeight;
      final int absX = box.x / tw;
      final int absY = box.y / th;
      final int numDirs = DIR_SAMPLE_INDICES[dir].length;
      final Rect tb = new Rect(0, 0, 0, 0);
      for (int i = 0; i < numDirs; ++i)
      {
         final int x = absX + DIR_OFFSETS[DIR_SAMPLE_INDICES[dir][i]][0];
         final int y = absY + DIR_OFFSETS[DIR_SAMPLE_INDICES[dir][i]][1];
         if (x < 0 || x >= cols || y < 0 || y >= rows)
         {
            return false;
         }
         tb.x = x * tw;
         tb.y = y * th;
         tb.width = 0;
         tb.height = 0;
         switch (shapes[y][x])
         {
            case  1:
               tb.x += tw >> 1;
               tb.y += th >> 1;
               tb.width = tw >> 1;
               tb.height = th >> 1;
               break;
            case  2:
               tb.x += tw - (tw >> 2);
               tb.y += th >> 1;
               tb.width = tw >> 2;
               tb.height = th >> 1;
               break;
            case  3:
               tb.x += tw >> 1;
               tb.y += th - (th >> 2);
               tb.width = tw >> 1;
               tb.height = th >> 2;
               break;
            case  4:
               tb.x += tw >> 2;
               tb.y += th >> 1;
               tb.width = tw >> 2;
               tb.height = th >> 1;
               break;
            case  5:
               tb.x += tw >> 1;
               tb.y += th >> 2;
               tb.width = tw >> 1;
               tb.height = th >> 2;
               break;
            default:
               continue;
         }
         if (box.intersects(tb))
         {
            return false;
         }
      }
      return true;
   }

   public final void loadImages()
   {
      for (int i = 0; i < images.length; ++i)
      {
         images[i] = Resources.loadImage(names[i]);
      }
   }
}
