/*
 * A scrollable panel that lists the stat entries of a GameItem, one 16-pixel row per entry; the
 * entries are reloaded whenever setItem is called.
 */
package unnamed;

import java.util.Vector;

// 物品列表面板
public final class ItemListPanel
extends ListPanel {
    private Vector rows; // 物品列表

    public ItemListPanel(GameItem owner) {
        super(owner);
    }

    public final void setItem(GameItem owner) {
        super.setItem(owner);

        rows = owner.getStatEntries();
    }

    /**
     * Each row is 16 pixels high (<<4), so 5 entries report 80. This relies on rows having been
     * filled by setItem.
     */
    public final int getContentHeight() {
        return rows.size() << 4;
    }

    public final void paintContent(OffsetGraphics g) {
        int y = 8;

        for (int i = 0; i < rows.size(); ++i) {
            ItemCode entry = (ItemCode) rows.elementAt(i);

            UiRenderer.drawWordARow(g, entry.codes, 12, y, 6);
            UiRenderer.drawNumberA(g, entry.label, 3, 100, y, 10);

            y += 16;
        }
    }
}
