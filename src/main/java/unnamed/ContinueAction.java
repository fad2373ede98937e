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

    @Override
    public final void onPurchaseComplete() {
        ReviveMenu.getOwner(this.owner).setBaseSpeed(ReviveMenu.getOwner(this.owner).getBaseSpeed());
        this.owner.markFinished();
    }
}
