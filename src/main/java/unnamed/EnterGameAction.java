/*
 * Confirmation dialog that, when confirmed, prepares the save slot selected in the owning form and
 * then starts the game screen.
 */
package unnamed;

import game.soullight.SoulLight;

final class EnterGameAction extends MessageDialog {
    private final HeroSelectForm owner;

    EnterGameAction(HeroSelectForm owner, String text) {
        super(text);
        this.owner = owner;
    }

    public final boolean onConfirm() {
        SaveManager.initSlot(HeroSelectForm.getSelectedIndex(this.owner));
        Config.setScreen(SoulLight.createGameController(999));
        return true;
    }
}
