/*
 * A purchase dialog with code 8 that, once detached, replaces the screen with a new game
 * controller for itemId if flag 2 is set.
 */
package unnamed;

import game.soullight.SoulLight;

final class UseItemDialog extends PurchaseDialog {
   private final int itemId;

   UseItemDialog(BigMapScreen screen, Scene scene, int type, int itemId) {
      super(null, 8);
      this.itemId = itemId;
   }

   public final void onDetached() {
      super.onDetached();
      if(SaveManager.getFlags().isFlagSet((byte)2)) {
         Config.setScreen(SoulLight.createGameController(this.itemId));
      }

   }
}
