/*
 * Menu entry holding a Switch; confirming it opens a ProfessionChoice for the hero's current job
 * on the current screen.
 */
package unnamed;

final class JobSelectItem extends CharacterPanel {
   private final Switch job;

   JobSelectItem(Switch job, Scene scene, int id, String text) {
      super(null, id, text);
      this.job = job;
   }

   public final boolean canConfirm() {
      Config.getScreen().addChild(new ProfessionChoice(this, null, Switch.getJobChoices()[SaveManager.getHero().getJob()]));
      return true;
   }

   static Switch getJob(JobSelectItem item) {
      return item.job;
   }
}
