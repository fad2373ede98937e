/*
 * World map scene built as stage 0 with music 1; creating it rolls the shop stock. onRoundStart
 * places one switch per nodes row, using its kind, position and last value. While the hero is at
 * level 1, the tenth row uses kind 14 instead of 15. Menu action 49 is absorbed, and the ready,
 * menu and skill checks all return false.
 */
package unnamed;

public final class WorldMap extends BattleScene {
    public WorldMap(GameController game, int stageId, int width, int height) {
        super(game, 0, width, height);
        
        Config.playMusic(1);

        InventoryPanel.rollShop();
    }
    
    public final void onRoundStart() {
        for (int i = 0; i < nodes.length; i++) {
            int kind = nodes[i][0];
            if (i == 9 && SaveManager.getHero().getLevel() == 1) {
                kind = 14;
            }
            this.addSwitch((short) kind,
                    nodes[i][1], nodes[i][2], nodes[i][3],
                    0);
        }
    }
    
    public final boolean showsGuideArrow() {
        return !this.hasPending();
    }
    
    public final boolean isReady() {
        return false;
    }
    
    public final boolean canOpenMenu() {
        return false;
    }
    
    public final boolean canUseSkill() {
        return false;
    }
    
    public final void onMenuAction(int action) {
        switch (action) {
            case 49: {
                break;
            }
            default: {
                super.onMenuAction(action);
                break;
            }
        }
    }
    
    /**
     * Each row holds a switch kind, an x, a y and the value passed as addSwitch's fourth argument.
     */
    private static final short[][] nodes = {
        { 0, 258, 247, 0 },
        { 1, 442, 141, 0 },
        { 2, 326, 312, 2 },
        { 3, 381, 447, 2 },
        { 4, 427, 314, 2 },
        { 5, 74, 297, 0 },
        { 6, 137, 452, 0 },
        { 10, 184, 312, 0 },
        { 12, 78, 79, 2 },
        { 15, 367, 214, 0 },
    };
}
