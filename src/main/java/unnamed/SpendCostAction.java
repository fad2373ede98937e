/*
 * A number picker bounded from 1 to max that subtracts the confirmed count from item and returns
 * true.
 */
package unnamed;

// 消耗物品（确认）
final class SpendCostAction
extends NumberPickerDialog {
    private final GameItem item; // 关联物品

    SpendCostAction(InventoryPanel2 panel, String name, int value, int min, int max, GameItem item) {
        super(name, value, 1, max);
        this.item = item;
    }

    public final boolean onConfirm() {
        item.addCount(-getValue());

        return true;
    }
}
