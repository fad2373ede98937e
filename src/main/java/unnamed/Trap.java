/*
 * Trap is a Building that tracks whether a trigger rectangle overlaps it. It calls onEnter when an
 * overlap starts and onExit when it ends, and the triggered flag remembers the last state between
 * checkTrigger calls. launch adds a non-looping Projectile2, owned by the trap, to the top layer.
 */
package unnamed;

public class Trap extends Building 
{
    private boolean triggered;
    
    public Trap(final BattleScene battleScene, final SpriteData spriteData) 
    {
        super(battleScene, spriteData);
    }
    
    public final void launch(final int row) 
    {
        this.getGame().getTopLayer().addChild(new Projectile2(this, row, this.getX(), this.getY(), this.getDir(), false));
    }
    
    public final void checkTrigger(final Rect trigger) 
    {
        // An unselectable trap keeps its last triggered state, and neither hook runs for it.
        if (this.isSelectable()) 
        {
            if (this.createRect(this.getX(), this.getY()).intersects(trigger)) 
            {
                if (!this.triggered) 
                {
                    this.triggered = true;
                    this.onEnter();
                }
            }
            else if (this.triggered) 
            {
                this.triggered = false;
                this.onExit();
            }
        }
    }
    
    public void interact() 
    {
    }
    
    public final boolean isTriggered() 
    {
        return this.triggered;
    }
    
    protected void onEnter() 
    {
    }
    
    protected void onExit() 
    {
    }
}
