/*
 * Quantity picker for selling an owned item. Confirming multiplies the chosen count by the item's
 * sell price and opens a SellAction dialog that asks to sell that many and shows the total.
 */
package unnamed;

final class SellConfirm extends NumberPickerDialog {
    private final OwnedCardSet itemMenu;

    SellConfirm(final InventoryPanel inventoryPanel, final String desc, final int value, final int minValue, final int maxValue, final OwnedCardSet itemMenu) {
        super(desc, 1, 1, maxValue);
        this.itemMenu = itemMenu;
    }

    public final boolean onConfirm() {
        final int value = this.getValue();
        // For example, 3 items at a sell price of 40 give a total of 120.
        final int totalPrice = this.itemMenu.getOwner().getSellPrice() * value;
        Config.getScreen().addChild(new SellAction(this, "是否卖出" + value + "个" + this.itemMenu.getOwner().getName() + "|r" + "总价格:" + totalPrice, totalPrice, value));
        return true;
    }

    /**
     * Lets other classes in the package reach the private item set.
     */
    static OwnedCardSet getItemMenu(final SellConfirm sellConfirm) {
        return sellConfirm.itemMenu;
    }
}
