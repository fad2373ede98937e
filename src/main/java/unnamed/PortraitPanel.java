/*
 * A 22-pixel row showing the item's image and, 20 pixels to the right, its label, both on the
 * row's middle at y 11. It draws nothing for a missing or empty item.
 */
package unnamed;

public final class PortraitPanel extends ListPanel {
   public PortraitPanel(GameItem item) {
      super(item);
   }

   public final int getContentHeight() {
      return 22;
   }

   public final void paintContent(OffsetGraphics g) {
      if (this.getItem() == null) {
         return;
      } else if (this.getItem().isEmpty()) {
         return;
      } else {
         int centerY = 22 >> 1;
         this.getItem().draw(g, 0, centerY, 6, true, 0);
         this.getItem().drawLabel(g, 20, centerY, 6);
      }
   }
}
