/*
 * Falling effect that starts at elevation 200 on a random row, 0 or 1. While falling, it leaves a
 * trail and accelerates; on landing, it shakes the screen, leaves sprite 24 on the ground and
 * fires its hit over a 32 by 32 area. trigger reaches handleSkillHit only if a target and body
 * were set beforehand.
 */
package unnamed;

public final class Summoner extends MapActor
{

    public Summoner(BattleScene scene, int x, int y, int z)
    {
        super(scene, (byte)28, x, y, 200);
        setRow(MathUtil.randomInt(2));
        fallSpeed = MathUtil.randomRange(4, 8);
    }

    protected final void update()
    {
        super.update();
        // Only rows 0 and 1 fall; the trail pieces use row 2, so they never spawn trails of their
        // own.
        if(getRow() < 2)
        {
            int dx = MathUtil.randomRange(-4, 4);
            int dy = MathUtil.randomRange(-4, 4);
            MapActor spawn = new MapActor(getGame(), (byte)28, getX() + dx, getY() + dy, getElevation());
            spawn.setRow(2);
            getGame().getUnitLayer().addChild(spawn);
            // The fall speeds up by 1 each update: with a speed of 5 the elevation goes 200, 195,
            // 189, 182 and so on, clamped at 0.
            setElevation(Math.max(0, getElevation() - fallSpeed));
            fallSpeed++;
            if(getElevation() <= 0)
            {
                setSelectable(false);
                getGame().setShake(4);
                MapActor corpse = new MapActor(getGame(), (byte)24, getX(), getY(), 0);
                getGame().getUnitLayer().addChild(corpse);
                setArea(new Rect(getX(), getY(), 32, 32));
                trigger();
            }
        }
    }

    /**
     * Left empty so that MapActor neither loops nor hides this effect when its animation ends.
     */
    protected final void onEnd(int id)
    {
    }

    public final void onHit(Actor target)
    {
        target.setHurt(8);
        // Knocks the target away along the angle from the summoner to the target.
        target.knockBack(4, 1, MathUtil.angleBetween(getX(), getY(), target.getX(), target.getY()));
    }

    private int fallSpeed;
}
