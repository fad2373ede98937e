package unnamed;

final class StartGameButton extends MessageDialog
{
    StartGameButton(final UpgradeMenu upgradeMenu, final String s) {
        super(s);
    }
    
    @Override
    public final boolean onConfirm() {
        Config.getRoot().addChild(new PurchaseDialog(null, 0));
        return true;
    }
}
