/*
 * Purchase-style confirmation dialog that shows a rich-text message and carries confirm and cancel
 * GameItems, which are read through static accessors. On success it also adds a StrengthenFinish
 * widget.
 */
package unnamed;

final class EnhanceDialog extends PurchaseDialog
{

    EnhanceDialog(Scene scene, int style, StringBuffer text, GameItem okHandler, GameItem cancelHandler)
    {
        super(null, 6);
        message = text;
        onConfirm = okHandler;
        onCancel = cancelHandler;
        // The text view is 20 pixels narrower than the screen and up to 1000 pixels tall, so long
        // messages fit on one page.
        label = new RichTextView(message.toString(), Config.getScreenWidth() - 20, 1000);
        label.showLastPage();
    }

    /**
     * Paints the message at (10, 30) and returns the y just below it, so the caller can place
     * content underneath.
     */
    public final int getTextTop(OffsetGraphics gfx)
    {
        label.paintText(gfx, 10, 30);
        return 30 + label.getContentHeight();
    }

    public final void showSuccess()
    {
        super.showSuccess();
        Config.getScreen().addChild(new StrengthenFinish(this, "\u5f3a\u5316\u4e2d...", 5));
    }

    private RichTextView label;
    private final GameItem onConfirm;
    private final GameItem onCancel;
    private final StringBuffer message;

    static GameItem getOnCancel(EnhanceDialog dlg)
    {
        return dlg.onCancel;
    }

    static GameItem getOnConfirm(EnhanceDialog dlg)
    {
        return dlg.onConfirm;
    }
}
