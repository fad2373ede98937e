package unnamed;

/**
 * Purchase dialog opened from the {@link ReviveMenu}. On completion, the menu
 * owner's value is set from its base speed and the menu is closed.
 */
final class ContinueAction extends PurchaseDialog {
    private final ReviveMenu owner;

    ContinueAction(ReviveMenu owner, Scene parent, int slotIndex) {
        super(null, 5);
        this.owner = owner;
    }

    public final void onPurchaseComplete() {
        // 原地复活：升两级、补满血瓶和蓝瓶，主角满状态回到场上
        BattleScene scene = ReviveMenu.getOwner(this.owner);
        PlayerUnit hero = scene.getPlayer();
        SaveManager.getHero().levelUpTimes(2);
        SaveManager.getHero().resetStaminaEnergy();
        // Re-add the hero only when it has no parent, so it is never attached to the unit layer
        // twice before respawning.
        if (hero.getParent() == null) {
            scene.getUnitLayer().addChild(hero);
        }
        scene.onHeroRespawn(hero);
        this.owner.markFinished();
    }
}
