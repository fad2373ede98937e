/*
 * A character panel whose confirm starts a gathering scene. It finds the job for the owner's
 * profession, builds the scene from entry 3 of the scene tables, sets its start point there and
 * switches to it.
 */
package unnamed;

import game.soullight.SceneData;

final class SaveSlotAction extends CharacterPanel {
   private final ProfessionChoice owner;

   SaveSlotAction(ProfessionChoice owner, Scene parent, int npcId, String text) {
      super(null, npcId, text);
      this.owner = owner;
   }

   public final boolean canConfirm() {
      GatheringMission mission;
      (mission = JobSelectItem.getJob(ProfessionChoice.getProfession(this.owner)).getGame().getController().createGatheringScene(SceneData.sceneStageIds[3], 3)).setStart(0, SceneData.sceneXs[3], SceneData.sceneYs[3]);
      JobSelectItem.getJob(ProfessionChoice.getProfession(this.owner)).getGame().getController().switchScene(mission);
      return true;
   }
}
