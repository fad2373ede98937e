/*
 * A Scene that lists items as centred rows, each labelled from LevelTables.allIdTables by its item
 * id, and reports the chosen id through onEvent. The overridden hooks animate the row height:
 * onActive and onLeave grow it by 5 up to 20, and onBlocked and onEnterFailed shrink it by 5 down
 * to 0. isReady and canLeave test for full height, canAdvance and canEnter for zero. Selection and
 * keys work only in state 1, and keys are not dispatched at all in state 2.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import game.soullight.LevelTables;

/**
 * 游戏内选择菜单 - in-game choice dialog.
 */
public class SelectMenu extends Scene {
    private short[] itemIds;
    private int selectedIndex;
    private Image enabledBack;
    private Image disabledBack;
    private Image border;
    /**
     * How far the selection border pieces sit outside their resting place; it resets to 16 on each
     * selection and halves on each update in state 1, giving 16, 8, 4, 2, 1, 0.
     */
    private int borderOffset;
    /**
     * Row spacing, animated between 0 and 20 by the hooks below; the list height and the row
     * positions follow it.
     */
    private int currentRowHeight;

    public SelectMenu(Scene parent, short[] itemIds) {
        super(parent);
        this.itemIds = itemIds;
        this.enabledBack = Resources.loadImage("ui/menu_enabled_back.png");
        this.disabledBack = Resources.loadImage("ui/menu_disable_back.png");
        this.border = Resources.loadImage("ui/menu_enabled_border.png");
        this.setSelection(0);
    }

    private void setSelection(int i) {
        this.selectedIndex = i;
        this.borderOffset = 16;
    }

    protected void paintContent(OffsetGraphics g) {
        switch(getState()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5: {
                if (this.itemIds == null) {
                    return;
                }

                int listHeight = this.itemIds.length * this.currentRowHeight;
                int x = this.getWidth() >> 1;
                // Minus binds before the shift, so the list is centred: three rows of 20 in a
                // 160-pixel scene start at 50.
                int y = this.getHeight() - listHeight >> 1;

                for(int i = 0; i < this.itemIds.length; ++i) {
                    // Only in state 1 does the selected row get the lit back and two border
                    // pieces, at x - 38 - borderOffset and at x + 38 + borderOffset, the right one
                    // cut as an 11x16 region with a transform; other rows and states use the
                    // disabled back.
                    if (i == this.selectedIndex && this.getState() == 1) {
                        g.drawImage(this.enabledBack, x, y, 3);
                        g.drawImage(this.border, x - 38 - this.borderOffset, y, 10);
                        g.drawImageRegion(this.border, 0, 0, 11, 16, 2, x + 38 + this.borderOffset, y, 6);
                    } else {
                        g.drawImage(this.disabledBack, x, y, 3);
                    }

                    UiRenderer.drawWordBRow(g, LevelTables.allIdTables[this.itemIds[i]], x, y - 1, 3);

                    y += this.currentRowHeight;
                }
            }
        }
    }

    protected final void update() {
        switch(getState()) {
            case 1:
                this.borderOffset = Math.max(0, this.borderOffset >> 1);
                break;
            default:
            super.update();
        }

    }

    protected final boolean isReady() {
        return this.currentRowHeight >= 20;
    }

    protected final void onActive() {
        this.currentRowHeight = Math.min(20, this.currentRowHeight + 5);
    }

    protected final boolean canAdvance() {
        return this.currentRowHeight <= 0;
    }

    protected final void onBlocked() {
        this.currentRowHeight = Math.max(0, this.currentRowHeight - 5);
    }

    protected final boolean canEnter() {
        return this.canAdvance();
    }

    protected final boolean canLeave() {
        return this.isReady();
    }

    protected final void onEnterFailed() {
        this.onBlocked();
    }

    protected final void onLeave() {
        this.onActive();
    }

    protected final boolean onKeyPress(int type, int keyCode) {
        if (this.getState() != 1) {
            return super.onKeyPress(type, keyCode);
        } else {
            switch(type) {
                case 0:
                    switch(keyCode) {
                        case 1:
                        case 2048:
                            // Moving up from the first row wraps to the last, and moving down from
                            // the last wraps to the first.
                            if (this.selectedIndex > 0) {
                                this.setSelection(this.selectedIndex - 1);
                            } else {
                                this.setSelection(this.itemIds.length - 1);
                            }

                            return true;
                        case 2:
                        case 131072:
                            if (this.selectedIndex < this.itemIds.length - 1) {
                                this.setSelection(this.selectedIndex + 1);
                            } else {
                                this.setSelection(0);
                            }

                            return true;
                        case 16:
                        case 32:
                        case 16384:
                            // The chosen id goes to the parent scene, or to this scene when there
                            // is none.
                            if (this.getParentScene() != null) {
                                this.getParentScene().onEvent(this, this.itemIds[this.selectedIndex]);
                            } else {
                                this.onEvent(this, this.itemIds[this.selectedIndex]);
                            }

                            return true;
                    }
                // Unhandled type 0 keys fall through to here and reach the parent's handler.
                default:
                    return super.onKeyPress(type, keyCode);
            }
        }
    }

    protected final boolean dispatchKey(int type, int keyCode) {
        if (this.getState() == 2) {
            return false;
        } else {
            return super.dispatchKey(type, keyCode);
        }
    }
}
