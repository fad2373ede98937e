/*
 * Settles an upgrade attempt when a five-step progress screen finishes. It always charges the
 * item's upgrade cost, rolls a percentage, then either levels the item up or degrades it,
 * recalculates the hero, shows the outcome and saves.
 */
package unnamed;

final class EnhanceAction extends ProgressScreen {
    private final SkillUpgradeAction owner;
    
    EnhanceAction(SkillUpgradeAction owner, String title, int weight) {
        super(title, 5);
        this.owner = owner;
    }
    
    protected final void onFinish() {
        SaveManager.getHero().addGold(-SkillUpgradeAction.getItem(this.owner).getUpgradeCost());
        
        // The roll is compared with the upgrade chance as a percentage: with a chance of 30, a
        // roll below 30 succeeds.
        int rand = MathUtil.randomInt(100);
        
        if (rand < SkillUpgradeAction.getItem(this.owner).getUpgradeChance()) {
            SkillUpgradeAction.getItem(this.owner).levelUp();
            SaveManager.getHero().recalculate(false);
            Config.getScreen().addChild(new MessageBox("强化完成", 30, true));
        } else {
            int newLevel = SkillUpgradeAction.getItem(this.owner).degrade();
            SaveManager.getHero().recalculate(false);
            // A non-zero result from degrade is put into the failure message; zero selects the
            // shorter failure message.
            if (newLevel != 0) {
                Config.getScreen().addChild(new MessageBox("强化失败，等级降低" + newLevel + "级", 30, true));
            } else {
                Config.getScreen().addChild(new MessageBox("强化失败", 30, true));
            }
        }
        
        // Saving after either branch persists both the gold charge and the level change.
        SaveManager.saveAll();
    }
}
