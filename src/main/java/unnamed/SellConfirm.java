package unnamed;

final class SellConfirm extends NumberPickerDialog {
    private final OwnedCardSet shop;

    SellConfirm(final InventoryPanel inventoryPanel, final String s, final int n, final int n2, final int n3, final OwnedCardSet shop) {
        super(s, 1, 1, n3);
        this.shop = shop;
    }

    public final boolean onConfirm() {
        final int value = this.getValue();
        final int n = this.shop.getOwner().getSellPrice() * value;
        Config.getScreen().addChild(new SellAction(this, "是否卖出" + value + "个" + this.shop.getOwner().getName() + "|r" + "总价格:" + n, n, value));
        return true;
    }

    static OwnedCardSet getShop(final SellConfirm sellConfirm) {
        return sellConfirm.shop;
    }
}
