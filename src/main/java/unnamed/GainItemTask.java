/*
 * Runs a short confirmation step that, when it finishes, moves item into the inventory, uses up
 * one of bag, saves everything and reports the result in a message box.
 */
package unnamed;

// 获得物品确认（立即）
final class GainItemTask
extends ProgressScreen {
    private final GameItem bag; // 被使用的物品
    private final GameItem item; // 获得的物品

    GainItemTask(InventoryPanel2 panel, String name, int type, GameItem item, GameItem bag) {
        super(name, 5);
        this.item = item;
        this.bag = bag;
    }

    protected final void onFinish() {
        // A negative result means the inventory had no room, so bag is decremented and the game
        // saved only on success.
        if (SaveManager.addToInventory(item) >= 0) {
            bag.addCount(-1); // 使用物品

            SaveManager.saveAll(); // 立即存档

            Config.getScreen().addChild(new MessageBox("获得了|cff0000" + item.getName() + "|", 30, true));
        } else {
            Config.getScreen().addChild(new MessageBox("失败！背包已满。", 30, true));
        }
    }
}
