/*
 * Runs the opening story as a battle scene that cannot attack. The scene data is picked by the
 * hero's job, the top bar is hidden on start, and action 99 switches to the story scene.
 */
package unnamed;

import game.soullight.SoulLight;

public final class StoryScreen extends BattleScene {
    private static final String[] storyKeys = new String[]{"STORY", "STORY2"};

    public StoryScreen(GameController controller, int width, int height) {
        // Only jobs 0 and 1 have a story key.
        super(controller, storyKeys[SaveManager.getHero().getJob()], 0, width, height);
        this.setStart(0, 175, 238);
        Config.playMusic(8);
    }

    protected final void onStart() {
        super.onStart();
        this.getController().getTopBar().setVisible(false);
    }

    public final boolean canAttack() {
        return false;
    }

    public final void onMenuAction(int action) {
        switch (action) {
            case 99:
                Config.setScreen(SoulLight.createStoryScene(0));
                break;
            default:
                break;
        }
    }
}
