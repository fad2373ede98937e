package unnamed;

/**
 * Titles sit in a two-column grid, and selected is row * 2 + column.
 */
public final class TitleSelectScreen extends ScrollPanel {

    public TitleSelectScreen(Scene scene) {
        super(scene);
        setTiles(game.soullight.LevelTables.skillIdsE, game.soullight.LevelTables.spriteIdsC);
        // Wraps the description of title 0 to match the initial selection. Width 224 - 16 leaves 8
        // pixels on each side.
        this.descLines = MathUtil.wrapText(game.soullight.ChapterData.descriptions[0],
                OffsetGraphics.getDefaultFont(),
                footerRect[2] - 16);

    }
    /**
     * Re-wraps on every change so descLines always belongs to the selected title.
     */
    private final void setSelected(int index) {
        this.selected = index;
        this.descLines = MathUtil.wrapText(game.soullight.ChapterData.descriptions[this.selected],
                OffsetGraphics.getDefaultFont(),
                footerRect[2] - 16);
    }
    protected final boolean onKeyPress(int keyType, int keyCode) {
        switch (keyType) {
            case 0:
                switch (keyCode) {
                    case 1: // 上键
                    case 2048:
                        // Up needs selected 2 or more, so the top row stays put.
                        if (this.selected > 1) this.setSelected(selected - 2);
                        break;
                    case 4: // 左键
                    case 8192: 
                        if (this.selected % 2 == 1) this.setSelected(selected - 1);
                        break;
                    case 2: // 下键
                    case 131072:
                        // Down stops at row 7, so selected can reach 15; the ChapterData arrays
                        // need at least 16 entries.
                        if (this.selected / 2 < 7) this.setSelected(selected + 2);
                        break;
                    
                    case 8: // 右键
                    case 32768:
                        if (this.selected % 2 == 0) this.setSelected(selected + 1);
                        break;
                    case 16: // 确认
                    case 32:
                    case 16384:
                        // Locked titles only get a notice. Equipping a title also recalculates the
                        // hero.
                        if (SaveManager.getHero().isTitleUnlocked(selected)) {
                            SaveManager.getHero().setTitle(selected);
                            Config.getScreen().addChild(new MessageBox(
                                    "装备称号|cff0000" + game.soullight.ChapterData.names[selected] + "|",
                                    30, true));
                              SaveManager.getHero().recalculate(false);
                        } else {
                            Config.getScreen().addChild(
                                    new MessageBox(
                                            "还未获得该称号",
                                            30, true));
                        }
                }
        }
        // Every key still reaches the superclass, whether handled here or not.
        return super.onKeyPress(keyType, keyCode);
    }

    protected final void paintContent(OffsetGraphics g) {
        // 繪製標題面板
        g.translate(panelRect[0], panelRect[1]);
        UiRenderer.drawPaneDark(g, 0, 0, panelRect[2], panelRect[3], 0);
        UiRenderer.drawColoredText(g, "称号选择", panelRect[2] >> 1, 8, 17);

        // 繪製稱号列表
        int x = 24;
        int y = 39;
        for (int i = 0; i < game.soullight.ChapterData.count; i++) {
            String name = game.soullight.ChapterData.names[i];
            if (i == SaveManager.getHero().getTitle()) {
                // 繪製已選中的稱号
                UiRenderer.drawColoredText(g, name, x, y, 6);
            } else {
                // 繪製未選中的稱号
                if (SaveManager.getHero().isTitleUnlocked(i)) {
                    // 已获得
                    g.setColor(0x400000);
                } else {
                    // 未获得
                    g.setColor(0x646464);
                }
                g.drawText(name, x, y, 6);
            }

            // 繪製游標箭头
            if (i == this.selected) {
                // The markers flank the name, 10 pixels to the left and 75 to the right.
                UiRenderer.drawCloseIcon(g, x - 10, y, 3, 1);
                UiRenderer.drawCloseIcon(g, x + 75, y, 3, 1);
            }

            // 計算下一個稱号位置
            if (i % 2 == 1) {
                x = 24;
                y += 20;
            } else {
                x += 104;
            }
        }
        g.translate(-panelRect[0], -panelRect[1]);

        // 繪製描述面板
        g.translate(footerRect[0], footerRect[1]);

        // 繪製描述面板標題
        g.setColor(0x06FF5E);
        int effectId = game.soullight.ChapterData.affectIds[selected];
        // A negative affect id means the title has no effect.
        if (effectId >= 0) {
            g.drawText(game.soullight.AffectTable.affectDescriptions[effectId],
                    8, 8, 20);
        } else {
            g.drawText("无效果", 8, 8, 20);
        }
        // 計算標題高度
        int descY = 8 + OffsetGraphics.getDefaultFont().getHeight();

        // 切換到白色用於繪製描述文本
        g.setColor(0xFFFFFF);

        // 繪製描述文本
        for (int i = 0; i < this.descLines.length; i++) {
            g.drawText(this.descLines[i], 8, descY, 20);
            descY += OffsetGraphics.getDefaultFont().getHeight();
        }

        g.translate(-footerRect[0], -footerRect[1]);
    }

    // 稱号位置和大小
    private static final short[] panelRect = { 8, 8, 224, 200 };

    // 描述文本位置和大小
    private static final short[] footerRect = { 8, 212, 224, 80 };

    // 當前選中的選項
    private int selected;

    // 描述文本
    private String[] descLines;

}
