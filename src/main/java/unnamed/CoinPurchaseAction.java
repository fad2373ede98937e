/*
 * Confirmation dialog that, if the hero has at least cost gold, deducts it and adds amount
 * stamina, otherwise shows a message box; it returns true in both cases.
 */
package unnamed;

final class CoinPurchaseAction extends MessageDialog {

   private final int cost;
   private final int amount;


   CoinPurchaseAction(Screen screen, String message, int cost, int amount) {
      super(message);
      this.cost = cost;
      this.amount = amount;
   }

   public final boolean onConfirm() {
      if(SaveManager.getHero().getGold() >= this.cost) {
         SaveManager.getHero().addGold(-this.cost);
         SaveManager.getHero().addStamina(this.amount);
      } else {
         Config.getScreen().addChild(new MessageBox("金币不够", 30, true));
      }

      return true;
   }
}
