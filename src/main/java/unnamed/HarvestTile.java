package unnamed;

public final class HarvestTile extends MapActor {
    public HarvestTile(final Actor body, final int n, final int n2, final TargetSlot targetSlot) {
        super(body.getGame(), (byte) 33, n, n2, 0);
        this.setBody(body);
        this.setTarget(targetSlot);
        this.setArea(new Rect(n, n2, 32, 32));
    }

    public final void onRowChange(final int n) {
        switch (n) {
            case 1: {
                this.trigger();
                break;
            }
        }
    }

    public final void onHit(final Actor actor) {
        final int angleBetween = MathUtil.angleBetween(actor.getX(), actor.getY(), this.getX(), this.getY());
        actor.setAnim(4);
        actor.setWait(1000 / Config.frameMs);
        actor.hit(8, 1, angleBetween);
        actor.setWait(3000 / Config.frameMs);
    }

    public final void onExpire() {
    }
}
