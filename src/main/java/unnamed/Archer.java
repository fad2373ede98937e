/*
 * Archer is a Mount whose actions run off its current animation row. Row 2 lands two melee hits in
 * front. Row 5, started by onFire, jolts the archer along its facing and hits on every frame from
 * 3 on, then returns to idle and picks its next action. The push given to a target depends on
 * which of these rows dealt the damage.
 */
package unnamed;

public final class Archer extends Mount 
{
    public Archer(final BattleScene battleScene, final int kind, final int level) 
    {
        super(battleScene, kind, level);
        this.setContentSize(20, 10);
    }
    
    public final void onFire() 
    {
        this.setRow(5);
    }
    
    /**
     * The push comes from the row. Row 2 pushes along the facing (dir times 90 degrees). Row 5
     * pushes along the line from the archer to the target and also calls launchUp on it.
     */
    public final void onDealtDamage(final Actor target, final int damage, final boolean crit) 
    {
        switch (this.getRow()) 
        {
        case 2:
            target.setHurt(4);
            target.knockBack(2, 1, this.getDir() * 90);
            return;
        case 5:
            target.setHurt(4);
            target.knockBack(4, 1, MathUtil.angleBetween(this.getX(), this.getY(), target.getX(), target.getY()));
            target.launchUp(6, 1);
            return;
        default:
        }
    }
    
    protected final void onEnd(final int row) 
    {
        switch (row) 
        {
        default:
            super.onEnd(row);
            return;
        case 5:
            this.idle();
            this.pickAction();
        }
    }
    
    protected final void onFrameChange(final int frame) 
    {
        switch (this.getRow()) 
        {
        default:
            return;
        case 2:
            if (frame == 1) 
            {
                this.getGame().resolveMeleeHit(this.createHit(100, 0), this.sideZone(20, this.getDir(), 20, 20));
                return;
            }
            // The second hit at frame 3 uses a wider 30 by 30 zone set 30 units ahead, against 20
            // at frame 1.
            if (frame == 3) 
            {
                this.getGame().resolveMeleeHit(this.createHit(100, 0), this.sideZone(30, this.getDir(), 30, 30));
                return;
            }
            return;
        case 5:
            if (frame == 0) 
            {
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - this.getBodyHeight(), 0, 0);
                return;
            }
            if (frame == 2) 
            {
                this.knockBack(12, 1, this.getDir() * 90);
                return;
            }
            // This runs on each frame change at or after frame 3, so row 5 can hit more than once
            // before it ends.
            if (frame >= 3) 
            {
                this.getGame().resolveMeleeHit(this.createHit(120, 0), this.sideZone(24, this.getDir(), 24, 24));
                return;
            }
        }
    }
}
