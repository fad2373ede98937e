/*
 * A rectangle that carries one extra integer tag, set from the constructor's quantity argument.
 */
package unnamed;

public final class ScreenRect extends Rect
{
    public int tag;
    
    public ScreenRect(final int x, final int y, final int width, final int height, final int quantity) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.tag = quantity;
    }
}
