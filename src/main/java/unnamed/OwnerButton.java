/*
 * A message dialog that, when confirmed, asks its revive menu to show the revive confirmation, and
 * lets the dialog close.
 */
package unnamed;

final class OwnerButton extends MessageDialog
{
    private final ReviveMenu owner;
    
    OwnerButton(final ReviveMenu owner, final String s) {
        super(s);
        this.owner = owner;
    }
    
    public final boolean onConfirm() {
        this.owner.showReviveConfirm();
        return true;
    }
}
