package unnamed;

/**
 * Simple width/height pair representing a two-dimensional size in pixels.
 *
 * @see Widget#getContentWidth
 * @see Widget#getContentHeight
 * @see Widget#setContentSize
 */
public final class Size {
    /** The width dimension in pixels. */
    public int width;

    /** The height dimension in pixels. */
    public int height;

    /**
     * Creates a size with the specified width and height.
     *
     * @param w the width in pixels
     * @param h the height in pixels
     */
    public Size(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * Creates a size with both dimensions initialized to {@code 0}.
     */
    public Size() {
    }
}
