/*
 * An 18-pixel row that draws the item's base power as a segment bar centred at y 9, and draws
 * nothing for a missing or empty item.
 */
package unnamed;

public final class GaugePanel extends ListPanel {
   public GaugePanel(GameItem item) {
      super(item);
   }

   public final int getContentHeight() {
      return 18;
   }

   public final void paintContent(OffsetGraphics g) {
      if (this.getItem() == null) {
         return;
      } else if (this.getItem().isEmpty()) {
         return;
      } else {
         UiRenderer.drawSegmentBar(g, 0, 9, this.getItem().getBasePower(), 6);
      }
   }
}
