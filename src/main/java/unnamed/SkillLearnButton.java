/*
 * Panel whose confirm action builds a gathering scene from scene table entry 6 with mode 2, places
 * the start at that entry's coordinates and switches to it. It returns true each time; the
 * controller is reached through the owning profession's job item.
 */
package unnamed;

final class SkillLearnButton extends CharacterPanel
{

    SkillLearnButton(final ProfessionChoice outer, Scene parent, int npcId, String label)
    {
        super(null, npcId, label);
        owner = outer;
    }

    public final boolean canConfirm()
    {
        GatheringMission scene = JobSelectItem.getJob(ProfessionChoice.getProfession(owner)).getGame().getController().createGatheringScene(game.soullight.SceneData.sceneStageIds[6], 2);
        scene.setStart(0, game.soullight.SceneData.sceneXs[6], game.soullight.SceneData.sceneYs[6]);
        JobSelectItem.getJob(ProfessionChoice.getProfession(owner)).getGame().getController().switchScene(scene);
        return true;
    }

    private final ProfessionChoice owner;
}
