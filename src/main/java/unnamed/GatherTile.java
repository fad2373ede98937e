/*
 * Short-lived map effect that runs its hit check on animation frame 1. Each actor it hits takes 4
 * hurt and is knocked back along the angle from the tile to that actor.
 */
package unnamed;

public final class GatherTile extends MapActor
{
    public GatherTile(final BattleScene scene, final int x, final int y, final int z) {
        super(scene, (byte)1, x, y, z);
    }

    protected final void onFrameChange(final int frame) {
        switch (frame) {
            case 1: {
                this.trigger();
                break;
            }
        }
    }

    public final void onHit(final Actor actor) {
        actor.setHurt(4);
        actor.knockBack(3, 1, MathUtil.angleBetween(this.getX(), this.getY(), actor.getX(), actor.getY()));
    }
}
