/*
 * A message dialog that, when confirmed, opens a purchase dialog with no owner and option 0.
 */
package unnamed;

final class StartGameButton extends MessageDialog
{
    StartGameButton(final UpgradeMenu upgradeMenu, final String message) {
        super(message);
    }
    
    public final boolean onConfirm() {
        Config.getScreen().addChild(new PurchaseDialog(null, 0));
        return true;
    }
}
