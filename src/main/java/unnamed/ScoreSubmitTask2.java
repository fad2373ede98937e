package unnamed;

import game.soullight.SoulLight;

final class ScoreSubmitTask2 extends ScoreResultScreen {
    private final BattleStartScene owner;
    
    ScoreSubmitTask2(BattleStartScene owner, Scene scene) {
        super(null);
        this.owner = owner;
    }
    
    public final void uploadScore() {
        int[] data0 = SaveManager.getSlotStats(0);
        int[] data1 = SaveManager.getSlotStats(1);
        
        final int corrected =
                data0[0] + data0[1] + data0[2]
                        + data1[0] + data1[1] + data1[2];
        
        SoulLight.createClient(this).a(
                corrected,
                BuildingPanel.getConfig(BattleStartScene.getOwner(this.owner)).name,
                BuildingPanel.getConfig(BattleStartScene.getOwner(this.owner)).stage, 2,
                "DATA",
                SaveManager.getSlotName(0) + SaveManager.getSlotName(1), "");
    }
}
