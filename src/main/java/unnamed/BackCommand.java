package unnamed;

import game.soullight.SoulLight;

final class BackCommand extends MessageDialog {
    @Override
    public final boolean onConfirm() {
        Config.switchTo(SoulLight.createMainMenu());
        return true;
    }

    @Override
    public final boolean onCancel() {
        Config.switchTo(SoulLight.createMainMenu());
        return true;
    }

    BackCommand(StoryScene storyScene, String message) {
        super(message);
    }

}
