/*
 * Message dialog whose confirmation opens a new purchase dialog as a child of the configured
 * screen.
 */
package unnamed;

final class ExitToTitleOption extends MessageDialog {

    ExitToTitleOption(UpgradeMenu menu, String message) {
        super(message);
    }

    public final boolean onConfirm() {
        PurchaseDialog check = new PurchaseDialog(null, 2);
        Config.getScreen().addChild(check);
        return true;
    }
}
