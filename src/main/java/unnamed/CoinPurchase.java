/*
 * Confirmation dialog that trades gold for energy: on confirm it takes the price from the hero's
 * gold and adds the reward as energy, or shows a short message box if the hero cannot afford it.
 */
package unnamed;

final class CoinPurchase extends MessageDialog
{
    private final int price;
    private final int reward;

    CoinPurchase(final BuyPotionButton buyPotionButton, final String message, final int price, final int reward) {
        super(message);
        this.price = price;
        this.reward = reward;
    }

    public final boolean onConfirm() {
        // Equal gold is enough, so with 50 gold and a price of 50 the purchase goes through and
        // leaves 0.
        if (SaveManager.getHero().getGold() >= this.price) {
            SaveManager.getHero().addGold(-this.price);
            SaveManager.getHero().addEnergy(this.reward);
        }
        else {
            Config.getScreen().addChild(new MessageBox("金币不够", 30, true));
        }
        return true;
    }
}
