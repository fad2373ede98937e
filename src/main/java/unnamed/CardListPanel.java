/*
 * Lists an item's sockets. setItem builds the text "card name:affect description" for each socket
 * that holds a card (index 0 or more) and wraps it to the screen width less 36. getContentHeight
 * adds up the wrapped line counts. paintContent draws, for each socket, a slot image, then either
 * the card icon and its lines or one placeholder line for an empty socket. Rows are at least 16
 * pixels tall.
 */
package unnamed;

import game.soullight.AffectTable;
import game.soullight.CardData;

public final class CardListPanel extends ListPanel {
    /**
     * One entry per socket, left null for empty sockets. Only setItem fills it, and both other
     * methods depend on that.
     */
    private String[][] cardLines;

    public CardListPanel(GameItem item) {
        super(item);
    }

    public final void setItem(GameItem item) {
        super.setItem(item);
        int socketCount = this.getItem().getSocketCount();
        this.cardLines = new String[socketCount][];

        for (int i = 0; i < socketCount; ++i) {
            byte card = item.getSocket(i);
            short attribute = item.getSocketAttribute(i);
            if (card >= 0) {
                String line = new StringBuffer().append(CardData.cardNames[card]).append(":").append(AffectTable.affectDescriptions[attribute]).toString();
                this.cardLines[i] = MathUtil.wrapText(line, OffsetGraphics.getDefaultFont(), Config.getScreenWidth() - 36);
            }
        }

    }

    public final int getContentHeight() {
        // A font 12 pixels high still gives 16-pixel rows, so a card wrapping to two lines adds
        // 32.
        int lineHeight = MathUtil.max(OffsetGraphics.getDefaultFont().getHeight(), 16);
        int height = 0;

        for (int i = 0; i < this.cardLines.length; ++i) {
            if (this.cardLines[i] != null) {
                height += this.cardLines[i].length * lineHeight;
            } else {
                height += lineHeight;
            }
        }

        return height;
    }

    public final void paintContent(OffsetGraphics g) {
        int lineHeight = MathUtil.max(OffsetGraphics.getDefaultFont().getHeight(), 16);
        // Text is anchored on the middle of its row, so with 16-pixel rows the first line sits at
        // y 10.
        int y = 2 + (lineHeight >> 1);
        int socketCount = this.getItem().getSocketCount();
        g.setColor(55551);

        for (int i = 0; i < socketCount; ++i) {
            g.drawImageRegion(GameItem.backgroundImage, 0, 0, 16, 16, 0, 8, y, 3);
            byte card;
            if ((card = this.getItem().getSocket(i)) >= 0) {
                GameItem.drawIcon(g, (byte) 3, card, 0, y - 8);
                if (this.cardLines[i] != null) {
                    for (int line = 0; line < this.cardLines[i].length; ++line) {
                        g.drawText(this.cardLines[i][line], 20, y, 6);
                        y += lineHeight;
                    }
                }
            } else {
                g.drawText("空的卡片插槽", 20, y, 6);
                y += lineHeight;
            }
        }

    }
}
