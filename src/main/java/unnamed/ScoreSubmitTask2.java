/*
 * Uploads a combined score for two save slots. It sums the first three stats of slots 0 and 1 and
 * sends the total through a SoulLight client. The upload also carries the opponent's uid and score
 * from the owner's BuildingPanel data, the value 2, a fixed label and both slot names joined
 * together.
 */
package unnamed;

import game.soullight.SoulLight;

final class ScoreSubmitTask2 extends ScoreResultScreen {
    private final BattleStartScene owner;
    
    ScoreSubmitTask2(BattleStartScene owner, Scene scene) {
        super(null);
        this.owner = owner;
    }
    
    public final void uploadScore() {
        int[] stats0 = SaveManager.getSlotStats(0);
        int[] stats1 = SaveManager.getSlotStats(1);
        
        final int total =
                stats0[0] + stats0[1] + stats0[2]
                        + stats1[0] + stats1[1] + stats1[2];
        
        SoulLight.createClient(this).uploadScore(
                total,
                BuildingPanel.getOpponentData(BattleStartScene.getOwner(this.owner)).uid,
                BuildingPanel.getOpponentData(BattleStartScene.getOwner(this.owner)).score, 2,
                "DATA",
                SaveManager.getSlotName(0) + SaveManager.getSlotName(1), "");
    }
}
