/*
 * Map effect that tracks an actor at that actor's x, y plus one and elevation, refreshed whenever
 * syncPosition runs.
 */
package unnamed;

// 生命恢复特效（跟随角色）
public final class LifeRecoverBuff extends MapActor {
    private Actor actor; // 目标角色

    public LifeRecoverBuff(Actor actor) {
        // Starts at the actor's current spot, so it is placed before the first sync.
        super(actor.getGame(), (byte) 0xE, actor.getX(), actor.getY() + 1, actor.getElevation());
        this.actor = actor;
    }

    protected final void syncPosition() {
        setPosition(actor.getX(), actor.getY() + 1);
        setElevation(actor.getElevation());
    }
}
