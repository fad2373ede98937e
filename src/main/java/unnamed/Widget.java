package unnamed;

/**
 * Base class for renderable UI elements.
 * Provides position and size, visibility and activity flags, a tick/update cycle
 * with an optional delay, key dispatching through {@link #dispatchKey} and
 * {@link #onKeyPress}, and a reference to a parent container.
 *
 * <p>The rendering layers are drawn in this order each frame:</p>
 * <ol>
 *   <li>{@link #paintBackground}</li>
 *   <li>{@link #paintContent}</li>
 *   <li>{@link #paintOverlay}</li>
 * </ol>
 *
 * @see Container
 * @see Scene
 */
public class Widget {

    //--------------------------
    // Fields
    //--------------------------

    /** Parent container that holds this widget, or {@code null}. */
    private Container parent;

    /** X position relative to parent. */
    private int x;

    /** Y position relative to parent. */
    private int y;

    /** Widget bounding width. */
    private int width;

    /** Widget bounding height. */
    private int height;

    /** Content width. */
    private int contentWidth;

    /** Content height. */
    private int contentHeight;

    /** Whether this widget can be selected. */
    private boolean selectable;

    /** Whether this widget is visible (painted). */
    private boolean visible;

    /**
     * Set by initState and setActive and read through isActive. It stays false until one of them
     * runs.
     */
    private boolean active;
    /** Whether this widget is locked. */
    private boolean locked;
    /**
     * Number of ticks to wait before {@link #update()} is called.
     * Set via {@link #setDelay(int)}, decremented each {@link #tick()}.
     */
    private int delay;

    /**
     * Creates a new widget with a null parent and all flags initialized to {@code false}.
     * Call {@link #initState()} to make it visible, active and selectable.
     */
    public Widget() {
        // delay is not assigned here and starts at 0, so update runs from the first tick. Every
        // flag starts false, so the base paint draws nothing until initState or setVisible(true).
        this.parent = null;
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
        this.contentWidth = 0;
        this.contentHeight = 0;
        this.selectable = false;
        this.visible = false;
        this.active = false;
        this.locked = false;
    }

    //--------------------------
    // Accessors (getters/setters)
    //--------------------------

    /**
     * Returns the parent container of this widget.
     *
     * @return the parent container, or {@code null} if this widget is not in any container
     */
    public final Container getParent() {
        return parent;
    }

    /**
     * Sets the parent container of this widget.
     *
     * @param p the new parent container
     */
    protected final void setParent(Container p) {
        this.parent = p;
    }

    /**
     * Returns the X position relative to the parent container.
     *
     * @return the X coordinate in pixels
     */
    public final int getX() {
        return x;
    }

    /**
     * Returns the Y position relative to the parent container.
     *
     * @return the Y coordinate in pixels
     */
    public final int getY() {
        return y;
    }

    /**
     * Returns the bounding width of this widget.
     *
     * @return the width in pixels
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Returns the bounding height of this widget.
     *
     * @return the height in pixels
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Returns the content width of this widget.
     *
     * @return the content width in pixels
     */
    public final int getContentWidth() {
        return contentWidth;
    }

    /**
     * Returns the content height of this widget.
     *
     * @return the content height in pixels
     */
    public final int getContentHeight() {
        return contentHeight;
    }

    /**
     * Returns the current position of this widget as a {@link GridPoint}.
     *
     * @return a new GridPoint with the widget's X and Y coordinates
     */
    public final GridPoint getPosition() {
        // A new object each call; changing it does not move the widget.
        return new GridPoint(x, y);
    }

    /**
     * Returns the current content size of this widget as a {@link Size}.
     *
     * @return a new Size with the widget's content width and height
     */
    public final Size getContentSize() {
        // Likewise a new object; use setContentSize to change the content size.
        return new Size(contentWidth, contentHeight);
    }

    /**
     * Sets the position and dimensions of this widget and triggers
     * {@link #onMoved} and {@link #onResized} callbacks if the respective
     * values changed.
     *
     * @param x      the new X position
     * @param y      the new Y position
     * @param width  the new bounding width
     * @param height the new bounding height
     */
    public void setBounds(int x, int y, int width, int height) {
        // Old values are kept so onMoved can report them, and so no callback fires when nothing
        // changed.
        int oldX = this.x;
        int oldY = this.y;
        int oldW = this.width;
        int oldH = this.height;
        boolean moved = (oldX != x || oldY != y);
        boolean resized = (oldW != width || oldH != height);
        // All four fields are set before any callback, so a callback sees the final bounds.
        // onMoved runs before onResized when both change.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (moved) {
            onMoved(oldX, oldY, x, y);
        }
        if (resized) {
            onResized(width, height);
        }
    }

    /**
     * Sets the position of this widget, keeping its current dimensions.
     *
     * @param x the new X position
     * @param y the new Y position
     */
    public final void setPosition(int x, int y) {
        // Goes through setBounds, as do setSize and moveBy. A subclass overriding setBounds
        // therefore sees these changes too.
        setBounds(x, y, this.width, this.height);
    }

    /**
     * Sets the bounding size of this widget, keeping its current position.
     *
     * @param width  the new bounding width
     * @param height the new bounding height
     */
    public final void setSize(int width, int height) {
        setBounds(this.x, this.y, width, height);
    }

    /**
     * Sets the content size of this widget.
     *
     * @param w the content width
     * @param h the content height
     */
    public final void setContentSize(int w, int h) {
        // Unlike setBounds, this fires no callback.
        this.contentWidth = w;
        this.contentHeight = h;
    }

    /**
     * Sets the position of this widget from a {@link GridPoint}.
     *
     * @param p the position as a GridPoint
     */
    public final void setPosition(GridPoint p) {
        setPosition(p.x, p.y);
    }

    /**
     * Moves this widget by a relative offset.
     *
     * @param dx the X offset to add
     * @param dy the Y offset to add
     */
    public final void moveBy(int dx, int dy) {
        setPosition(this.x + dx, this.y + dy);
    }

    /**
     * Returns whether this widget is currently visible (painted).
     *
     * @return {@code true} if the widget is visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns whether this widget is currently active.
     *
     * @return {@code true} if the widget is active
     */
    public final boolean isActive() {
        return active;
    }

    public final boolean isLocked() {
        return locked;
    }

    /**
     * Returns whether this widget can be selected.
     *
     * @return {@code true} if the widget is selectable
     */
    public final boolean isSelectable() {
        return selectable;
    }

    /**
     * Sets whether this widget is visible (painted).
     *
     * @param value {@code true} to make the widget visible
     */
    public final void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * Sets whether this widget is active.
     *
     * @param value {@code true} to make the widget active
     */
    public final void setActive(boolean value) {
        this.active = value;
    }

    /**
     * Marks this widget as locked.
     *
     * @param value ignored; the widget is always locked
     */
    public final void setLocked(boolean value) {
        this.locked = true;
    }

    /**
     * Sets whether this widget can be selected.
     *
     * @param value {@code true} to make the widget selectable
     */
    public final void setSelectable(boolean value) {
        this.selectable = value;
    }

    /**
     * Returns the current delay ticks.
     *
     * @return the number of ticks remaining before {@link #update()} is called
     * @see #setDelay(int)
     */
    public final int getDelay() {
        return delay;
    }

    /**
     * Sets the delay before {@link #update()} is called.
     * In {@link #tick()}, when {@code delay > 0}, the widget decrements its delay counter
     * and returns without calling {@link #update()}.
     *
     * @param value the number of ticks to wait
     */
    public final void setDelay(int value) {
        this.delay = value;
    }

    /**
     * Initializes the widget's default state: visible, active, and selectable.
     */
    protected void initState() {
        // locked and delay are left as they are.
        this.visible = true;
        this.active = true;
        this.selectable = true;
    }

    /**
     * Called when the widget is taken out of its container; does nothing by default.
     */
    protected void onDetached() {
    }

    //--------------------------
    // Event handlers
    //--------------------------

    /**
     * Called when the widget's position changes.
     *
     * @param oldX previous X position
     * @param oldY previous Y position
     * @param newX new X position
     * @param newY new Y position
     */
    protected void onMoved(int oldX, int oldY, int newX, int newY) {
    }

    /**
     * Called when the widget's size changes.
     *
     * @param width  new bounding width
     * @param height new bounding height
     */
    protected void onResized(int width, int height) {
    }

    //--------------------------
    // Rendering callbacks
    //--------------------------

    /**
     * Renders the widget onto the given graphics context.
     * <p>
     * The drawing origin is translated to the widget's position before calling
     * the rendering methods, and the translation is reset afterwards.
     * If the widget is not visible, this method does nothing.
     *
     * @param g the graphics context to draw into
     * @see #paintBackground
     * @see #paintContent
     * @see #paintOverlay
     */
    public void paint(OffsetGraphics g) {
        // isVisible can be overridden, so the check goes through it rather than the field.
        if (!isVisible()) {
            return;
        }
        // The offset is saved in locals so the undo matches even if a paint callback moves the
        // widget.
        int translateX = this.x;
        int translateY = this.y;
        g.translate(translateX, translateY);
        paintBackground(g);
        paintContent(g);
        paintOverlay(g);
        g.translate(-translateX, -translateY);
    }

    /**
     * Renders the background layer of this widget.
     *
     * @param g the graphics context
     */
    protected void paintBackground(OffsetGraphics g) {
    }

    /**
     * Renders the main content of this widget.
     * Subclasses override this; it draws nothing by default.
     *
     * @param g the graphics context
     */
    protected void paintContent(OffsetGraphics g) {
    }

    /**
     * Renders an optional overlay layer on top of the content.
     *
     * @param g the graphics context
     */
    protected void paintOverlay(OffsetGraphics g) {
    }

    //--------------------------
    // Update cycle
    //--------------------------

    /**
     * Called once per game tick.
     *
     * <ol>
     *   <li>If {@code delay > 0}, the delay counter is decremented and this
     *       method returns <b>without</b> calling {@link #update()}.</li>
     *   <li>If {@code delay <= 0}, {@link #update()} is called to perform
     *       the widget's per-tick logic.</li>
     * </ol>
     */
    public void tick() {
        int remaining = this.delay;
        // setDelay(3) skips update on the next three ticks and calls it on the fourth. A negative
        // delay is left as it is, and update runs every tick.
        if (remaining > 0) {
            this.delay = remaining - 1;
        } else {
            update();
        }
    }

    /**
     * Called by {@link #tick()} when the delay counter has reached zero
     * (or is negative).
     * <p>
     * Subclasses override this with their own per-tick logic. The base implementation
     * does nothing.
     *
     * @see #tick()
     * @see #setDelay(int)
     */
    protected void update() {
    }

    //--------------------------
    // Input handling
    //--------------------------

    /**
     * Processes a command event.
     * <p>
     * Default implementation does nothing and returns {@code false}.
     *
     * @param command the command constant
     * @param param1  first parameter (command-specific)
     * @param param2  second parameter (command-specific)
     * @return {@code true} if the command was consumed
     */
    protected boolean onCommand(int command, int param1, int param2) {
        return false;
    }

    /**
     * Dispatches keyboard input to {@link #onKeyPress}.
     *
     * @param type the key event type
     * @param keys the key code
     * @return {@code true} if the key event was consumed
     */
    protected boolean dispatchKey(int type, int keys) {
        // Overriding this changes how keys are routed. Overriding onKeyPress changes how this
        // widget handles them.
        return onKeyPress(type, keys);
    }

    /**
     * Processes a raw key event. Subclasses override this to handle
     * specific keypresses for this widget.
     *
     * @param type the key event type
     * @param keys the key code
     * @return {@code true} if the event was consumed
     */
    protected boolean onKeyPress(int type, int keys) {
        return false;
    }

}
