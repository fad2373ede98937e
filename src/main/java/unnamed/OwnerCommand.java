/*
 * After a purchase completes, this dialog asks the menu of its owning revive option to show the
 * revive confirmation.
 */
package unnamed;

final class OwnerCommand extends PurchaseDialog {
	private final ReviveOption owner;

	OwnerCommand(ReviveOption owner, Scene callback, int which) {
		super(null, 0);
		this.owner = owner;
	}

	public final void onPurchaseComplete() {
		ReviveOption.getMenu(owner).showReviveConfirm();
	}
}
