package unnamed;

/**
 * Purchase dialog for a slot of a {@link PlayerUnit}.
 *
 * <p>Upon purchase completion, if the slot is usable:</p>
 * <ul>
 *   <li>Sets movement speed to the player's base speed</li>
 *   <li>Heals the player by its maximum HP</li>
 *   <li>Re-enqueues the player in its turn queue</li>
 * </ul>
 *
 * <p>Upon cancellation, the player's slot index is set to 0.</p>
 */
final class SlotSelectAction extends PurchaseDialog {
    private final PlayerUnit owner;
    private final int slotIndex;

    /**
     * @param owner       the player unit
     * @param slotIndex   the selected slot index
     */
    SlotSelectAction(PlayerUnit owner, Scene parent, int messageCode, int slotIndex) {
        super(null, 0);
        this.owner = owner;
        this.slotIndex = slotIndex;
    }

    public final void onPurchaseComplete() {
        if (PlayerUnit.statsOf(this.owner).isSlotUsable(this.slotIndex)) {
            this.owner.setMoveSpeed(this.owner.getBaseSpeed());
            this.owner.heal(this.owner.getMaxHp());
            // Re-enqueue the player
            this.owner.getTurnQueue().enqueue(this.owner);
        }
    }

    public final void onCancel() {
        PlayerUnit.statsOf(SlotSelectAction.this.owner).setSlotIndex(0);
    }
}
