/*
 * A confirmation dialog for buying an item. It checks the hero's gold and then tries to place the
 * item's owner in the inventory; only if both succeed does it deduct the price, show a message
 * with the name, mark the item finished and reset its owner.
 */
package unnamed;

final class BuyItemButton extends MessageDialog {
   private final OwnedCardSet item;
   private final int price;

   BuyItemButton(InventoryPanel panel, String text, int price, OwnedCardSet item) {
      super(text);
      this.price = price;
      this.item = item;
   }

   public final boolean onConfirm() {
      if(SaveManager.getHero().getGold() >= this.price) {
         int slot;
         // A negative slot means there was no room, and gold is taken only after a slot is found,
         // so a full inventory costs nothing.
         if((slot = SaveManager.addToInventory(this.item.getOwner())) >= 0) {
            SaveManager.getHero().addGold(-this.price);
            Config.getScreen().addChild(new MessageBox(new StringBuffer().append("\u8d2d\u4e70\u4e86").append(this.item.getOwner().getName()).toString(), 30, true));
            this.item.markFinished();
            this.item.getOwner().reset();
         } else {
            Config.getScreen().addChild(new MessageBox("\u80cc\u5305\u5df2\u6ee1", 30, true));
         }
      } else {
         Config.getScreen().addChild(new MessageBox("\u91d1\u94b1\u4e0d\u8db3", 30, true));
      }

      return true;
   }
}
