package unnamed;

final class ExitToTitleOption extends MessageDialog {

    ExitToTitleOption(UpgradeMenu menu, String message) {
        super(message);
    }

    public final boolean onConfirm() {
        PurchaseDialog check = new PurchaseDialog(null, 2);
        Director director = Config.getDirector();
        director.push(check);
        return true;
    }
}
