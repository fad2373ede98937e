/*
 * Slides a banner's two image halves in from opposite sides, holds them for a given number of
 * updates, then slides them out and makes the widget unselectable.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class SlideBanner extends Widget
{

  private int timer;

  private byte phase;

  private Image image;

  private int offsetX;

  public SlideBanner(int type, int duration) {
    timer = duration;
    switch (type) {
    case 0:
      image = ImageCache.instance.arenaStartImage;
      break;

    case 1:
      image = ImageCache.instance.arenaWinImage;
      break;

    case 2:
      image = ImageCache.instance.arenaLostImage;
      break;
    }
    setPosition(Config.getScreenWidth() >> 1,
                (Config.getScreenHeight() - 64) >> 1);
    // At 40 pixels per update, the halves come in from 160 pixels out over four updates, and the
    // fifth update switches phase.
    offsetX = 160;
  }

  protected final void update() {
    switch (phase) {
    case 0:
      if (offsetX > 0) {
        offsetX -= 40;
      }
      else {
        phase = 1;
      }
      break;

    case 1:
      if (timer > 0) {
        timer--;
      }
      else {
        phase = 2;
      }
      break;

    case 2:
      if (offsetX < 160) {
        offsetX += 40;
      }
      else {
        setSelectable(false);
      }
      break;
    }
  }

  protected final void paintContent(final OffsetGraphics g) {
    // The two halves move in opposite directions by offsetX and meet at offset zero.
    g.drawImageRegion(image, 0, 0, 42, 24, 0, -offsetX, 0, 10);
    g.drawImageRegion(image, 42, 0, 42, 24, 0, offsetX, 0, 6);
  }
}
