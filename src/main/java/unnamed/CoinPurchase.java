package unnamed;

final class CoinPurchase extends MessageDialog
{
    private final int price;
    private final int reward;

    CoinPurchase(final BuyPotionButton buyPotionButton, final String s, final int price, final int reward) {
        super(s);
        this.price = price;
        this.reward = reward;
    }

    public final boolean onConfirm() {
        if (SaveManager.getDeck().getCoins() >= this.price) {
            SaveManager.getDeck().addCoins(-this.price);
            SaveManager.getDeck().addGold(this.reward);
        }
        else {
            Config.getManager().enqueue(new MessageBox("金币不够", 30, true));
        }
        return true;
    }
}
