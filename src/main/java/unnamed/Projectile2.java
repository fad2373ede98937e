/*
 * Projectile2 is a sprite effect tied to an owning Building. syncPosition places it at the owner's
 * position, raised by the owner's body height, and its facing is only ever 0 or 2. When looping,
 * reaching the second-to-last frame of its row jumps back to frame 2; for example, a 10-frame row
 * jumps at frame 8.
 */
package unnamed;

public final class Projectile2 extends MapActor 
{
    private Building owner;
    
    public Projectile2(final Building building, final int row, final int x, final int y, final int dir, final boolean looping)
    {
        super(building.getGame(), (byte)21, x, y, 0);
        this.setRow(row);
        this.owner = building;
        if (dir == 2) 
        {
            this.setDir(2);
        }
        else 
        {
            this.setDir(0);
        }
        this.setLooping(looping);
    }
    
    public Projectile2(final Building building, final int row, final int x, final int y, final int dir) 
    {
        this(building, row, x, y, dir, true);
    }
    
    protected final void syncPosition() 
    {
        this.setPosition(this.owner.getX(), this.owner.getY() - this.owner.getBodyHeight());
    }
    
    protected final void onFrameChange(final int frame)
    {
        if (this.isLooping() && frame >= this.getSprite().getFrameCount(this.getRow()) - 2)
        {
            this.moveTo(2);
        }
    }
}
