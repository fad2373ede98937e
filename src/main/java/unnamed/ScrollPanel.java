/*
 * Gives a Scene an animated pane of a fixed width whose height opens up from a 32-pixel strip to
 * the full view height and closes back down. Each step keeps the pane centred on the screen.
 * Scene's enter and leave hooks are routed onto these growth and shrink steps. Subclass content is
 * painted only while the scene's state is 1.
 */
package unnamed;

public class ScrollPanel extends Scene {

	/**
	 * These hold the fully opened size, while getWidth and getHeight give the size at the current
	 * animation step.
	 */
	private int viewWidth;
	private int viewHeight;

	protected ScrollPanel(final Scene parent, final int width, final int height) {
		super(parent);
		this.setViewSize(width, height);
	}

	public ScrollPanel(final Scene parent) {
		this(parent, Config.getScreenWidth(), Config.getScreenHeight());
	}

	public final void setViewSize(final int width, final int height) {
		this.viewWidth = width;
		this.viewHeight = height;
		// starts collapsed to a 32 pixel strip, centred on the screen
		this.setSize(this.viewWidth, 32);
		// Subtraction binds tighter than the shift, so this is (screen − size) / 2, which centres
		// the pane.
		this.setPosition(Config.getScreenWidth() - this.getWidth() >> 1,
				Config.getScreenHeight() - this.getHeight() >> 1);
	}

	public final void paint(final OffsetGraphics g) {
		if (this.isVisible()) {
			final int x = this.getX();
			final int y = this.getY();
			g.translate(x, y);
			this.paintBackground(g);
			// While the pane is resizing, only the background is drawn.
			if (this.getState() == 1) {
				this.paintContent(g);
				this.paintSorted(g);
				this.paintOverlay(g);
			}

			g.translate(-x, -y);
		}
	}

	protected void paintBackground(final OffsetGraphics g) {
		UiRenderer.drawPaneLight(g, 0, 0, this.getWidth(), this.getHeight(), 0);
	}

	protected boolean isReady() {
		if (this.getHeight() >= this.viewHeight) {
			return true;
		} else {
			return false;
		}
	}

	// grows by a quarter of the expandable height per step
	protected void onActive() {
		// For a view height of 320, the step is 72, so the height goes 32, 104, 176, 248, 320 and
		// is clamped at the view height.
		this.setSize(this.viewWidth,
				Math.min(this.viewHeight, this.getHeight() + (this.viewHeight - 32 >> 2)));
		this.setPosition(Config.getScreenWidth() - this.getWidth() >> 1,
				Config.getScreenHeight() - this.getHeight() >> 1);
	}

	protected boolean canAdvance() {
		if (this.getHeight() <= 32) {
			return true;
		} else {
			return false;
		}
	}

	// shrinks by a quarter of the expandable height per step
	protected void onBlocked() {
		this.setSize(this.viewWidth,
				Math.max(32, this.getHeight() - (this.viewHeight - 32 >> 2)));
		this.setPosition(Config.getScreenWidth() - this.getWidth() >> 1,
				Config.getScreenHeight() - this.getHeight() >> 1);
	}

	/**
	 * canEnter and onEnterFailed map to the shrink side (height at 32, one shrink step), while
	 * canLeave and onLeave map to the growth side (full height, one grow step).
	 */
	protected final boolean canEnter() {
		return this.canAdvance();
	}

	protected final boolean canLeave() {
		return this.isReady();
	}

	protected final void onEnterFailed() {
		this.onBlocked();
	}

	protected final void onLeave() {
		this.onActive();
	}

	public final int getViewWidth() {
		return this.viewWidth;
	}

	public final int getViewHeight() {
		return this.viewHeight;
	}
}
