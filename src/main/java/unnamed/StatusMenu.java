/*
 * A status screen that draws two dark panes and a title strip, and moves a selection in two modes.
 * Mode 0 chooses one of the four pages of CELL_MAP with left and right. Pressing down enters mode
 * 1, where the cursor moves over that page's 6-by-6 grid, and pressing up from the top row returns
 * to mode 0. The key codes are the single-bit codes GameCanvasView produces, so the arrows and the
 * 2, 4, 6 and 8 keys act the same. Every key, handled here or not, is passed on to ScrollPanel.
 */
package unnamed;

import game.soullight.LevelTables;

// 状态菜单
public final class StatusMenu
extends ScrollPanel {
    /**
     * Left, top, width and height of the upper pane, in the order paintContent reads them; BOX_B
     * uses the same layout.
     */
    private static final int[] BOX_A = {
        11, 32, 222, 148
    };

    private static final int[] BOX_B = {
        11, 184, 222, 112
    };

    /**
     * Indexed as [page][row][column], where -1 marks an empty slot. Page p holds the 21 numbers
     * from 21*p to 21*p+20, so page 2 spans 42 to 62.
     */
    private static byte[][][] CELL_MAP = { // 列映射格子索引
        {
            {   /* Col[0] */
                0,
                1,
                4,
                5,
                8,
                18
            },
            {
                -1,
                2,
                3,
                6,
                7,
                -1
            },
            {
                9,
                10,
                -1,
                15,
                17,
                19
            },
            {
                -1,
                11,
                12,
                -1,
                16,
                -1
            },
            {
                -1,
                -1,
                13,
                14,
                -1,
                20
            },
            {
                -1,
                -1,
                -1,
                -1,
                -1,
                -1
            }
        },
        {
            {   /* Col[1] */
                21,
                22,
                23,
                24,
                29,
                39
            },
            {
                -1,
                -1,
                25,
                26,
                -1,
                -1
            },
            {
                -1,
                -1,
                -1,
                27,
                28,
                40
            },
            {
                30,
                31,
                32,
                -1,
                33,
                -1
            },
            {
                -1,
                -1,
                34,
                35,
                36,
                41
            },
            {
                -1,
                -1,
                37,
                -1,
                38,
                -1
            }
        },
        {
            {   /* Col[2] */
                42,
                43,
                46,
                48,
                50,
                60
            },
            {
                -1,
                44,
                45,
                47,
                49,
                -1
            },
            {
                51,
                52,
                54,
                56,
                59,
                61
            },
            {
                -1,
                53,
                55,
                57,
                58,
                -1
            },
            {
                -1,
                -1,
                -1,
                -1,
                -1,
                62
            },
            {
                -1,
                -1,
                -1,
                -1,
                -1,
                -1
            }
        },
        {
            {   /* Col[3] */
                63,
                64,
                66,
                69,
                71,
                81
            },
            {
                -1,
                65,
                67,
                68,
                70,
                -1
            },
            {
                72,
                73,
                74,
                79,
                80,
                82
            },
            {
                -1,
                -1,
                75,
                76,
                -1,
                -1
            },
            {
                -1,
                -1,
                -1,
                77,
                -1,
                83
            },
            {
                -1,
                -1,
                -1,
                78,
                -1,
                -1
            }
        }
    };

    /**
     * Two codes per page, drawn in the title by drawWordARow for the current page.
     */
    private static final short[][] ICON_POS = {
        {
            40,
            41
        },
        {
            41,
            42
        },
        {
            11,
            65
        },
        {
            11,
            64
        }
    };

    /**
     * 0 while choosing a page and 1 while moving the cursor inside it; these are the only two
     * values tested.
     */
    private byte mode;
    private int page; // 映射列索引
    /**
     * Always equal to CELL_MAP[page]; change the page only through setPage so the two stay in
     * step.
     */
    private byte[][] cells; // 映射行数组
    /**
     * cursorCol and cursorRow are kept across page changes, and they stay in range because every
     * page is 6 by 6.
     */
    private int cursorCol; // 列索引
    private int cursorRow; // 选项索引

    public StatusMenu(Scene owner) {
        super(owner);

        setTiles(null, LevelTables.spriteIdsC);

        cells = CELL_MAP[page];
    }

    // 设置映射列
    private void setPage(int page) {
        this.page = page;
        cells = CELL_MAP[this.page];
    }

    protected final boolean onKeyPress(int type, int keyCode) {
        switch (type) {
            // Only type 0 events move the selection.
            case 0:

                switch (keyCode) {
                    case 1:
                    case 2048:

                        switch (mode) {
                            case 1:

                                // Pressing up at the first row leaves the grid and returns control
                                // to page selection; in mode 0, up does nothing.
                                if (cursorRow > 0) {
                                    --cursorRow;
                                } else {
                                    mode = 0;
                                }

                                break;
                        }

                        break;
                    case 2:
                    case 131072:

                        switch (mode) {
                            case 0:

                                // Pressing down in mode 0 only switches mode; the row stays where
                                // it was left.
                                mode = 1;

                                break;
                            case 1: // 选择功能项

                                if (cursorRow < cells.length - 1) {
                                    ++cursorRow;
                                }

                                break;
                        }

                        break;
                    case 4:
                    case 8192:

                        switch (mode) {
                            case 0: // 选择角色状态页

                                if (page > 0) {
                                    setPage(page - 1);
                                }

                                break;
                            case 1: // 选择功能项

                                if (cursorCol > 0) {
                                    --cursorCol;
                                }

                                break;
                        }

                        break;
                    case 8:
                    case 32768:

                        switch (mode) {
                            case 0: // 选择角色状态页

                                // Pages run from 0 to 3, matching the four entries of CELL_MAP.
                                if (page < 3) {
                                    setPage(page + 1);
                                }

                                break;
                            case 1: // 选择功能项

                                // Columns are bounded by the length of the first row, which is 6
                                // on every page.
                                if (cursorCol < cells[0].length - 1) {
                                    ++cursorCol;
                                }

                                break;
                        }

                        break;
                }

                break;
        }

        return super.onKeyPress(type, keyCode);
    }

    // 绘制
    protected final void paintContent(OffsetGraphics g) {
        // The base content paints first. Each translate below is undone right after, so each pane
        // is drawn relative to its box origin and later drawing stays in screen coordinates.
        super.paintContent(g);

        // 绘制角色信息文本框
        g.translate(BOX_A[0], BOX_A[1]);
        UiRenderer.drawPaneDark(g, 0, 0, BOX_A[2], BOX_A[3], 0);
        g.translate(-BOX_A[0], -BOX_A[1]);

        // 绘制物品列表文本框
        g.translate(BOX_B[0], BOX_B[1]);
        UiRenderer.drawPaneDark(g, 0, 0, BOX_B[2], BOX_B[3], 0);
        g.translate(-BOX_B[0], -BOX_B[1]);

        // 绘制选择标题
        g.translate(BOX_A[0], BOX_A[1]);

        // The title sits at x = 222 >> 1 = 111 and y = -8, relative to the upper pane.
        UiRenderer.drawTitlePane(g, BOX_A[2] >> 1, -8, BOX_A[2], 3);

        // The cursor frame around the title shows only while a page is being chosen.
        if (mode == 0) {
            // 绘制状态标题光标
            UiRenderer.drawCursorFrame(g, BOX_A[2] >> 1, -8, BOX_A[2] >> 1, 15);
        }

        UiRenderer.drawWordARow(g, ICON_POS[page], BOX_A[2] >> 1, -8, 3);

        g.translate(-BOX_A[0], -BOX_A[1]);
    }
}
