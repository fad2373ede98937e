/*
 * Forwards the deferred task's two callbacks to the owning PurchaseDialog: execute shows success
 * and onFinished shows failure.
 */
package unnamed;

final class ButtonListener extends DeferredTask {

   private final PurchaseDialog owner;


   ButtonListener(PurchaseDialog owner, String first, String second) {
      super(first, second);
      this.owner = owner;
   }

   public final void execute() {
      this.owner.showSuccess();
   }

   public final void onFinished() {
      this.owner.showFailure();
   }
}
