/*
 * Map actor for a battle scene, always built with fixed byte code 8.
 */
package unnamed;

public class ActorSprite extends MapActor {
   public ActorSprite(BattleScene scene, int x, int y, int z) {
      super(scene, (byte)8, x, y, z);
   }
}
