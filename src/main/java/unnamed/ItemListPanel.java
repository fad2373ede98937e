package unnamed;

import java.util.Vector;

// 物品列表面板
public final class ItemListPanel
extends ListPanel {
    private Vector rows; // 物品列表

    public ItemListPanel(GameItem owner) {
        super(owner);
    }

    public final void setOwner(GameItem owner) {
        super.setOwner(owner);

        rows = owner.getStatEntries();
    }

    public final int getHeight() {
        return rows.size() << 4;
    }

    public final void drawItems(Graphics2 g) {
        int y = 8;

        for (int i = 0; i < rows.size(); ++i) {
            ItemCode item = (ItemCode) rows.elementAt(i);

            Painter.drawNumberL(g, item.codes, 12, y, 6);
            Painter.drawNumberA(g, item.label, 3, 100, y, 10);

            y += 16;
        }
    }
}
