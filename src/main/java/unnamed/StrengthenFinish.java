/*
 * Progress screen for equipment enhancement. When it finishes, it copies the dialog's onCancel
 * data into its onConfirm data, calls recalculate on the hero, shows a completion message and then
 * writes all three saves.
 */
package unnamed;

final class StrengthenFinish extends ProgressScreen
{
    private final EnhanceDialog owner;

    StrengthenFinish(final EnhanceDialog owner, final String title, final int maxCount) {
        super(title, 5);
        this.owner = owner;
    }

    protected final void onFinish() {
        EnhanceDialog.getOnConfirm(this.owner).copyFrom(EnhanceDialog.getOnCancel(this.owner));
        SaveManager.getHero().recalculate(false);
        Config.getScreen().addChild(new MessageBox("强化完成", 30, true));
        SaveManager.saveSlot();
        SaveManager.saveStorage();
        SaveManager.saveSlots();
    }
}
