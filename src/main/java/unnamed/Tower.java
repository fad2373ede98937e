/*
 * A MapActor with two forms. The actor-based constructors create kind 11 at an offset from the
 * given actor, with five rows per facing, a set row and direction, and that actor as its body. The
 * scene constructor creates kind 6 at an absolute position.
 */
package unnamed;

public class Tower extends MapActor {
    public Tower(Actor actor, int offsetX, int offsetY, int row, int dir){
        super(actor.getGame(), (byte)11, actor.getX() + offsetX, actor.getY() + offsetY, 0);
        setRowsPerFacing(5);
        setRow(row);
        setDir(dir);
        setBody(actor);
    }
    public Tower(Actor actor, int row, int dir){
        // This form places the tower exactly at the actor's position.
        this(actor, 0, 0, row, dir);
    }
    public Tower(BattleScene scene, int x, int y, int z){
        super(scene, (byte)6, x, y, z);
    }
}
