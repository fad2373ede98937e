/*
 * A confirmation dialog for upgrading an item. On confirm it compares the hero's gold with the
 * item's upgrade cost and either shows a short message or starts an EnhanceAction that carries
 * this action.
 */
package unnamed;

final class SkillUpgradeAction extends MessageDialog {
    private final GameItem item;

    SkillUpgradeAction(EquipmentPanel panel, String text, GameItem item) {
        super(text);
        this.item = item;
    }

    protected final boolean onConfirm() {
        // Gold equal to the cost is enough. Both branches return true.
        if (SaveManager.getHero().getGold() < item.getUpgradeCost()) {
            Config.getScreen().addChild(new MessageBox("金钱不足", 30, true));
            return true;
        }
        Config.getScreen().addChild(new EnhanceAction(this, "强化中...", 5));
        return true;
    }

    static GameItem getItem(SkillUpgradeAction action) {
        return action.item;
    }
}
