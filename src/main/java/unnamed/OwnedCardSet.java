/*
 * A selection menu that also keeps the game item it belongs to, returned by getOwner.
 */
package unnamed;

public final class OwnedCardSet extends SelectMenu {
   private GameItem owner;

   public OwnedCardSet(Scene parent, short[] actions, GameItem owner) {
      super(parent, actions);
      this.owner = owner;
   }

   public final GameItem getOwner() {
      return this.owner;
   }
}
