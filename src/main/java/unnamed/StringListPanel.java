/*
 * Panel for an item that lists the lines of its item set, one per font row, in one colour when the
 * hero has completed the set and another when not. setItem loads the lines and works out the
 * highlight, so it must run before the panel is measured or painted.
 */
package unnamed;

import java.util.Vector;

public final class StringListPanel extends ListPanel
{
  private Vector lines;
  private boolean highlight;

  public StringListPanel(GameItem item) {
    super(item);
  }

  public final void setItem(GameItem suit) {
    super.setItem(suit);
    lines = suit.getSuitLines();
    highlight = SaveManager.getHero().isSetComplete(getItem().getSuitId());
  }

  public final int getContentHeight() {
    // Each line takes one font height, plus 2 pixels above and 2 below; 3 lines at 16 pixels give
    // 52.
    return lines.size() * OffsetGraphics.getDefaultFont().getHeight() + 4;
  }

  public final void paintContent(OffsetGraphics g) {
    // The highlight flag is computed in setItem, so it reflects completion at the time the item
    // was set.
    if (highlight) {
      g.setColor(458590);
    }
    else {
      g.setColor(6579300);
    }
    int y = 2;
    for (int count = 0; count < lines.size(); count++) {
      g.drawText((String) lines.elementAt(count), 0, y, 20);
      y += OffsetGraphics.getDefaultFont().getHeight();
    }
  }
}
