/*
 * Confirmation dialog that buys amount of the owner's selected item for price gold. With enough
 * gold it deducts the price and adds a new prop stack built from that item's index; otherwise it
 * shows a message box.
 */
package unnamed;

final class ItemBuyAction extends MessageDialog {

   private final BuyItemOption owner;
   private final int price;
   private final int amount;


   ItemBuyAction(BuyItemOption owner, String message, int price, int amount) {
      super(message);
      this.owner = owner;
      this.price = price;
      this.amount = amount;
   }

   public final boolean onConfirm() {
      if(SaveManager.getHero().getGold() >= this.price) {
         SaveManager.getHero().addGold(-this.price);
         // addToInventory decides which bag receives the new stack based on its item type.
         SaveManager.addToInventory(GameItem.newProp(BuyItemOption.getItem(this.owner).getOwner().getIndex(), this.amount));
      } else {
         Config.getScreen().addChild(new MessageBox("金币不够", 30, true));
      }

      return true;
   }
}
