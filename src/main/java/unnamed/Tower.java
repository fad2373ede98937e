package unnamed;

public class Tower extends MapActor {
    public Tower(Actor actor, int offsetX, int offsetY, int damage, int cooldown){
        super(actor.getGame(), (byte)11, actor.getX() + offsetX, actor.getY() + offsetY, 0);
        setSpeed(5);
        setRow(damage);
        setDir(cooldown);
        setBody(actor);
    }
    public Tower(Actor actor, int damage, int cooldown){
        this(actor, 0, 0, damage, cooldown);
    }
    public Tower(BattleScene scene, int x, int y, int direction){
        super(scene, (byte)6, x, y, direction);
    }
}
