/*
 * Counts progress on a screen created with a fixed total of 5, calling SaveManager.saveAll when
 * the count reaches 4; other counts do nothing.
 */
package unnamed;

final class MenuEntry extends ProgressScreen {
    MenuEntry(String title, int maxCount) {
        super(title, 5);
    }

    protected final void onCountChanged(int newCount) {
        switch (newCount) {
            case 4:
                SaveManager.saveAll();
                break;
            default:
                break;
        }
    }
}
