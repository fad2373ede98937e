/*
 * A confirm dialog that spends gold to open a shrine of a given type.
 */
package unnamed;

final class PurchaseOption extends MessageDialog {
   private final ChallengeSelectScreen owner;
   private final int shrineType;
   private final int cost;

   PurchaseOption(ChallengeSelectScreen owner, String label, int cost, int shrineType) {
      super(label);
      this.owner = owner;
      this.cost = cost;
      this.shrineType = shrineType;
   }

   /**
    * The owner's chain is finished before the gold check, so it ends whether or not the purchase
    * goes through; a balance exactly equal to the cost is enough. The shrine gets the full screen
    * width and the height less 40, and the method returns true either way.
    */
   public final boolean onConfirm() {
      this.owner.finishChain();
      if (SaveManager.getHero().getGold() >= this.cost) {
         SaveManager.getHero().addGold(-this.cost);
         GameController.getInstance().switchScene(new Shrine(GameController.getInstance(), Config.getScreenWidth(), Config.getScreenHeight() - 40, this.shrineType));
      } else {
         Config.getScreen().addChild(new MessageBox("金币不够", 30, true));
      }

      return true;
   }
}
