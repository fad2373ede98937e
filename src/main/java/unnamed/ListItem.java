/*
 * Default list entry: zero content height, and it paints nothing.
 */
package unnamed;

public class ListItem {
    public int getContentHeight() {
        return 0;
    }
    
    public void paintContent(OffsetGraphics canvas) {
    }
}
