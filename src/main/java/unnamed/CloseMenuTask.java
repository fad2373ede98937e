/*
 * Runs as a progress screen that, on finishing, makes the scene unselectable and then passes it to
 * its game's chest-opened handler.
 */
package unnamed;

// 关闭面板过程
final class CloseMenuTask
extends ProgressScreen {
    private final GatherScene window; // 菜单面板

    CloseMenuTask(GatherScene window, String name, int type) {
        super(name, 10);
        this.window = window;
    }

    protected final void onFinish() {
        window.setSelectable(false); // 隐藏面板

        window.getGame().onChestOpened(window); // 面板关闭回调处理
    }
}
