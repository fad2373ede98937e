package unnamed;

final class ItemBuyAction extends MessageDialog {

   private final BuyItemOption owner;
   private final int price;
   private final int itemIndex;


   ItemBuyAction(BuyItemOption owner, String message, int price, int amount) {
      super(message);
      this.owner = owner;
      this.price = price;
      this.itemIndex = amount;
   }

   public final boolean onConfirm() {
      if(SaveManager.getDeck().getGold() >= this.price) {
         SaveManager.getDeck().addGold(-this.price);
         SaveManager.getCardSlot(GameItem.newGem(BuyItemOption.getItem(this.owner).getOwner().getIndex(), this.itemIndex));
      } else {
         Config.getScreen().addChild(new MessageBox("金币不够", 30, true));
      }

      return true;
   }
}
