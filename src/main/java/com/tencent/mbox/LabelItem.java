/*
 * Draws one text label at its base position, sized from the font chosen in updateFont, in one of
 * three looks: plain, selected with an underline, or focused while the progress screen is active,
 * with an underline and two offset shadow copies under the main text.
 */
package com.tencent.mbox;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LabelItem extends BaseItem {

    private String text;
    private int color;
    private int fontStyle;
    private int fontSize;

    public LabelItem(String label, int y, int ignored, boolean canFocus, int index) {
        super((byte) 0, y, canFocus, index);
        text = label;
    }

    /**
     * Stores the style and derives width and height from the matching system-face font, so the
     * underline in paintText matches the text; until this runs, width and height are whatever the
     * base item set.
     */
    public final void updateFont(int color, int fontStyle, int fontSize) {
        this.color = color;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        Font font = Font.getFont(0, fontStyle, fontSize);
        width = font.stringWidth(text);
        height = font.getHeight();
    }

    private void applyStyle(Graphics g) {
        // 0xff000000 means no colour override, so the colour already set on g stays in effect.
        if (color != 0xff000000) {
            g.setColor(color);
        }
        // Size 8 with style 0 is the MIDP small plain font and skips setFont, leaving g's current
        // font.
        if (fontSize != 8 || fontStyle != 0) {
            g.setFont(Font.getFont(0, fontStyle, fontSize));
        }
    }

    public final void paintText(Graphics g) {
        if (text == null || text.length() == 0) {
            return;
        }
        // Position is recomputed on every paint, so a changed offsetY moves the label without
        // other updates.
        x = baseX;
        y = baseY + offsetY;
        // 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so x and y are the text's top-left corner.
        int anchor = 20;
        if (focused) {
            if (state == ProgressScreen.ACTIVE) {
                g.setColor(BaseItem.colorFocus);
                g.drawLine(x, y + height, x + width, y + height);
                applyStyle(g);
                g.setColor(0x5e4300);
                g.drawString(text, x - 1, y - 1, anchor);
                g.drawString(text, x + 1, y + 1, anchor);
                // applyStyle runs again after the focus colour, so a custom colour replaces it for
                // the main text, while the shadows keep the fixed shadow colour.
                g.setColor(BaseItem.colorFocus);
                applyStyle(g);
                g.drawString(text, x, y, anchor);
            } else {
                g.setColor(BaseItem.colorSelected);
                g.drawLine(x, y + height, x + width, y + height);
                g.setColor(BaseItem.colorSelected);
                applyStyle(g);
                g.drawString(text, x, y, anchor);
            }
        } else {
            g.setColor(BaseItem.colorNormal);
            applyStyle(g);
            g.drawString(text, x, y, anchor);
        }
    }
}
