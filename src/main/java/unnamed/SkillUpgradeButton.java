/*
 * Panel whose confirm action builds a gathering scene from scene table entry 4 with mode 0, places
 * the start at that entry's coordinates and switches to it. It returns true each time; the
 * controller is reached through the owning profession's job item.
 */
package unnamed;

final class SkillUpgradeButton extends CharacterPanel
{

    SkillUpgradeButton(final ProfessionChoice outer, Scene parent, int npcId, String text)
    {
        super(null, npcId, text);
        owner = outer;
    }

    public final boolean canConfirm()
    {
        GatheringMission scene = JobSelectItem.getJob(ProfessionChoice.getProfession(owner)).getGame().getController().createGatheringScene(game.soullight.SceneData.sceneStageIds[4], 0);
        scene.setStart(0, game.soullight.SceneData.sceneXs[4], game.soullight.SceneData.sceneYs[4]);
        JobSelectItem.getJob(ProfessionChoice.getProfession(owner)).getGame().getController().switchScene(scene);
        return true;
    }

    private final ProfessionChoice owner;
}
