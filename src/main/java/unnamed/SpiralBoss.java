/*
 * Boss with three attack rows. onFire picks row 5 or row 6 at random; onFrameChange spawns
 * effects, missiles and hits on set frames; onDealtDamage adds a reaction that depends on the row.
 * When any of these rows ends, the boss goes idle and picks its next action; every other row is
 * handled by Mount.
 */
package unnamed;

public final class SpiralBoss extends Mount
{

    public SpiralBoss(BattleScene scene, int kind, int level)
    {
        super(scene, kind, level);
    }

    public final void onFire()
    {
        if(MathUtil.randomInt(2) == 0)
            setRow(5);
        else
            setRow(6);
    }

    protected final void onFrameChange(int frame)
    {
        switch(getRow())
        {
        case 5:
            if(frame == 0)
            {
                // Both special attacks open with a ground effect at the top of the boss's body.
                getGame().addGroundEffect((byte)17, getX(), getY() - getBodyHeight(), 0, 0);
                return;
            }
            if(frame == 5)
            {
                // All eight missiles share one hit created here.
                TargetSlot target = createHit(0, 20);
                int centerX = getX();
                int centerY = getY();
                int radius = 24;
                // eight missiles spaced 45 degrees apart on a circle around the boss
                for(int idx = 0; idx < 8; idx++)
                {
                    int angle = idx * 45;
                    // The trig results are shifted right by 10, so they are treated as multiples
                    // of 1/1024; radius times that gives a pixel offset around the centre.
                    int px = centerX + ((radius * MathUtil.cos(angle)) >> 10);
                    int py = centerY + ((radius * MathUtil.sin(angle)) >> 10);
                    getGame().getUnitLayer().addChild(new Missile(this, target, px, py, 0, radius, angle, 3));
                }

                return;
            }
            break;

        case 6:
            if(frame == 0)
            {
                getGame().addGroundEffect((byte)17, getX(), getY() - getBodyHeight(), 0, 0);
                return;
            }
            if(frame == 2 || frame == 3)
            {
                // Frames 2 and 3 each push the boss 24 units forward and hit a zone in front of
                // it, so this attack can land twice. getDir() * 90 turns the direction into
                // degrees.
                knockBack(24, 4, getDir() * 90);
                getGame().resolveMeleeHit(createHit(100, 0), sideZone(40, getDir(), 40, 40));
                return;
            }
            break;

        case 2:
            if(frame == 2)
            {
                // The plain attack hits twice: a 32-wide zone on frame 2 and a 48-wide zone on
                // frame 7.
                getGame().resolveMeleeHit(createHit(100, 0), sideZone(32, getDir(), 32, 20));
                return;
            }
            if(frame == 7)
            {
                getGame().resolveMeleeHit(createHit(100, 0), sideZone(48, getDir(), 48, 20));
                return;
            }
            break;
        }
    }

    public final void onDealtDamage(Actor target, int damage, boolean crit)
    {
        switch(getRow())
        {
        case 6:
            target.setHurt(4);
            target.knockBack(20, 4, getDir() * 90);
            break;

        case 2:
            target.setHurt(4);
            // When getCol() is 2, the target is launched upward; otherwise it is knocked back
            // along the boss's facing.
            if(getCol() == 2)
                target.launchUp(8, 1);
            else
                target.knockBack(8, 1, getDir() * 90);
            break;
        }
    }

    protected final void onEnd(int row)
    {
        switch(row)
        {
        case 5:
        case 6:
        case 2:
            idle();
            pickAction();
            return;
        }
        super.onEnd(row);
    }
}
