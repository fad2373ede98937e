/*
 * Draws the cached stage-clear image above the anchor point and then lets TimedSprite paint its
 * own content; the value, position and 30 are passed through.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BurstEffect extends TimedSprite {
    private Image icon = ImageCache.instance.stageClearImage;
    
    public BurstEffect(int value, int x, int y) {
        super(value, x, y, 30);
    }
    public final void paintContent(OffsetGraphics canvas) {
        // The bottom-centre anchor at y -8 places the image's lower edge 8 pixels above the
        // origin.
        canvas.drawImage(this.icon, 0, -8,
            Graphics.BOTTOM | Graphics.HCENTER);
        super.paintContent(canvas);
    }
}
