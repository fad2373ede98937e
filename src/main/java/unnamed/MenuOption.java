package unnamed;

import game.soullight.SoulLight;

final class MenuOption extends ProgressScreen {
    private final int slot;

    MenuOption(final String s, final int n, final int n2) {
        super(s, 5);
        this.slot = n2;
    }

    protected final void onCountChanged(final int n) {
        switch (n) {
            case 4: {
                SaveManager.loadSlot(this.slot);
                return;
            }
        }
    }

    protected final void onFinish() {
        Config.setScreen(SoulLight.createDialog(0));
    }
}
