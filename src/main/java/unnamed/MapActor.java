/*
 * Effect actor built from a battle-scene effect sprite that either loops or hides itself after one
 * play. It carries a body, a target and an area, and trigger passes them to the game's
 * handleSkillHit only when all three are set. onHit and onExpire are empty hooks for subclasses.
 */
package unnamed;

public class MapActor extends Building
{

    public MapActor(BattleScene scene, byte spriteId, int x, int y, int z)
    {
        super(scene, BattleScene.loadEffectSprite(spriteId));
        setElevation(z);
        setPosition(x, y);
    }

    public final boolean isLooping()
    {
        return looping;
    }

    public final void setLooping(boolean looping)
    {
        this.looping = looping;
    }

    protected void initState()
    {
        super.initState();
        // Flags the parent's child order as stale once the actor is set up.
        getParent().markUnsorted();
    }

    /**
     * A non-looping effect is hidden, deactivated and made unselectable instead of restarting.
     */
    protected void onEnd(int row)
    {
        if(looping)
        {
            super.onEnd(row);
            return;
        } else
        {
            setVisible(false);
            setActive(false);
            setSelectable(false);
            return;
        }
    }

    /**
     * Stays invisible while a start delay is still counting.
     */
    public boolean isVisible()
    {
        return super.isVisible() && getDelay() <= 0;
    }

    public final void setTarget(TargetSlot target)
    {
        this.target = target;
    }

    public final TargetSlot getTarget()
    {
        return target;
    }

    public final void setArea(Rect area)
    {
        this.area = area;
    }

    public final Rect getArea()
    {
        return area;
    }

    public final void setBody(Actor body)
    {
        this.body = body;
    }

    public final Actor getBody()
    {
        return body;
    }

    public void onHit(Actor target)
    {
    }

    public void onExpire()
    {
    }

    public final void trigger()
    {
        if(target != null && area != null && body != null)
            getGame().handleSkillHit(this, target, area);
    }

    private Actor body;
    private TargetSlot target;
    private Rect area;
    private boolean looping;
}
