package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public class DeferredTask extends TimerTask {
    private String key;
    private String value;
    private boolean scheduled;

    public DeferredTask(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final void schedule2() {
        synchronized (lock) {
            if (!scheduled) {
                scheduled = true;
                new Timer().schedule(this, 0);
            }
        }
    }

    public void execute() {
    }

    public void onFinished() {
    }

    private static boolean pending = false;
    private static final Object lock = new Object();

    /** Sends the charge (key = number, value = text): paid -> execute(), unpaid -> onFinished(). */
    public void run() {
        if (SmsBilling.charge(key, value)) {
            execute();
        } else {
            onFinished();
        }
        scheduled = false;
    }
}
