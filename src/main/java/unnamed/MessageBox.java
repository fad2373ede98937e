/*
 * Popup that sizes itself around its text, centres itself on screen and closes by becoming
 * unselectable, either when its timer runs out or when a confirm-type key is pressed.
 */
package unnamed;

public final class MessageBox extends Widget
{

    public MessageBox(String text, int timeout, boolean closeable)
    {
        // Sets the shared default text colour to black before the text view is built.
        RichTextView.setDefaultColor(0x0);
        this.text = new RichTextView(text, Config.getScreenWidth() - 32, 10000);
        this.text.showLastPage();
        this.text.setVisible(true);
        timer = timeout;
        setSize(this.text.getContentWidth() + 24, this.text.getContentHeight() + 24);
        // Centring: (screen - box) >> 1, so a 200-pixel box on a 240-pixel screen starts at 20.
        setPosition(Config.getScreenWidth() - getWidth() >> 1, Config.getScreenHeight() - getHeight() >> 1);
        // The height is reduced by 4 before halving, which lifts the text 2 pixels above the
        // centre.
        this.text.setPosition(getWidth() - this.text.getContentWidth() >> 1, getHeight() - 4 - this.text.getContentHeight() >> 1);
        setLocked(true);
    }

    protected final void update()
    {
        // Counts down once per update; a timeout of 30 keeps the box open for 30 updates unless a
        // key closes it.
        if(timer > 0)
        {
            timer--;
            return;
        } else
        {
            setSelectable(false);
            return;
        }
    }

    protected final void paintContent(OffsetGraphics g)
    {
        UiRenderer.drawPaneDark(g, 0, 0, getWidth(), getHeight(), 0);
        text.paint(g);
    }

    /**
     * Returns true for every event, so keys never pass behind the box.
     */
    protected final boolean dispatchKey(int type, int key)
    {
        if(type == 0)
            switch(key)
            {
            case 16:
            case 32:
            case 64:
            case 16384: 
                setSelectable(false);
                break;
            }
        return true;
    }

    private RichTextView text;
    private int timer;
}
