/*
 * Area effect owned by a body actor and aimed at a target slot, with a 32x32 hit area at its
 * position, that runs its hit check on animation frame 1. Each actor it hits takes 4 hurt, stun
 * and knockback.
 */
package unnamed;

public final class HarvestTile extends MapActor {
    public HarvestTile(final Actor body, final int x, final int y, final TargetSlot targetSlot) {
        super(body.getGame(), (byte) 33, x, y, 0);
        this.setBody(body);
        this.setTarget(targetSlot);
        this.setArea(new Rect(x, y, 32, 32));
    }

    public final void onFrameChange(final int frame) {
        switch (frame) {
            case 1: {
                this.trigger();
                break;
            }
        }
    }

    public final void onHit(final Actor actor) {
        // The knockback angle runs from the actor's position to the tile's, the opposite order to
        // GatherTile.
        final int angle = MathUtil.angleBetween(actor.getX(), actor.getY(), this.getX(), this.getY());
        actor.setHurt(4);
        // Stun values are milliseconds divided by Config.frameMillis; with a value of 50, 1000
        // gives 20 and 3000 gives 60.
        actor.setStun(1000 / Config.frameMillis);
        actor.knockBack(8, 1, angle);
        actor.setStun(3000 / Config.frameMillis);
    }

    public final void onExpire() {
    }
}
