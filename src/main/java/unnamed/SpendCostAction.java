package unnamed;

// 消耗物品（确认）
final class SpendCostAction
extends NumberPickerDialog {
    private final GameItem owner; // 关联物品

    SpendCostAction(InventoryPanel2 panel, String name, int type, int value, int max, GameItem owner) {
        super(name, type, 1, max);
        this.owner = owner;
    }

    public final boolean onConfirm() {
        owner.addCount(-getValue());

        return true;
    }
}
