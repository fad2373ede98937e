/*
 * A five-step progress screen that loads the given save slot when the count reaches 4, then
 * switches to the game controller when it finishes.
 */
package unnamed;

import game.soullight.SoulLight;

final class MenuOption extends ProgressScreen {
    private final int slot;

    MenuOption(final String title, final int maxCount, final int slot) {
        super(title, 5);
        this.slot = slot;
    }

    protected final void onCountChanged(final int count) {
        switch (count) {
            case 4: {
                SaveManager.loadSlot(this.slot);
                return;
            }
        }
    }

    protected final void onFinish() {
        Config.setScreen(SoulLight.createGameController(0));
    }
}
