package unnamed;

public class Scene extends Container
{
    private byte state;
    private Scene parent2;
    private Scene child;
    private short[] topTiles;
    private short[] bottomTiles;
    private boolean visible2;
    
    public Scene(final Scene parent2) {
        super();
        this.state = 0;
        this.parent2 = parent2;
        this.setBounds(0, 0, Config.getScreenWidth(), Config.getScreenHeight());
        this.visible2 = true;
    }
    
    public final Scene getParent2() {
        return this.parent2;
    }
    
    public final void setChild(final Scene child) {
        this.child = child;
    }
    
    public final void activate(final boolean visible2) {
        this.visible2 = true;
    }
    
    public final void setTiles(final short[] topTiles, final short[] bottomTiles) {
        this.topTiles = topTiles;
        this.bottomTiles = bottomTiles;
    }
    
    public void onEvent(final Scene scene, final short n) {
    }
    
    public final byte getState() {
        return this.state;
    }
    
    public final void markEnding() {
        if (this.state == 1) {
            this.state = 3;
        }
    }
    
    public final void markFinished() {
        this.state = 2;
    }
    
    // marks this scene and all its ancestors as finished
    public final void finishChain() {
        Scene scene = this;
        while (true) {
            final Scene scene2 = scene;
            scene.state = 2;
            final Scene scene3 = scene;
            if (scene.parent2 == null) {
                break;
            }
            final Scene scene4 = scene;
            scene = scene.parent2;
        }
    }
    
    protected void onEnter() {
    }
    
    protected boolean dispatchKey(final int n, final int n2) {
        if (this.state == 1) {
            return super.dispatchKey(n, n2);
        }
        return this.visible2;
    }
    
    protected boolean onKeyPress(final int n, final int n2) {
        if (this.state == 1) {
            switch (n) {
                default: {
                    break;
                }
                case 0: {
                    switch (n2) {
                        case 64: {
                            this.state = 2;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return this.visible2;
    }
    
    protected void initState() {
        super.initState();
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
            if (this.topTiles != null) {
                UiRenderer.drawIconPane(offsetGraphics, this.topTiles, 0, this.getHeight4(), 36);
            }
            if (this.bottomTiles != null) {
                UiRenderer.drawIconPane(offsetGraphics, this.bottomTiles, this.getWidth3(), this.getHeight4(), 40);
            }
        }
    }
    
    // state: 0 = waiting, 1 = active, 2 = closing, 3 = opening child, 4 = child shown, 5 = returning from child
    protected void update() {
        switch (this.state) {
            case 0: {
                if (this.isReady()) {
                    this.state = 1;
                    this.onEnter();
                    break;
                }
                this.onActive();
                break;
            }
            case 2: {
                if (this.canAdvance()) {
                    this.setSelectable(false);
                    if (this.parent2 != null && this.parent2.state == 4) {
                        this.parent2.state = 5;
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
