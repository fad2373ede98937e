/*
 * Lists an item's stat bonus entries under a header line, drawing each entry as a 16-pixel row of
 * word glyphs and a number.
 */
package unnamed;

import java.util.Vector;

public final class ItemListPanel2 extends ListPanel
{
  private Vector items;

  public ItemListPanel2(GameItem item) {
    super(item);
  }

  public final int getContentHeight() {
    // The header takes 4 pixels plus one font line, then each entry adds 16 pixels, so three
    // entries give font height + 52.
    return 4 + OffsetGraphics.getDefaultFont().getHeight() + (items.size() << 4);
  }

  public final void setItem(GameItem item) {
    super.setItem(item);
    items = item.getStatBonusEntries();
  }

  public final void paintContent(OffsetGraphics g) {
    g.setColor(15044312);
    g.drawText(new StringBuffer().append("可打磨次数 x").append(
        getItem().getStat(4)).toString(), 0, 2, 20);
    int y = 2 + OffsetGraphics.getDefaultFont().getHeight();
    y += 8;
    for (int i = 0; i < items.size(); i++) {
      ItemCode code = (ItemCode) items.elementAt(i);
      UiRenderer.drawWordBRow(g, code.codes, 12, y, 6);
      UiRenderer.drawNumberA(g, code.label, 2, 52, y, 6);
      y += 16;
    }
  }
}
