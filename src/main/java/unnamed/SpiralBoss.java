package unnamed;

public final class SpiralBoss extends Mount
{

    public SpiralBoss(BattleScene scene, int x, int y)
    {
        super(scene, x, y);
    }

    public final void onFire()
    {
        if(MathUtil.randomInt(2) == 0)
            setRow(5);
        else
            setRow(6);
    }

    protected final void onRowChange(int id)
    {
        switch(getRow())
        {
        case 5: // '\005'
            if(id == 0)
            {
                getGame().addGroundEffect((byte)17, getX(), getY() - getHeight2(), 0, 0);
                return;
            }
            if(id == 5)
            {
                TargetSlot target = createHit(0, 20);
                int centerX = getX();
                int centerY = getY();
                int count = 4;
                int radius = 24;
                // eight missiles spaced 45 degrees apart on a circle around the boss
                for(int idx = 0; idx < 8; idx++)
                {
                    int angle = idx * 45;
                    int px = centerX + ((radius * MathUtil.cos(angle)) >> 10);
                    int py = centerY + ((radius * MathUtil.sin(angle)) >> 10);
                    getGame().getLayer1().addChild(new Missile(this, target, px, py, 0, radius, angle, 3));
                }

                return;
            }
            break;

        case 6: // '\006'
            if(id == 0)
            {
                getGame().addGroundEffect((byte)17, getX(), getY() - getHeight2(), 0, 0);
                return;
            }
            if(id == 2 || id == 3)
            {
                knockBack(24, 4, getDir() * 90);
                getGame().handleHeroAction(createHit(100, 0), sideZone(40, getDir(), 40, 40));
                return;
            }
            break;

        case 2: // '\002'
            if(id == 2)
            {
                getGame().handleHeroAction(createHit(100, 0), sideZone(32, getDir(), 32, 20));
                return;
            }
            if(id == 7)
            {
                getGame().handleHeroAction(createHit(100, 0), sideZone(48, getDir(), 48, 20));
                return;
            }
            break;
        }
    }

    public final void onDealtDamage(Actor effect, int slot, boolean flag)
    {
        switch(getRow())
        {
        case 6: // '\006'
            effect.setHurt(4);
            effect.knockBack(20, 4, getDir() * 90);
            break;

        case 2: // '\002'
            effect.setHurt(4);
            if(getCol() == 2)
                effect.addBuff(8, 1);
            else
                effect.knockBack(8, 1, getDir() * 90);
            break;
        }
    }

    protected final void onEnd(int command)
    {
        switch(command)
        {
        case 5: // '\005'
        case 6: // '\006'
        case 2: // '\002'
            idle();
            pickAction();
            return;
        }
        super.onEnd(command);
    }
}
