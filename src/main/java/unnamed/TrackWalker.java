package unnamed;

public class TrackWalker extends Widget {

    private SpriteData map;

    private int row;

    private int col;

    private int step;

    private int stepCount;

    private int dir;
    private boolean first = true;

    public TrackWalker(final SpriteData map) {
        this.map = map;
    }

    public SpriteData getMap() {
        return this.map;
    }

    public final Rect createRect(final int n, final int n2) {
        return new Rect(n, n2, this.getContentWidth(), this.getContentHeight());
    }

    public final void resetMap() {
        this.getMap().loadImages();
    }

    public final void clearMap() {
        this.map.releaseImages();
    }

    public final void setDir(final int dir) {
        this.dir = dir;
    }

    public void drawTile(
        final OffsetGraphics g, final int row, final int col, final int n, final int n2, final int n3
    ) {
        if (this.getMap() != null) {
            final SpriteData list = this.getMap();
            list.drawFrame(g, list.frameInfo[row][col * 3], n, n2, n3);
        }
    }

    protected void paintContent(final OffsetGraphics offsetGraphics) {
        this.drawTile(offsetGraphics, this.row, this.col, this.dir, 0, 0);
    }

    protected void update() {
        if (this.map != null) {
            if (this.first) {
                this.first = false;
                return;
            }
            if (this.step < this.stepCount - 1) {
                this.step++;
                return;
            }
            final int frameCount = this.map.getFrameCount(this.row);
            if (this.col < frameCount - 1) {
                this.moveTo(this.col + 1);
            }
            else {
                this.onEnd(this.row);
            }
        }
    }

    public final void moveTo(int col) {
        if (col < 0) {
            col = 0;
        }
        final int frameCount = this.map.getFrameCount(this.row);
        if (col >= frameCount - 1) {
            col = frameCount - 1;
        }
        this.col = col;
        this.step = 0;
        this.stepCount = this.map.getFrameValue(this.row, this.col, 1);
        this.onRowChange(this.col);
    }

    public final void setRow(int row) {
        if (row < 0) {
            row = 0;
        }
        if (row >= this.getMap().frameInfo.length - 1) {
            row = this.getMap().frameInfo.length - 1;
        }
        this.row = row;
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

    protected void onMoved(final int n, final int n2, final int n3, final int n4) {
    }

    protected void onRowChange(final int n) {
    }

    protected void onEnd(final int n) {
        this.moveTo(0);
    }

    // true when none of the current row's boxes overlaps the given rect
    public final boolean hitTest(final Rect rect) {
        for (int i = 0; i < this.getMap().boxes[this.row].length / 4; ++i) {
            final SpriteData map = this.getMap();
            final int row = this.row;
            final int n = i;
            final int x = this.getX(), y = this.getY();
            final int rect2 = row;
            final short[] array = map.boxes[rect2];
            final int n2 = n << 2;
            if (rect.intersects(new Rect(x + array[n2], y + array[n2 + 1], array[n2 + 2], array[n2 + 3]))) {
                return false;
            }
        }
        return true;
    }
}
