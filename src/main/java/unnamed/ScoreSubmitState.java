/*
 * Banner that, when detached, resets the player to row 0 and switches to a new main scene starting
 * at (1, 255, 314). It then adds a ScoreSubmitTask that uploads the score.
 */
package unnamed;

final class ScoreSubmitState extends SlideBanner
{

    ScoreSubmitState(BuildingPanel outer, int type, int duration)
    {
        super(1, 20);
        owner = outer;
    }

    public final void onDetached()
    {
        super.onDetached();
        owner.getPlayer().setRow(0);
        WorldMap map = owner.getController().createMainScene();
        map.setStart(1, 255, 314);
        owner.getController().switchScene(map);
        Config.getScreen().addChild(new ScoreSubmitTask(this, null));
    }

    /**
     * Lets ScoreSubmitTask reach the BuildingPanel that holds the opponent data.
     */
    static BuildingPanel getOwner(ScoreSubmitState state)
    {
        return state.owner;
    }

    private final BuildingPanel owner;
}
