/*
 * A sell confirmation: it adds the owner's sell price to the hero's gold, shows a message with the
 * item name, resets the owner and returns true. Unlike buying, it does not call markFinished.
 */
package unnamed;

final class SellItemButton extends MessageDialog {
   private final OwnedCardSet item;

   SellItemButton(InventoryPanel panel, String text, OwnedCardSet item) {
      super(text);
      this.item = item;
   }

   public final boolean onConfirm() {
      SaveManager.getHero().addGold(this.item.getOwner().getSellPrice());
      Config.getScreen().addChild(new MessageBox(new StringBuffer().append("\u5356\u51fa\u4e86").append(this.item.getOwner().getName()).toString(), 30, true));
      this.item.getOwner().reset();
      return true;
   }
}
