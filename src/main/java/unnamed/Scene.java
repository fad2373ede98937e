/*
 * A screen-sized container that runs a numbered state machine in `update`, gated by overridable
 * hooks. It moves from waiting to active, and can open a child scene. It waits while that child is
 * shown, then resumes when the child closes. Input and the top and bottom tile panes only work
 * while active. A scene and its parent coordinate only through each other's state fields.
 */
package unnamed;

public class Scene extends Container
{
    private byte state;
    private Scene parentScene;
    /**
     * Scene that `update` adds to the screen when this scene moves to opening a child.
     */
    private Scene child;
    private short[] topTiles;
    private short[] bottomTiles;
    /**
     * Value returned to the container for input that this scene does not handle, so keys outside
     * the active state do not reach scenes underneath.
     */
    private boolean consumesKeys;
    
    public Scene(final Scene parentScene) {
        super();
        this.state = 0;
        this.parentScene = parentScene;
        this.setBounds(0, 0, Config.getScreenWidth(), Config.getScreenHeight());
        this.consumesKeys = true;
    }
    
    public final Scene getParentScene() {
        return this.parentScene;
    }
    
    public final void setChild(final Scene child) {
        this.child = child;
    }
    
    public final void activate(final boolean consumesKeys) {
        this.consumesKeys = true;
    }
    
    public final void setTiles(final short[] topTiles, final short[] bottomTiles) {
        this.topTiles = topTiles;
        this.bottomTiles = bottomTiles;
    }
    
    public void onEvent(final Scene scene, final short action) {
    }
    
    public final byte getState() {
        return this.state;
    }
    
    public final void markEnding() {
        // Only an active scene can begin opening its child; calls in any other state are ignored.
        if (this.state == 1) {
            this.state = 3;
        }
    }
    
    public final void markFinished() {
        this.state = 2;
    }
    
    // marks this scene and all its ancestors as finished
    public final void finishChain() {
        // Every scene up the chain is set to closing, which stops the parent from being resumed,
        // because it is no longer in the child-shown state.
        Scene scene = this;
        while (true) {
            scene.state = 2;
            if (scene.parentScene == null) {
                break;
            }
            scene = scene.parentScene;
        }
    }
    
    protected void onEnter() {
    }
    
    protected boolean dispatchKey(final int type, final int key) {
        // Input goes to children only while active; in every other state the key is answered with
        // the consumesKeys value.
        if (this.state == 1) {
            return super.dispatchKey(type, key);
        }
        return this.consumesKeys;
    }
    
    protected boolean onKeyPress(final int type, final int key) {
        if (this.state == 1) {
            switch (type) {
                default: {
                    break;
                }
                case 0: {
                    switch (key) {
                        // Key code 64 on a type-0 event closes an active scene.
                        case 64: {
                            this.state = 2;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return this.consumesKeys;
    }
    
    protected void initState() {
        super.initState();
        // Newly initialized scenes start locked.
        this.setLocked(true);
    }
    
    protected boolean isReady() {
        return true;
    }
    
    protected void onActive() {
    }
    
    protected boolean canAdvance() {
        return true;
    }
    
    protected void onBlocked() {
    }
    
    protected boolean canEnter() {
        return true;
    }
    
    protected boolean canLeave() {
        return true;
    }
    
    protected void onEnterFailed() {
    }
    
    protected void onLeave() {
    }
    
    protected void paintOverlay(final OffsetGraphics offsetGraphics) {
        if (this.state == 1) {
            // Tile panes are drawn only while active: the top pane at x = 0 and the bottom pane at
            // the right edge, both measured from the bottom of the scene.
            if (this.topTiles != null) {
                UiRenderer.drawIconPane(offsetGraphics, this.topTiles, 0, this.getHeight(), 36);
            }
            if (this.bottomTiles != null) {
                UiRenderer.drawIconPane(offsetGraphics, this.bottomTiles, this.getWidth(), this.getHeight(), 40);
            }
        }
    }
    
    // state: 0 = waiting, 1 = active, 2 = closing, 3 = opening child, 4 = child shown, 5 = returning from child
    protected void update() {
        switch (this.state) {
            case 0: {
                // While waiting, `isReady` is polled on each update. `onActive` runs on updates
                // where it is not ready yet, and `onEnter` runs once on the change to active.
                if (this.isReady()) {
                    this.state = 1;
                    this.onEnter();
                    break;
                }
                this.onActive();
                break;
            }
            case 2: {
                // A closing scene stops being selectable. If its parent is showing a child, the
                // parent moves to returning, so the parent's next update can make it active again.
                if (this.canAdvance()) {
                    this.setSelectable(false);
                    if (this.parentScene != null && this.parentScene.state == 4) {
                        this.parentScene.state = 5;
                        break;
                    }
                    break;
                }
                else {
                    this.onBlocked();
                    break;
                }
            }
            case 3: {
                // Child-shown is set even when no child exists. In that case nothing will later
                // move this scene to returning.
                if (this.canEnter()) {
                    this.state = 4;
                    if (this.child != null) {
                        Config.getScreen().addChild(this.child);
                        break;
                    }
                    break;
                }
                else {
                    this.onEnterFailed();
                    break;
                }
            }
            case 5: {
                // `onLeave` runs on each update where `canLeave` refuses; the scene stays in
                // returning until it agrees.
                if (this.canLeave()) {
                    this.state = 1;
                    break;
                }
                this.onLeave();
                break;
            }
        }
    }
}
