/*
 * Map trap that, when interacted with, adds a timed CloseMenuTask to the current screen's overlay.
 * Its starting row is also kept as its level, and entering it calls launch(14).
 */
package unnamed;

public final class GatherScene extends Trap {

    private int level;

    public GatherScene(final BattleScene game, final int row, final int x, final int y) {
        super(game, BattleScene.loadEffectSprite((byte) 20));
        this.setPosition(x, y);
        this.setRow(row);
        // level copies the starting row once and does not follow later setRow calls.
        this.level = row;
        this.setContentSize(12, 8);
    }

    public final void interact() {
        Config.getScreen().getOverlay().addChild(new CloseMenuTask(this, "\u91c7\u96c6\u4e2d...", 10));
    }

    public final int getLevel() {
        return this.level;
    }

    protected final void onEnter() {
        this.launch(14);
    }

    protected final void onExit() {
    }
}
