package unnamed;

public final class GatherTile extends MapActor
{
    public GatherTile(final BattleScene battleScene, final int n, final int n2, final int n3) {
        super(battleScene, (byte)1, n, n2, n3);
    }

    protected final void onRowChange(final int n) {
        switch (n) {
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
