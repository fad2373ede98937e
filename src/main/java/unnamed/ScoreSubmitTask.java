/*
 * Uploads the summed score of two save slots through a SoulLight client, together with the current
 * opponent's uid and score and the two slot names joined together.
 */
package unnamed;

import game.soullight.SoulLight;

final class ScoreSubmitTask extends ScoreResultScreen
{

    ScoreSubmitTask(ScoreSubmitState outer, Scene scene)
    {
        super(null);
        owner = outer;
    }

    public final void uploadScore()
    {
        int stats0[] = SaveManager.getSlotStats(0);
        int stats1[] = SaveManager.getSlotStats(1);
        // Adds the first three stats of each slot; for example, {1,2,3} and {4,5,6} give 21.
        int total = stats0[0] + stats0[1] + stats0[2] + stats1[0] + stats1[1] + stats1[2];
        SoulLight.createClient(this).uploadScore(total, BuildingPanel.getOpponentData(ScoreSubmitState.getOwner(owner)).uid, BuildingPanel.getOpponentData(ScoreSubmitState.getOwner(owner)).score, 1, "DATA", (new StringBuffer()).append(SaveManager.getSlotName(0)).append(SaveManager.getSlotName(1)).toString(), "");
    }

    private final ScoreSubmitState owner;
}
