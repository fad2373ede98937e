/*
 * Lists the item's weapon text one line per font height, taking the vector from the item on each
 * setItem.
 */
package unnamed;

import java.util.Vector;

public final class MessageListPanel extends ListPanel {
   private Vector lines;

   public MessageListPanel(GameItem item) {
      super(item);
   }

   public final void setItem(GameItem item) {
      super.setItem(item);
      this.lines = item.getWeaponLines();
   }

   public final int getContentHeight() {
      // Two pixels are kept above and below the lines, so three lines of a 14-pixel font give 46.
      return this.lines.size() * OffsetGraphics.getDefaultFont().getHeight() + 4;
   }

   public final void paintContent(OffsetGraphics g) {
      g.setColor(16771701);
      int y = 2;

      for(int i = 0; i < this.lines.size(); ++i) {
         g.drawText((String)this.lines.elementAt(i), 0, y, 20);
         y += OffsetGraphics.getDefaultFont().getHeight();
      }

   }
}
