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
            setState(5);
        else
            setState(6);
    }

    protected final void onEvent(int id)
    {
        switch(getState())
        {
        case 5: // '\005'
            if(id == 0)
            {
                getGame().addGroundEffect((byte)17, getX(), getY() - getSpriteHeight(), 0, 0);
                return;
            }
            if(id == 5)
            {
                TargetSlot target = targetAt(0, 20);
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
                    getGame().getProjectiles().add(new Missile(this, target, px, py, 0, radius, angle, 3));
                }

                return;
            }
            break;

        case 6: // '\006'
            if(id == 0)
            {
                getGame().addGroundEffect((byte)17, getX(), getY() - getSpriteHeight(), 0, 0);
                return;
            }
            if(id == 2 || id == 3)
            {
                fireRing(24, 4, getFacing() * 90);
                getGame().handleHeroAction(targetAt(100, 0), createArea(40, getFacing(), 40, 40));
                return;
            }
            break;

        case 2: // '\002'
            if(id == 2)
            {
                getGame().handleHeroAction(targetAt(100, 0), createArea(32, getFacing(), 32, 20));
                return;
            }
            if(id == 7)
            {
                getGame().handleHeroAction(targetAt(100, 0), createArea(48, getFacing(), 48, 20));
                return;
            }
            break;
        }
    }

    public final void paintEffect(Actor effect, int slot, boolean flag)
    {
        switch(getState())
        {
        case 6: // '\006'
            effect.setBlend(4);
            effect.setMotion(20, 4, getFacing() * 90);
            break;

        case 2: // '\002'
            effect.setBlend(4);
            if(getPhase() == 2)
                effect.setFrame(8, 1);
            else
                effect.setMotion(8, 1, getFacing() * 90);
            break;
        }
    }

    protected final void onCommand(int command)
    {
        switch(command)
        {
        case 5: // '\005'
        case 6: // '\006'
        case 2: // '\002'
            stopMoving();
            resetTimer();
            return;
        }
        super.onCommand(command);
    }
}
