/*
 * Keeps a stack of scrolling banners that is always drawn upward from the widget origin and prunes
 * finished ones while painting.
 */
package unnamed;

import java.util.Vector;

public final class MessageLog extends Widget {
    private Vector messages;
    
    public MessageLog() {
        this.messages = new Vector();
        this.setVisible(true);
    }
    
    public final void addMessage(String text, byte color) {
        this.messages.addElement(new ScrollingBanner(text, color));
    }
    
    public final void paintContent(OffsetGraphics canvas) {
        // The stack starts n rows above the origin so the last row ends at 0, e.g. 3 messages with
        // a 12-pixel font start at -36.
        int y = -this.messages.size() * OffsetGraphics.getDefaultFont().getHeight();
        for (int i = 0; i < this.messages.size(); i++) {
            ScrollingBanner banner = (ScrollingBanner) this.messages.elementAt(i);
            // A finished banner is removed and i stepped back to revisit the shifted element,
            // while y still advances so remaining rows keep this frame's positions.
            if (ScrollingBanner.isFinished(banner)) {
                this.messages.removeElementAt(i);
                i--;
                y += OffsetGraphics.getDefaultFont().getHeight();
            } else {
                banner.drawBanner(canvas, 0, y);
                y += OffsetGraphics.getDefaultFont().getHeight();
            }
        }
    }
    
    static int[][] getColors() {
        return colors;
    }
    
    /**
     * Pairs of colours, one pair per row index, exposed to other classes through getColors.
     */
    private static final int[][] colors = {
        { 0x4A0500, 0xFFD800 },
        { 0x4A0500, 0xFF1800 },
        { 0x4A0500, 0x06FF5E },
        { 0x4A0500, 0x2ED5FF },
        { 0x4A0500, 0xFC5EB7 },
    };
}
