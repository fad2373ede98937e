package unnamed;

public final class Summoner extends MapActor
{

    public Summoner(BattleScene scene, int x, int y, int health)
    {
        super(scene, (byte)28, x, y, 200);
        setState(MathUtil.randomInt(2));
        summonParts = MathUtil.randomRange(4, 8);
    }

    protected final void update()
    {
        super.update();
        if(getState() < 2)
        {
            int dx = MathUtil.randomRange(-4, 4);
            int dy = MathUtil.randomRange(-4, 4);
            MapActor spawn = new MapActor(getGame(), (byte)28, getX() + dx, getY() + dy, getElevation());
            spawn.setState(2);
            getGame().getSummons().add(spawn);
            setElevation(Math.max(0, getElevation() - summonParts));
            summonParts++;
            if(getElevation() <= 0)
            {
                setSelectable(false);
                getGame().setShake(4);
                MapActor corpse = new MapActor(getGame(), (byte)24, getX(), getY(), 0);
                getGame().getProjectiles().add(corpse);
                setArea(new Rect(getX(), getY(), 32, 32));
                trigger();
            }
        }
    }

    protected final void onEnd(int id)
    {
    }

    public final void onHit(Actor target)
    {
        target.setBlend(8);
        target.setMotion(4, 1, MathUtil.angleBetween(getX(), getY(), target.getX(), target.getY()));
    }

    private int summonParts;
}
