package unnamed;

public final class Archer extends Mount 
{
    public Archer(final BattleScene battleScene, final int n, final int n2) 
    {
        super(battleScene, n, n2);
        this.setContentSize(20, 10);
    }
    
    public final void onFire() 
    {
        this.setRow(5);
    }
    
    public final void onDealtDamage(final Actor actor, final int n, final boolean b) 
    {
        switch (this.getRow()) 
        {
        case 2:
            actor.setHurt(4);
            actor.knockBack(2, 1, this.getDir() * 90);
            return;
        case 5:
            actor.setHurt(4);
            actor.knockBack(4, 1, MathUtil.angleBetween(this.getX(), this.getY(), actor.getX(), actor.getY()));
            actor.addBuff(6, 1);
            return;
        default:
        }
    }
    
    protected final void onEnd(final int n) 
    {
        switch (n) 
        {
        default:
            super.onEnd(n);
            return;
        case 5:
            this.idle();
            this.pickAction();
        }
    }
    
    protected final void onRowChange(final int n) 
    {
        switch (this.getRow()) 
        {
        default:
            return;
        case 2:
            if (n == 1) 
            {
                this.getGame().handleHeroAction(this.createHit(100, 0), this.sideZone(20, this.getDir(), 20, 20));
                return;
            }
            if (n == 3) 
            {
                this.getGame().handleHeroAction(this.createHit(100, 0), this.sideZone(30, this.getDir(), 30, 30));
                return;
            }
            return;
        case 5:
            if (n == 0) 
            {
                this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - this.getHeight2(), 0, 0);
                return;
            }
            if (n == 2) 
            {
                this.knockBack(12, 1, this.getDir() * 90);
                return;
            }
            if (n >= 3) 
            {
                this.getGame().handleHeroAction(this.createHit(120, 0), this.sideZone(24, this.getDir(), 24, 24));
                return;
            }
        }
    }
}
