package unnamed;

/**
 * Level-cap purchase (SMS 0) offered to a {@link PlayerUnit} at level 30; expGained is the exp gained.
 *
 * <p>Upon purchase completion, if that exp now levels the hero up:</p>
 * <ul>
 *   <li>Refills HP</li>
 *   <li>Refills MP</li>
 *   <li>Runs the level-up (BattleScene.onHeroRespawn)</li>
 * </ul>
 *
 * <p>Upon cancellation, the hero's exp is reset to 0.</p>
 */
final class SlotSelectAction extends PurchaseDialog {
    private final PlayerUnit owner;
    private final int expGained;

    /**
     * @param owner       the player unit
     * @param expGained   the exp gained
     */
    SlotSelectAction(PlayerUnit owner, Scene parent, int messageCode, int expGained) {
        super(null, 0);
        this.owner = owner;
        this.expGained = expGained;
    }

    public final void onPurchaseComplete() {
        // HP and MP are refilled, and onHeroRespawn runs, only when addExp reports true. Otherwise
        // the exp is just added.
        if (this.owner.getStats().addExp(this.expGained)) {
            this.owner.setHp(this.owner.getMaxHp());
            this.owner.restoreMp(this.owner.getMaxMp());
            // Level-up effect
            this.owner.getGame().onHeroRespawn(this.owner);
        }
    }

    public final void onCancel() {
        // Cancelling drops all current exp, not only expGained.
        SlotSelectAction.this.owner.getStats().resetExp(0);
    }
}
