/*
 * Banner that, once detached, leaves the shrine's player at 1 HP, 1 MP and row 0, then switches
 * the controller to a newly created main map started at fixed coordinates.
 */
package unnamed;

final class ProgressAction extends SlideBanner
{
    private final Shrine game;

    ProgressAction(final Shrine game, final int type, final int duration) {
        super(2, 20);
        this.game = game;
    }

    public final void onDetached() {
        super.onDetached();
        this.game.getPlayer().setHp(1);
        this.game.getPlayer().setMp(1);
        this.game.getPlayer().setRow(0);
        final WorldMap worldMap;
        (worldMap = this.game.getController().createMainScene()).setStart(1, 255, 314);
        this.game.getController().switchScene(worldMap);
    }
}
