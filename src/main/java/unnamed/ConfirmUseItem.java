/*
 * Confirmation dialog whose accept action calls reset on the stored item and returns true.
 */
package unnamed;

final class ConfirmUseItem extends MessageDialog {

	private final GameItem item;

	ConfirmUseItem(final InventoryPanel2 owner, final String message, final GameItem item) {
		super(message);
		this.item = item;
	}

	public final boolean onConfirm() {
		this.item.reset();
		return true;
	}
}
