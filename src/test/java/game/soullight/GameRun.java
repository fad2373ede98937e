package game.soullight;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts SoulLight in MicroEmulator (headless, records in memory) as a phone would, and reaches the game's
 * classes through the MIDlet's own class loader, the only one that finds its resources.
 */
final class GameRun {
    static MIDlet midlet;

    static void start() throws Exception {
        // The game classes default to target/classes unless soullight.classes is set. The JAD
        // supplies the MIDlet's properties.
        Headless.main(new String[] { "--appclasspath", System.getProperty("soullight.classes", "target/classes"), "game.soullight.SoulLight", "--propertiesjad", "src/main/jad/SoulLight.jad" });
        long end = System.currentTimeMillis() + 20000;
        // Waits until the current MIDlet is SoulLight itself, and fails after 20 s.
        while ((midlet = MIDletBridge.getCurrentMIDlet()) == null || !midlet.getClass().getName().equals("game.soullight.SoulLight")) {
            if (System.currentTimeMillis() > end) throw new AssertionError("MIDlet did not start");
            Thread.sleep(100);
        }
    }

    /** Starts the game and answers the music prompt with "no", then waits for the title menu. */
    static void toTitle() throws Exception {
        start();
        waitFor("unnamed.SplashScreen", 20000);
        // The key is sent only once the splash has reached page 3.
        waitForPage(3);
        key(-7);
        waitFor("unnamed.LoadingScreen", 20000);
        key(Canvas.KEY_NUM5);
        waitUntil("main menu", new Check() { public boolean ok() throws Exception { return menu() != null; } }, 5000);
    }

    static Class cls(String name) throws Exception {
        // Loaded and initialised through the MIDlet's loader, so the game's statics and resources
        // are the ones the running game uses.
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    static Object get(Object target, String name) throws Exception {
        Class c = target instanceof Class ? (Class) target : target.getClass();
        // Searches from the class up through its superclasses, so a subclass field hides a
        // superclass field of the same name. A Class target means a static field.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target instanceof Class ? null : target);
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object call(Object target, String name, Object[] args) throws Exception {
        Class c = target instanceof Class ? (Class) target : target.getClass();
        for (; c != null; c = c.getSuperclass()) {
            Method[] ms = c.getDeclaredMethods();
            for (int i = 0; i < ms.length; i++) {
                // Only the name and the parameter count are matched, so a caller must pass exactly
                // as many args as the wanted method takes. An exception thrown by the game method
                // arrives wrapped in InvocationTargetException.
                if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == args.length) {
                    ms[i].setAccessible(true);
                    return ms[i].invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object call(Object target, String name) throws Exception {
        return call(target, name, new Object[0]);
    }

    static Object screen() throws Exception {
        return call(cls("unnamed.Config"), "getScreen");
    }

    /** The engine's frame lock: what runs inside it runs between two frames, as the game's own code does. */
    static Object lock() throws Exception {
        return get(call(cls("unnamed.Config"), "getInstance"), "lock");
    }

    /** The saved hero (SaveManager.getDeck). */
    static Object deck() throws Exception {
        return call(cls("unnamed.SaveManager"), "getHero");
    }

    /** The current battle scene (GameController.getInstance().getScene()). */
    static Object scene() throws Exception {
        return call(call(cls("unnamed.GameController"), "getInstance"), "getScene");
    }

    static int num(Object number) {
        return ((Number) number).intValue();
    }

    /** The title's MainMenu, once the cover has given way to it. */
    static Object menu() throws Exception {
        // Looks only at the foreground's direct children.
        Object fg = call(screen(), "getForeground");
        int n = ((Integer) call(fg, "getChildCount")).intValue();
        for (int i = 0; i < n; i++) {
            Object w = call(fg, "getChild", new Object[] { new Integer(i) });
            if (w.getClass().getName().equals("unnamed.MainMenu")) return w;
        }
        return null;
    }

    /** Presses and releases a key through the phone's display, as the keypad does. */
    static void key(int code) throws Exception {
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
        // 150 ms held and 150 ms after release, slower than GameMenuTest.key.
        Thread.sleep(150);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(code);
        Thread.sleep(150);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitUntil(String what, Check c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Polls every 50 ms. The deadline is checked only after a failing check, and an exception
        // from ok() ends the wait at once.
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    static void waitFor(final String screenClass, long ms) throws Exception {
        waitUntil(screenClass, new Check() {
            public boolean ok() throws Exception {
                Object s = screen();
                return s != null && s.getClass().getName().equals(screenClass);
            }
        }, ms);
    }

    static void waitForPage(final int page) throws Exception {
        waitUntil("splash page " + page, new Check() {
            public boolean ok() throws Exception {
                // Uses >= so that a later page also passes.
                return ((Number) get(screen(), "page")).intValue() >= page;
            }
        }, 20000);
    }
}
