package unnamed;

public class ProgressScreen extends Widget {

    static {
        MathUtil.createPalette(354603L, 5043301L, 24);
    }

    public ProgressScreen(String title, int maxCount) {
        super();
        this.title = title;
        this.maxCount = maxCount;
        this.count = 0;
        setPosition(Config.getScreenWidth() >> 1, Config.getScreenHeight() >> 1);
        setLocked(true);
    }

    protected final boolean dispatchKey(int keyType, int keyCode) {
        return true;
    }

    protected final void update() {
        if (this.started) {
            if (this.count < this.maxCount) {
                // 更新进度（限制在 0 到最大进度之间）
                int next = this.count + 1;
                if (next < 0) {
                    next = 0;
                }
                if (next > this.maxCount) {
                    next = this.maxCount;
                }
                this.count = next;
                // 通知更新
                this.onCountChanged(this.count);
            } else {
                // 结束
                this.onFinish();
                setSelectable(false);
            }
        } else {
            this.started = true;
        }
    }

    protected void onFinish() {
    }

    protected void onCountChanged(int count) {
    }

    protected final void paintContent(OffsetGraphics g) {
        // 显示进度条
        UiRenderer.drawProgressBar(g, 0, 0, 3,
                this.count, this.maxCount);
        UiRenderer.drawColoredText(g, this.title, 0, 0, 3);
    }

    private String title;
    // 当前进度
    private int count;
    // 最大进度
    private int maxCount;
    // 是否已开始
    private boolean started;
}
