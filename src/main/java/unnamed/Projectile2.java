package unnamed;

public final class Projectile2 extends MapActor 
{
    private Building owner;
    
    public Projectile2(final Building building, final int frames, final int n, final int n2, final int mode, final boolean active2)
    {
        super(building.getGame(), (byte)21, n, n2, 0);
        this.setRow(frames);
        this.owner = building;
        if (mode == 2) 
        {
            this.setDir(2);
        }
        else 
        {
            this.setDir(0);
        }
        this.setActive2(active2);
    }
    
    public Projectile2(final Building building, final int n, final int n2, final int n3, final int n4) 
    {
        this(building, n, n2, n3, n4, true);
    }
    
    protected final void syncPosition() 
    {
        this.setPosition(this.owner.getX(), this.owner.getY() - this.owner.getHeight2());
    }
    
    protected final void onRowChange(final int n)
    {
        if (this.isActive2() && n >= this.getMap().getFrameCount(this.getRow()) - 2)
        {
            this.moveTo(2);
        }
    }
}
