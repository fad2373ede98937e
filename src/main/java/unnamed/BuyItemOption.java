/*
 * Number-picker dialog for buying an OwnedCardSet. On confirm it prices the picked amount and adds
 * an ItemBuyAction confirmation prompt to the screen. The static getItem exposes the held set.
 */
package unnamed;

final class BuyItemOption extends NumberPickerDialog {
    private final OwnedCardSet item;

    BuyItemOption(InventoryPanel owner, String title, int selected, int minimum, int maximum, OwnedCardSet item) {
        super(title, 1, 1, 10);
        this.item = item;
    }

    public final boolean onConfirm() {
        int amount = this.getValue();
        // Total is amount times the owner's rollValue, so amount 3 with rollValue 50 gives 150.
        int totalPrice = amount * this.item.getOwner().rollValue();
        Config.getScreen().addChild(new ItemBuyAction(this, "是否花费" + totalPrice + "金币购买" + amount + "个" + this.item.getOwner().getName(), totalPrice, amount));
        return true;
    }

    static OwnedCardSet getItem(BuyItemOption buyItemOption) {
        return buyItemOption.item;
    }
}
