package unnamed;

import game.soullight.LevelTables;

/**
 * Widget that draws a name from LevelTables on top of a title pane,
 * in white text with a black outline.
 */
public final class IconDisplay extends Widget {
    private int index = -1;

    public final void setIndex(int idx) {
        index = idx;
    }

    public final int getIndex() {
        return index;
    }

    protected final void paintContent(OffsetGraphics g) {
        if (index >= 0) {
            UiRenderer.drawTitlePane(g, 0, 0, 108, 3);
            g.setColor(0);
            g.drawText(LevelTables.locationNames[index], -1, 0, 3);
            g.drawText(LevelTables.locationNames[index], 1, 0, 3);
            g.drawText(LevelTables.locationNames[index], 0, -1, 3);
            g.drawText(LevelTables.locationNames[index], 0, 1, 3);
            g.setColor(0xFFFFFF);
            g.drawText(LevelTables.locationNames[index], 0, 0, 3);
        }
    }
}
