package unnamed;

final class ProgressAction extends SlideBanner
{
    private final Shrine game;

    ProgressAction(final Shrine game, final int n, final int n2) {
        super(2, 20);
        this.game = game;
    }

    public final void onShow() {
        super.onShow();
        this.game.getOwnerScene().setCounter(1);
        this.game.getOwnerScene().setMode(1);
        this.game.getOwnerScene().setStage(0);
        final WorldMap worldMap;
        (worldMap = this.game.getSceneHost().createWorldMap()).setNodeAt(1, 255, 314);
        this.game.getSceneHost().setScene(worldMap);
    }
}
