package unnamed;

final class ScoreSubmitState extends SlideBanner
{

    ScoreSubmitState(BuildingPanel outer, int x, int y)
    {
        super(1, 20);
        owner = outer;
    }

    public final void onShow()
    {
        super.onShow();
        owner.getPlayer().setState(0);
        WorldMap map = owner.getScene().createWorldMap();
        map.setStart(1, 255, 314);
        owner.getScene().setChild(map);
        Config.getDirector().showDialog(new ScoreSubmitTask(this, null));
    }

    static BuildingPanel getOwner(ScoreSubmitState state)
    {
        return state.owner;
    }

    private final BuildingPanel owner;
}
