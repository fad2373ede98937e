/*
 * Base MIDlet that keeps a single static instance and its display, and maps the platform lifecycle
 * onto three hooks. The first `startApp` calls `initialize`; later calls call `resume`, and
 * `pauseApp` calls `suspend` once started. In trial mode, startup ends the application when an
 * emulator check succeeds.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet
{
    /**
     * Set to true in the static initializer below; when true, the emulator check runs during the
     * first start.
     */
    public static boolean trialMode;
    private static GameMidlet instance;
    private Display display;
    private boolean started;
    
    public GameMidlet() {
        super();
        // The instance is stored before any lifecycle call, so `getInstance` works from inside
        // `initialize`.
        GameMidlet.instance = this;
        this.display = Display.getDisplay((MIDlet)this);
    }
    
    public final Display getDisplay() {
        return this.display;
    }
    
    public static final GameMidlet getInstance() {
        return GameMidlet.instance;
    }
    
    protected final void startApp() {
        // The platform calls `startApp` again after a pause, and the `started` flag sends those
        // calls to `resume` instead of initializing twice.
        if (this.started) {
            this.resume();
            return;
        }
        this.started = true;
        this.initialize();
        // The emulator check runs after `initialize`, so initialization always happens even when
        // the application then ends.
        if (GameMidlet.trialMode && detectEmulator()) {
            final int n = 1;
            final GameMidlet gameMidlet = this;
            this.notifyDestroyed();
        }
    }
    
    protected final void pauseApp() {
        // A pause that arrives before the first start is ignored, so `suspend` never runs before
        // `initialize`.
        if (this.started) {
            this.suspend();
        }
    }
    
    protected final void destroyApp(final boolean b) {
    }
    
    private static boolean detectEmulator() {
        // Returns true only if both named classes load. If either is missing, it falls back to
        // comparing the runtime's total memory with one exact value.
        try {
            Class.forName("emulator.Emulator");
            Class.forName("com.sprintpcs.util.System");
            return true;
        }
        catch (ClassNotFoundException ex) {
            if (Runtime.getRuntime().totalMemory() == 8000000L) {
                return true;
            }
            return false;
        }
    }
    
    static {
        GameMidlet.trialMode = true;
    }
    
    public abstract void initialize();
    
    public abstract void resume();
    
    public abstract void suspend();
}
