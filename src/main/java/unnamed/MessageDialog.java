/*
 * Centred modal box that shows a message with two corner labels and sends the confirm or cancel
 * keys to overridable hooks. It is sized around the laid-out text, and after either answer it
 * marks itself not selectable.
 */
package unnamed;

public class MessageDialog extends Widget
{
  private RichTextView message;

  public MessageDialog(String text) {
    RichTextView.setDefaultColor(16777215);
    // The very large height bound lets the text be laid out in full, and the dialog is then sized
    // from that content.
    message = new RichTextView(text, Config.getScreenWidth() - 32, 10000); //textwidth, textheight
    message.showLastPage();
    message.setVisible(true);
    // 12-pixel margins on each side and 24 above and below, so content of 200x40 gives a 224x88
    // box.
    setSize(message.getContentWidth() + 12 + 12, message.getContentHeight() + 24 + 24);
    setPosition((Config.getScreenWidth() - getWidth()) >> 1, (Config.getScreenHeight() - getHeight()) >> 1);
    message.setPosition((getWidth() - message.getContentWidth()) >> 1, (getHeight() - 24 - 4 - message.getContentHeight()) >> 1);
    setLocked(true);
  }

  protected final void paintContent(OffsetGraphics g) {
    UiRenderer.drawPaneLight(g, 0, 0, getWidth(), getHeight(), 0);
    message.paint(g);
    g.setColor(16777215);
    g.drawText("确定", 6, getHeight() - 6, 36);
    g.drawText("取消", getWidth() - 6, getHeight() - 6, 40);
  }

  protected final boolean dispatchKey(int type, int key) {
    if (type == 0) {
      switch (key) {
      case 16:
      case 32:
      case 16384:
        // The hooks' return values are ignored; the dialog closes itself either way.
        onConfirm();
        setSelectable(false);
        break;
      case 64:
        onCancel();
        setSelectable(false);
        break;
      }
    }
    // Any key, matched or not, is consumed while the dialog is showing.
    return true;
  }

  protected boolean onConfirm() {
    return true;
  }

  protected boolean onCancel() {
    return true;
  }
}
