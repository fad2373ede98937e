package unnamed;

import game.soullight.LevelTables;
import javax.microedition.lcdui.Image;

/**
 * Panel listing the two save slots.
 *
 * <p>Up/down moves between the slots. Confirm either shows the saving message
 * (mode 0) or opens the menu of an occupied slot (mode 1). The soft key closes
 * the panel.</p>
 */
public final class DifficultySelectScreen extends ScrollPanel {
    /** Save slot card rectangles: {x, y, width, height} for each slot. */
    private static final short[][] slotRects = {
            {8, 38, 224, 88},
            {8, 168, 224, 88}
    };
    /** Difficulty labels. */
    private static final String[] difficultyNames = {
            "\u666e\u901a\u96be\u5ea6", "\u5669\u68a6\u96be\u5ea6", "\u5730\u72f1\u96be\u5ea6"
    };
    /** Texts shown for empty save slots. */
    private static final String[] slotNames = {
            "\u65e0\u7537\u4e3b\u89d2\u5b58\u6863", "\u65e0\u5973\u4e3b\u89d2\u5b58\u6863"
    };

    /** Confirm action: 0 = save, 1 = open the slot's menu. */
    private byte mode;
    /** Currently selected save slot (0 or 1). */
    private int selectedSlot;
    /** Face images for occupied slots. */
    private Image[] faceImages;
    /** Dimmed face images for empty slots. */
    private Image[] dimmedFaceImages;

    public DifficultySelectScreen(Scene previous, byte difficultyLevel) {
        super(null);

        setTiles(LevelTables.skillIdsE, LevelTables.spriteIdsC);

        mode = 1;

        faceImages = new Image[2];
        dimmedFaceImages = new Image[2];
        for (int i = 0; i < 2; i++) {
            // Slot i uses face 14 + i, so slot 0 loads 14.png and d14.png and slot 1 loads 15.png
            // and d15.png. Both arrays are indexed by slot.
            faceImages[i] = Resources.loadImage("/res/face/" + (i + 14) + ".png");
            dimmedFaceImages[i] = Resources.loadImage("/res/face/d" + (i + 14) + ".png");
        }

        activate(true);
    }

    /**
     * Handles key presses while the panel is in state 1.
     * Up/down moves between the save slots, confirm runs the action of the
     * current mode, and the soft key closes the panel.
     */
    protected final boolean onKeyPress(int type, int keys) {
        // Keys are ignored outside state 1. Every path in this method returns false, so the event
        // is never reported as consumed.
        if (getState() != 1) {
            return false;
        }

        switch (type) {
            case 0:
                switch (keys) {
                    case 1:
                    case 2048:
                        // Navigate upward between slots
                        if (selectedSlot > 0) {
                            selectedSlot--;
                        }
                        break;
                    case 2:
                    case 131072:
                        // Navigate downward between slots
                        if (selectedSlot <= 0) {
                            selectedSlot++;
                        }
                        break;
                    case 16:
                    case 32:
                    case 16384:
                        // Confirm: save, or open the menu of an occupied slot
                        switch (mode) {
                            case 0:
                                showSavingMessage();
                            default:

                                break;
                            case 1:
                                // An empty slot ignores confirm in mode 1. An occupied one opens
                                // OptionMenuPanel with this screen as both arguments.
                                if (SaveManager.isSlotSaved(selectedSlot)) {
                                    Config.getScreen().addChild(new OptionMenuPanel(this, this));
                                    return false;
                                }
                                break;
                        }

                        break;
                    case 64:
                        markFinished();
                        break;
                }
        }

        return false;
    }

    /**
     * Renders both save slot cards.
     * <ul>
     *   <li><b>Saved:</b> Shows the face, the slot's rank and its level entry.</li>
     *   <li><b>Empty:</b> Shows the dimmed face and the empty slot text.</li>
     * </ul>
     * A cursor frame marks the currently selected slot.
     */
    protected final void paintContent(OffsetGraphics g) {
        int i = 0;

        while (true) {
            if (i < slotRects.length) {
                // Translate to the card's corner so all card drawing uses card-local coordinates.
                // The matching translate at the end must stay, or later cards drift.
                g.translate(slotRects[i][0], slotRects[i][1]);
                UiRenderer.drawPaneDark(g, 0, 0, slotRects[i][2], slotRects[i][3], 0);

                // Draw cursor frame on the selected slot
                if (selectedSlot == i) {
                    int halfW = slotRects[i][2] >> 1;
                    int halfH = slotRects[i][3] >> 1;
                    // Shift binds looser than plus, so these are (w + 8) >> 1 and (h + 8) >> 1.
                    // For a 224 by 88 card that gives 116 and 48, around the centre 112, 44.
                    UiRenderer.drawCursorFrame(g, halfW, halfH, slotRects[i][2] + 8 >> 1, slotRects[i][3] + 8 >> 1);
                }

                // Draw slot content based on saved state
                if (SaveManager.isSlotSaved(i)) {
                    g.drawImage(faceImages[i], 10, slotRects[i][3] - 10, 36);
                    // For an 88-high card the level sits at (88 - 32) >> 1 = 28 and the word row
                    // below it at (88 + 32) >> 1 = 60.
                    int centerY = slotRects[i][3] - 32 >> 1;
                    UiRenderer.drawLevel(g, SaveManager.getSlotHeroLevel(i), 120, centerY, 20);
                    // faceFrames is indexed first by slot, then by that slot's branch.
                    UiRenderer.drawWordARow(g, AttributePanel.faceFrames[i][SaveManager.getSlotBranch(i)], 120, slotRects[i][3] + 32 >> 1, 36);
                } else {
                    g.drawImage(dimmedFaceImages[i], 10, slotRects[i][3] - 10, 36);
                    UiRenderer.drawColoredText(g, slotNames[i], 90, slotRects[i][3] >> 1, 6);
                }

                g.translate(-slotRects[i][0], -slotRects[i][1]);
                i++;
            } else {
                return;
            }
        }
    }

    /** Shows a modal "Saving..." message dialog on the scene stack. */
    public static void showSavingMessage() {
        MenuEntry message = new MenuEntry("\u4fdd\u5b58\u8bb0\u5f55\u4e2d...", 5);
        Config.getScreen().addChild(message);
    }

    /** Shows a modal "Loading..." message dialog for the given save slot. */
    public static void showLoadingMessage(int slot) {
        MenuOption message = new MenuOption("\u8bfb\u53d6\u8bb0\u5f55\u4e2d...", 5, slot);
        Config.getScreen().addChild(message);
    }

    /** Returns the currently selected save slot index. */
    static int getSelectedSlot(DifficultySelectScreen screen) {
        return screen.selectedSlot;
    }


    /** Returns the difficulty label array. */
    static String[] getDifficultyNames() {
        return difficultyNames;
    }
}
