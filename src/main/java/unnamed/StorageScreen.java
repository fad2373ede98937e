/*
 * Moves items between two 40-slot grids: the top one is an inventory from SaveManager.getInventory
 * and the bottom one a storage bag from SaveManager.getStorageBag. Arrow keys move a cursor inside
 * the active grid and cross between the grids at their shared edge. Confirm on a non-empty slot
 * opens an OwnedCardSet menu of action ids, which reports the chosen action back through onEvent.
 * onEvent shows item info, deposits, withdraws or sorts, and closes the menu once the action is
 * done. paintContent draws both grids, marks equipped items and describes the item under the
 * cursor.
 */
package unnamed;

import game.soullight.LevelTables;

/**
 * 仓库界面 - 在两个物品栏之间存取物品
 */
public final class StorageScreen extends ScrollPanel {
    // ---- 布局参数 ----
    private static final short[] leftPanelBounds = {8, 38, 224, 104};
    /**
     * Each bounds array holds x, y, width and height; both grids share a 224x104 panel, the second
     * one 114 pixels lower.
     */
    private static final short[] rightPanelBounds = {8, 152, 224, 104};

    // ---- 文字与菜单 ----
    // 界面标题文字, 按第一栏类型
    private static final short[][] screenTitleUvs = {
        {22, 23, 34, 35}, {26, 27, 34, 35}, new short[0], new short[0]
    };
    // 选中物品说明栏位置
    private static final short[] descBounds = {11, 262, 217, 32};
    // 第一栏标题文字
    private static final short[][] leftTitleUvs = {
        {22, 23, 28, 29}, {24, 25, 28, 29}
    };
    // 第二栏标题文字
    private static final short[][] rightTitleUvs = {
        {22, 23, 34, 35}, {26, 27, 34, 35}, {26, 27, 34, 35}
    };
    // 物品操作菜单项
    private static final short[] leftMenuActions = {29, 32, 41, 2};
    /**
     * The two menus differ only in their second action: 32 deposits from the first grid and 33
     * withdraws from the second, so each direction is offered only from its own grid.
     */
    private static final short[] rightMenuActions = {29, 33, 41, 2};

    // ---- 状态 ----
    private byte activePanel; // 0=第一栏, 1=第二栏
    /**
     * Each cursor indexes the 40 slots of its grid as row * 10 + column and keeps its position
     * while the other grid is active.
     */
    private int leftCursor;
    private int rightCursor;
    /**
     * The panel types index the title tables, so leftPanelType must be 0 or 1 and rightPanelType 0
     * to 2; leftPanelType 0 also turns on equipped marks, the equipped check on deposit and
     * sortWithMoves.
     */
    private int leftPanelType;
    private int rightPanelType;
    private ItemBag leftSlots;
    private ItemBag rightSlots;

    public StorageScreen(Scene parent, int leftType, int rightType) {
        super(parent);
        setTiles(LevelTables.skillIdsE, LevelTables.spriteIdsC);
        leftPanelType = leftType;
        rightPanelType = rightType;
        // Both bags are taken from SaveManager by type, and items are moved between these objects
        // directly.
        leftSlots = SaveManager.getInventory(leftType);
        rightSlots = SaveManager.getStorageBag(rightType);
    }

    public final void onDetached() {
        super.onDetached();
        // Leaving the screen shows a saving message.
        DifficultySelectScreen.showSavingMessage();
    }

    public final void onEvent(Scene src, short action) {
        if (src instanceof OwnedCardSet) {
            OwnedCardSet dlg = (OwnedCardSet) src;
            switch (action) {
                case 29: // 查看物品信息
                    switch (activePanel) {
                        case 0:
                            // Info opens a panel for the item under the cursor of the active grid,
                            // then closes the menu.
                            Config.getScreen().addChild(new ItemListPanel3(this, leftSlots.getSlot(leftCursor)));
                            break;
                        case 1:
                            Config.getScreen().addChild(new ItemListPanel3(this, rightSlots.getSlot(rightCursor)));
                            break;
                    }
                    src.markFinished();
                    return;

                case 32: // 存入仓库
                    switch (leftPanelType) {
                        // For an inventory of type 0, the item at the first grid's cursor is
                        // checked with isEquipped; a refused deposit shows a message box and
                        // leaves the menu open.
                        case 0: {
                            // 装备中的物品不能存入
                            if (SaveManager.getHero().isEquipped((byte) leftCursor)) {
                                Config.getScreen().addChild(new MessageBox("装备中的物品无法存入仓库", 30, true));
                                break;
                            }
                            // Only on a non-negative result from addItem is the source slot reset
                            // and the menu closed; otherwise the item and the menu stay as they
                            // were.
                            if (rightSlots.addItem(dlg.getOwner()) >= 0) {
                                dlg.getOwner().reset();
                                dlg.markFinished();
                                return;
                            }
                            break;
                        }
                        default:
                            if (rightSlots.addItem(dlg.getOwner()) >= 0) {
                                dlg.getOwner().reset();
                                dlg.markFinished();
                                return;
                            }
                            break;
                    }
                    break;

                case 33: // 从仓库取出
                    // Withdrawal stacks into the first grid through addStacked; as with deposits,
                    // a negative result keeps both the item and the menu.
                    if (leftSlots.addStacked(dlg.getOwner(), true) >= 0) {
                        dlg.getOwner().reset();
                        dlg.markFinished();
                    }
                    break;

                case 2: // 返回
                    dlg.markFinished();
                    return;

                case 41: // 整理
                    // Sorting: a first grid of type 0 uses sortWithMoves and one of type 1 uses
                    // sortItems, while the second grid always uses sortItems; the menu then
                    // closes.
                    switch (activePanel) {
                        case 0:
                            switch (leftPanelType) {
                                case 0:
                                    leftSlots.sortWithMoves();
                                    break;
                                case 1:
                                    leftSlots.sortItems();
                                    break;
                            }
                            break;
                        case 1:
                            rightSlots.sortItems();
                            break;
                    }
                    src.markFinished();
                    return;
            }
        }
    }

    protected final void paintContent(OffsetGraphics g) {
        // ---- 第一栏 ----
        int i = leftPanelType;
        UiRenderer.drawWordARow(g, screenTitleUvs[i],
            getWidth() - 24, 12, 10);

        g.translate(leftPanelBounds[0], leftPanelBounds[1]);
        UiRenderer.drawPaneDark(g, 0, 0, leftPanelBounds[2], leftPanelBounds[3], 0);
        UiRenderer.drawTitlePane(g, 0, -20, 80, 20);
        UiRenderer.drawWordARow(g, leftTitleUvs[leftPanelType],
            39, -8, 3);

        if (leftSlots != null) {
            // Cells are 224 / 11 = 20 wide and 104 / 5 = 20 high, so slot i sits at (20 + (i % 10)
            // * 20, 20 + (i / 10) * 20), e.g. slot 23 at (80, 60); the 40 slots fill four rows of
            // ten.
            int cellW = leftPanelBounds[2] / 11;
            int cellH = leftPanelBounds[3] / 5;
            int cx = cellW;
            int rowY = cellH;
            int colIdx = 0;
            for (i = 0; i < 40; ++i) {
                leftSlots.getSlot(i).drawSimple(g, cx, rowY, 3, true);
                if (activePanel == 0 && i == leftCursor) {
                    UiRenderer.drawCursorFrame(g, cx, rowY, 12, 12);
                }
                ++colIdx;
                cx += cellW;
                if (colIdx >= 10) {
                    colIdx = 0;
                    cx = cellW;
                    rowY += cellH;
                }
            }
            // 标记装备中的物品
            if (leftPanelType == 0) {
                byte[] memberIds = SaveManager.getHero().getEquippedSlots();
                for (i = 0; i < memberIds.length; ++i) {
                    // Equipped marks sit 8 pixels up and left of their slot point: equipped slot
                    // 13 gets its mark at (72, 32), against its slot point of (80, 40).
                    UiRenderer.drawEIcon(g, cellW - 8 + memberIds[i] % 10 * cellW, cellH - 8 + memberIds[i] / 10 * cellH, 0);
                }
            }
        }
        // Each translate is undone before the next panel, so every panel is drawn from its own
        // origin.
        g.translate(-leftPanelBounds[0], -leftPanelBounds[1]);

        // ---- 第二栏 ----
        g.translate(StorageScreen.rightPanelBounds[0], StorageScreen.rightPanelBounds[1]);
        UiRenderer.drawPaneDark(g, 0, 0, StorageScreen.rightPanelBounds[2], StorageScreen.rightPanelBounds[3], 0);
        UiRenderer.drawTitlePane(g, 0, -20, 80, 20);
        UiRenderer.drawWordARow(g, rightTitleUvs[rightPanelType],
            39, -8, 3);

        if (rightSlots != null) {
            // The second grid uses the same 20x20 cell layout as the first.
            int celW = StorageScreen.rightPanelBounds[2] / 11;
            int celH = StorageScreen.rightPanelBounds[3] / 5;
            int celX = celW;
            int celRowY = celH;
            int celCol = 0;
            for (i = 0; i < 40; ++i) {
                rightSlots.getSlot(i).drawSimple(g, celX, celRowY, 3, true);
                if (activePanel == 1 && i == rightCursor) {
                    UiRenderer.drawCursorFrame(g, celX, celRowY, 12, 12);
                }
                ++celCol;
                celX += celW;
                if (celCol >= 10) {
                    celCol = 0;
                    celX = celW;
                    celRowY += celH;
                }
            }
        }
        g.translate(-StorageScreen.rightPanelBounds[0], -StorageScreen.rightPanelBounds[1]);

        // ---- 选中物品说明 ----
        g.translate(descBounds[0], descBounds[1]);
        UiRenderer.drawPaneMid(g, 0, 0, descBounds[2], descBounds[3], 0);
        g.setColor(16777215);
        // The description pane shows the label of the item under the active grid's cursor, at y
        // 16, half the pane's height.
        switch (activePanel) {
            case 0:
                leftSlots.getSlot(leftCursor).drawLabel(g, 8, descBounds[3] >> 1, 6);
                break;
            case 1:
                rightSlots.getSlot(rightCursor).drawLabel(g, 8, descBounds[3] >> 1, 6);
        }
        g.translate(-descBounds[0], -descBounds[1]);
    }

    protected final boolean onKeyPress(int type, int key) {
        switch (type) {
            case 0:
                switch (key) {
                    case 1: // 上
                    case 2048:
                        switch (activePanel) {
                            case 0:
                                // Up stops at the first grid's top row; from the second grid's top
                                // row it jumps to the first grid's bottom row in the same column,
                                // e.g. rightCursor 4 becomes leftCursor 34.
                                if (leftCursor >= 10) {
                                    leftCursor -= 10;
                                }
                                break;
                            case 1:
                                if (rightCursor >= 10) {
                                    rightCursor -= 10;
                                } else {
                                    activePanel = 0;
                                    leftCursor = 30 + rightCursor;
                                }
                                break;
                        }
                        break;

                    case 2: // 下
                    case 131072:
                        switch (activePanel) {
                            case 0:
                                // Down moves one row at a time until row 3 (slots 30..39), then
                                // crosses into the second grid's top row in the same column; the
                                // second grid stops at its bottom row.
                                if (leftCursor / 10 < 3) {
                                    leftCursor += 10;
                                } else {
                                    activePanel = 1;
                                    rightCursor = leftCursor % 10;
                                }
                                break;
                            case 1:
                                if (rightCursor / 10 < 3) {
                                    rightCursor += 10;
                                }
                                break;
                        }
                        break;

                    case 4: // 左
                    case 8192:
                        switch (activePanel) {
                            case 0:
                                // Left and right stay within the current row: columns 0 and 9 are
                                // hard edges with no wrap.
                                if (leftCursor % 10 > 0) {
                                    --leftCursor;
                                }
                                break;
                            case 1:
                                if (rightCursor % 10 > 0) {
                                    --rightCursor;
                                }
                                break;
                        }
                        break;

                    case 8: // 右
                    case 32768:
                        switch (activePanel) {
                            case 0:
                                if (leftCursor % 10 < 9) {
                                    ++leftCursor;
                                }
                                break;
                            case 1:
                                if (rightCursor % 10 < 9) {
                                    ++rightCursor;
                                }
                                break;
                        }
                        break;

                    case 16: // 确认
                    case 32:
                    case 16384: {
                        GameItem slot = null;
                        short[] menuActions = null;
                        switch (activePanel) {
                            case 0:
                                slot = leftSlots.getSlot(leftCursor);
                                menuActions = leftMenuActions;
                                break;
                            case 1:
                                slot = rightSlots.getSlot(rightCursor);
                                menuActions = rightMenuActions;
                        }
                        // The action menu opens only on a non-empty slot, using the menu for the
                        // grid the cursor is in.
                        if (slot != null && !slot.isEmpty() && menuActions != null) {
                            Config.getScreen().addChild(new OwnedCardSet(this, menuActions, slot));
                        }
                        break;
                    }
                }
                break;
        }
        // Every key, handled here or not, is also passed to the parent handler, and its result is
        // returned.
        return super.onKeyPress(type, key);
    }
}
