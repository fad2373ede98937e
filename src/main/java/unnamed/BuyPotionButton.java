package unnamed;

final class BuyPotionButton extends NumberPickerDialog
{
    BuyPotionButton(final InventoryPanel inventoryPanel, final String s, final int n, final int n2, final int n3) {
        super(s, 1, 1, n3);
    }
    
    public final boolean onConfirm() {
        final int value;
        final int n2 = (value = this.getValue()) * game.soullight.PropData.values[1];
        Config.getScreen().addChild(new CoinPurchase(this, new StringBuffer().append("\u662f\u5426\u82b1\u8d39").append(n2).append("\u91d1\u5e01\u8d2d\u4e70").append(value).append("\u74f6\u9b54\u6cd5\u6062\u590d\u836f\u5242\uff1f").toString(), n2, value));
        return true;
    }
}
