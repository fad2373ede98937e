package unnamed;

// 生命恢复增益
public final class LifeRecoverBuff extends Skill {
    private Actor actor; // 目标角色

    public LifeRecoverBuff(Actor actor) {
        super(actor.getGame(), (byte) 0xE, actor.getX(), actor.getY() + 1, actor.getLayer());
        this.actor = actor;
    }

    protected final void syncPosition() {
        setPosition(actor.getX(), actor.getY() + 1);
        setLayer(actor.getLayer());
    }
}
