package unnamed;

final class JobSelectItem extends CharacterPanel {
   private final WarningSign job;

   JobSelectItem(WarningSign job, Scene scene, int id, String text) {
      super(null, id, text);
      this.job = job;
   }

   public final boolean canConfirm() {
      Config.getCurrentScreen().addChild(new ProfessionChoice(this, null, WarningSign.getPairTable()[SaveManager.getDeck().getJobIndex()]));
      return true;
   }

   static WarningSign getJob(JobSelectItem item) {
      return item.job;
   }
}
