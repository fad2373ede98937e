/*
 * Character dialog whose confirmation moves the player to a gathering mission. The mission is
 * built from entry 7 of SceneData's stage and position tables, through the controller reached from
 * the chosen profession's job item. It sets the mission's start point and switches to it.
 */
package unnamed;

final class RewardAction extends CharacterPanel {
    private final ProfessionChoice owner;
    
    RewardAction(ProfessionChoice owner, Scene scene, int npcId, String text) {
        super(null, npcId, text);
        this.owner = owner;
    }
    
    public final boolean canConfirm() {
        {
            GatheringMission arena = JobSelectItem.getJob(ProfessionChoice.getProfession(this.owner)).getGame().getController().createGatheringScene(game.soullight.SceneData.sceneStageIds[7], 1);
            arena.setStart(0, game.soullight.SceneData.sceneXs[7], game.soullight.SceneData.sceneYs[7]);
            JobSelectItem.getJob(ProfessionChoice.getProfession(this.owner)).getGame().getController().switchScene(arena);
        }
        return true;
    }
}
