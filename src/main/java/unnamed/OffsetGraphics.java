/*
 * Wraps a MIDP Graphics and adds an accumulated offset to every drawing and clipping coordinate,
 * leaving the underlying translation alone. Callers translate in, draw in local coordinates, then
 * translate back by the same amount, since translate only accumulates. saveClip returns the clip
 * in local coordinates, and restoreClip adds the offset back. Vertical centring and plain-region
 * drawing are emulated on top of the MIDP calls.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OffsetGraphics {
    private static Font defaultFont;
    private Graphics graphics;
    private int offsetX;
    private int offsetY;

    public OffsetGraphics(Graphics g) {
        this.graphics = g;
        this.graphics.setFont(defaultFont);
    }

    public static Font getDefaultFont() {
        return defaultFont;
    }

    public final int getClipX() {
        return this.graphics.getClipX();
    }

    public final int getClipY() {
        return this.graphics.getClipY();
    }

    public final int getClipWidth() {
        return this.graphics.getClipWidth();
    }

    public final int getClipHeight() {
        return this.graphics.getClipHeight();
    }

    public final Rect saveClip() {
        return this.makeClip(null);
    }

    /**
     * The argument is ignored; a new Rect is always built, with the offset subtracted so that
     * setClip can add it back.
     */
    private Rect makeClip(Rect rect) {
        return new Rect(this.graphics.getClipX() - this.offsetX, this.graphics.getClipY() - this.offsetY, this.graphics.getClipWidth(), this.graphics.getClipHeight());
    }

    public final void restoreClip(Rect rect) {
        this.setClip(rect.x, rect.y, rect.width, rect.height);
    }

    public final void setClip(int x, int y, int width, int height) {
        this.graphics.setClip(x + this.offsetX, y + this.offsetY, width, height);
    }

    public final void clipRect(int x, int y, int width, int height) {
        this.graphics.clipRect(x + this.offsetX, y + this.offsetY, width, height);
    }

    public final void translate(int x, int y) {
        this.offsetX += x;
        this.offsetY += y;
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        x1 += this.offsetX;
        y1 += this.offsetY;
        x2 += this.offsetX;
        y2 += this.offsetY;
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    public final void fillRect(int x, int y, int width, int height) {
        x += this.offsetX;
        y += this.offsetY;
        this.graphics.fillRect(x, y, width, height);
    }

    public final void drawRect(int x, int y, int width, int height) {
        x += this.offsetX;
        y += this.offsetY;
        this.graphics.drawRect(x, y, width, height);
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        x += this.offsetX;
        y += this.offsetY;
        this.graphics.fillArc(x, y, width, height, 0, 360);
    }

    /**
     * Anchor bit 2 is VCENTER; clearing it with -3 and setting TOP (16) turns, for a font 15 high,
     * y into y minus 7.
     */
    public final void drawText(String text, int x, int y, int anchor) {
        x += this.offsetX;
        y += this.offsetY;
        // Vertical centring is emulated with a top anchor shifted up by half the font height.
        if ((anchor & 2) != 0) {
            anchor &= -3;
            anchor |= 16;
            y -= this.graphics.getFont().getHeight() >> 1;
        }

        this.graphics.drawString(text, x, y, anchor);
    }

    /**
     * Four copies shifted by one pixel in each direction form the outline before the text is drawn
     * on top, leaving textColor as the current colour.
     */
    public final void drawOutlinedText(String text, int x, int y, int anchor, int outlineColor, int textColor) {
        x += this.offsetX;
        y += this.offsetY;
        if ((anchor & 2) != 0) {
            anchor &= -3;
            anchor |= 16;
            y -= this.graphics.getFont().getHeight() >> 1;
        }

        this.graphics.setColor(outlineColor);
        this.graphics.drawString(text, x - 1, y, anchor);
        this.graphics.drawString(text, x + 1, y, anchor);
        this.graphics.drawString(text, x, y - 1, anchor);
        this.graphics.drawString(text, x, y + 1, anchor);
        this.graphics.setColor(textColor);
        this.graphics.drawString(text, x, y, anchor);
    }

    public final void drawChar(char ch, int x, int y, int anchor) {
        x += this.offsetX;
        y += this.offsetY;
        this.graphics.drawChar(ch, x, y, anchor);
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        x += this.offsetX;
        y += this.offsetY;
        this.graphics.drawImage(image, x, y, anchor);
    }

    /**
     * With no transform, drawRegion is emulated: the anchor is resolved by hand (1 HCENTER, 8
     * RIGHT, 2 VCENTER, 32 BOTTOM), so a 30-wide region centred at 100 starts at 85.
     */
    public final void drawImageRegion(Image image, int sourceX, int sourceY, int width, int height, int transform, int destX, int destY, int anchor) {
        destX += this.offsetX;
        destY += this.offsetY;
        if (transform == 0) {
            if ((anchor & 1) != 0) {
                destX -= width >> 1;
            } else if ((anchor & 8) != 0) {
                destX -= width;
            }

            if ((anchor & 2) != 0) {
                destY -= height >> 1;
            } else if ((anchor & 32) != 0) {
                destY -= height;
            }

            // Clip is saved in local coordinates because restoreClip re-adds the offset.
            Rect savedClip = this.makeClip(null);
            // clipRect intersects with the current clip, so the region never draws outside it.
            this.graphics.clipRect(destX, destY, width, height);
            // The whole image is drawn at TOP|LEFT (20), shifted so the source corner lands on the
            // destination.
            this.graphics.drawImage(image, destX - sourceX, destY - sourceY, 20);
            this.restoreClip(savedClip);
        } else {
            this.graphics.drawRegion(image, sourceX, sourceY, width, height, transform, destX, destY, anchor);
        }

    }

    static {
        // System face, plain style, small size; set in the static block before any constructor
        // applies it.
        defaultFont = Font.getFont(0, 0, 8);
    }
}
