/*
 * Widget that plays one row of a SpriteData animation, holding each column for a tick count taken
 * from the sprite's frame data and drawing it with dir as the transform. update skips its first
 * call, then counts step up to stepCount before moving to the next column through moveTo, which
 * fires onFrameChange. After the last column it calls onEnd, which by default restarts the row.
 * Subclasses override these hooks to trigger effects or pick a new row, and isClearOf checks the
 * current row's boxes against a rect.
 */
package unnamed;

public class TrackWalker extends Widget {

    private SpriteData sprite;

    private int row;

    private int col;

    /**
     * Ticks already spent on the current column; moveTo resets it to 0.
     */
    private int step;

    /**
     * Ticks to hold the current column, read as frame value 1 of the current cell.
     */
    private int stepCount;

    private int dir;
    /**
     * Makes the first update a no-op.
     */
    private boolean first = true;

    public TrackWalker(final SpriteData sprite) {
        this.sprite = sprite;
    }

    public SpriteData getSprite() {
        return this.sprite;
    }

    public final Rect createRect(final int x, final int y) {
        return new Rect(x, y, this.getContentWidth(), this.getContentHeight());
    }

    public final void resetMap() {
        this.getSprite().loadImages();
    }

    public final void clearMap() {
        this.sprite.releaseImages();
    }

    public final void setDir(final int dir) {
        this.dir = dir;
    }

    public void drawFrame(
        final OffsetGraphics g, final int row, final int col, final int trans, final int offX, final int offY
    ) {
        if (this.getSprite() != null) {
            final SpriteData sprite = this.getSprite();
            // Each column takes three entries in the row's frameInfo, and the first is the frame
            // drawn, so column 2 reads index 6.
            sprite.drawFrame(g, sprite.frameInfo[row][col * 3], trans, offX, offY);
        }
    }

    protected void paintContent(final OffsetGraphics g) {
        this.drawFrame(g, this.row, this.col, this.dir, 0, 0);
    }

    protected void update() {
        if (this.sprite != null) {
            if (this.first) {
                this.first = false;
                return;
            }
            // With stepCount 3, step goes 0, 1, 2 and the column advances on the third update
            // after moveTo. A stepCount of 0 or 1 advances on the next update.
            if (this.step < this.stepCount - 1) {
                this.step++;
                return;
            }
            final int frameCount = this.sprite.getFrameCount(this.row);
            if (this.col < frameCount - 1) {
                this.moveTo(this.col + 1);
            }
            else {
                this.onEnd(this.row);
            }
        }
    }

    public final void moveTo(int col) {
        // The column is clamped into 0 to frameCount-1, so 7 in a 5-frame row becomes 4.
        if (col < 0) {
            col = 0;
        }
        final int frameCount = this.sprite.getFrameCount(this.row);
        if (col >= frameCount - 1) {
            col = frameCount - 1;
        }
        this.col = col;
        this.step = 0;
        this.stepCount = this.sprite.getFrameValue(this.row, this.col, 1);
        this.onFrameChange(this.col);
    }

    public final void setRow(int row) {
        if (row < 0) {
            row = 0;
        }
        // The row is clamped to the last index of frameInfo.
        if (row >= this.getSprite().frameInfo.length - 1) {
            row = this.getSprite().frameInfo.length - 1;
        }
        this.row = row;
        // Changing row always restarts at column 0, which also fires onFrameChange(0).
        this.moveTo(0);
    }

    public final int getRow() {
        return this.row;
    }

    public final int getCol() {
        return this.col;
    }

    public final int getDir() {
        return this.dir;
    }

    protected void onMoved(final int oldX, final int oldY, final int newX, final int newY) {
    }

    protected void onFrameChange(final int col) {
    }

    protected void onEnd(final int row) {
        // By default the row loops from column 0.
        this.moveTo(0);
    }

    // true when none of the current row's boxes overlaps the given rect
    public final boolean isClearOf(final Rect rect) {
        // Each box is four shorts: x and y offsets from the widget position, then width and
        // height. Box 1 starts at index 4.
        for (int i = 0; i < this.getSprite().boxes[this.row].length / 4; ++i) {
            final SpriteData sprite = this.getSprite();
            final int x = this.getX(), y = this.getY();
            final short[] boxes = sprite.boxes[this.row];
            final int offset = i << 2;
            if (rect.intersects(new Rect(x + boxes[offset], y + boxes[offset + 1], boxes[offset + 2], boxes[offset + 3]))) {
                return false;
            }
        }
        return true;
    }
}
