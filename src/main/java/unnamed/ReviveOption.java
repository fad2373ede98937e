/*
 * A message dialog whose confirmation opens an owner command on the screen.
 */
package unnamed;

final class ReviveOption extends MessageDialog {
   private final ReviveMenu menu;

   ReviveOption(ReviveMenu menu, String message) {
      super(message);
      this.menu = menu;
   }

   public final boolean onConfirm() {
      // Returning true reports that the confirmation was handled.
      Config.getScreen().addChild(new OwnerCommand(this, null, 0));
      return true;
   }

   static ReviveMenu getMenu(ReviveOption option) {
      return option.menu;
   }
}
