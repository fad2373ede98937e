/*
 * Confirmation dialog that charges a fixed gold cost. With enough gold it deducts the cost,
 * recalculates the hero and finishes the owning LocationMenu; otherwise it shows a
 * not-enough-money message and the menu stays open.
 */
package unnamed;

final class PurchaseAction extends MessageDialog {
    private final LocationMenu owner;
    private final int cost;
    
    PurchaseAction(LocationMenu owner, String title, int cost) {
        super(title);
        this.owner = owner;
        this.cost = cost;
    }
    
    protected final boolean onConfirm() {
        if (SaveManager.getHero().getGold() >= this.cost) {
            SaveManager.getHero().addGold(-this.cost);
            SaveManager.getHero().recalculate(true);
            this.owner.markFinished();
        } else {
            Config.getScreen().addChild(new MessageBox("金钱不够", 30, true));
        }
        return true;
    }
}
