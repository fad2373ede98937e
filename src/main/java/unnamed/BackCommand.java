package unnamed;

import game.soullight.SoulLight;

/**
 * Confirm and cancel both return to the title screen; the story scene argument is unused.
 */
final class BackCommand extends MessageDialog {
    public final boolean onConfirm() {
        Config.setScreen(SoulLight.createTitleScreen());
        return true;
    }

    public final boolean onCancel() {
        Config.setScreen(SoulLight.createTitleScreen());
        return true;
    }

    BackCommand(StoryScene storyScene, String message) {
        super(message);
    }

}
