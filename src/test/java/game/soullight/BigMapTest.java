package game.soullight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The big map (大地图): reached from the game menu, a held arrow moves its cursor, fire enters the point under it. */
public class BigMapTest {
    /**
     * Arrow key codes are read from the running canvas rather than fixed.
     */
    static int left, right, up;

    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.toTitle();
        Canvas canvas = (Canvas) Display.getDisplay(GameRun.midlet).getCurrent();
        left = canvas.getKeyCode(Canvas.LEFT);
        up = canvas.getKeyCode(Canvas.UP);
        right = canvas.getKeyCode(Canvas.RIGHT);
    }

    /** A new knight in the town, as the title's new game leaves him, with the given map points opened (script row 26). */
    static void newGameInTown(int[] unlocked) throws Exception {
        // Slot 0 is reset and points are unlocked before the controller is built, so the map sees
        // them when first opened.
        GameRun.call(GameRun.cls("unnamed.SaveManager"), "initSlot", new Object[] { new Integer(0) });
        Object progress = GameRun.call(GameRun.cls("unnamed.SaveManager"), "getProgress");
        for (int i = 0; i < unlocked.length; i++) GameRun.call(progress, "unlock", new Object[] { new Integer(unlocked[i]) });
        // Controller 0 is the town.
        GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createGameController", new Object[] { new Integer(0) }) });
        GameRun.waitUntil("town", new GameRun.Check() { public boolean ok() throws Exception {
            Object s = GameRun.screen();
            // Ready means a GameController whose scene exists and reports isIdle.
            return s.getClass().getName().equals("unnamed.GameController") && GameRun.call(s, "getScene") != null && ((Boolean) GameRun.call(GameRun.call(s, "getScene"), "isIdle")).booleanValue();
        } }, 15000);
    }

    /** Game menu (right soft key) → row 8, id 40 "back to the map". */
    static Object openBigMap() throws Exception {
        // -7 is the right soft key code these tests use; -6 is the left one.
        GameRun.key(-7);
        final Object menu = GameRun.call(GameRun.screen(), "getChild", new Object[] { new Integer(0) });
        assertEquals("unnamed.MainMenuScreen", menu.getClass().getName());
        GameRun.waitUntil("menu open", new GameRun.Check() { public boolean ok() throws Exception { return ((Number) GameRun.call(menu, "getState")).intValue() == 1; } }, 5000);
        // Two downs move the selection onto item 40; the assertion pins that order, so a changed
        // menu fails here.
        GameRun.key(Canvas.KEY_NUM2);
        GameRun.key(Canvas.KEY_NUM2);
        assertEquals(40, ((short[]) GameRun.get(menu, "itemIds"))[((Integer) GameRun.get(menu, "selectedIndex")).intValue()]);
        GameRun.key(Canvas.KEY_NUM5);
        GameRun.waitFor("unnamed.BigMapScreen", 5000);
        return GameRun.screen();
    }

    static int[] cursorCenter(Object map) throws Exception {
        Object cursor = GameRun.get(map, "cursor");
        // Adds 6 on each axis to go from the cursor's position to its centre.
        return new int[] { ((Integer) GameRun.call(cursor, "getX")).intValue() + 6, ((Integer) GameRun.call(cursor, "getY")).intValue() + 6 };
    }

    /** Holds an arrow until the cursor's centre has come within 8 px of the target on that axis. */
    static void holdToward(final Object map, int keyCode, final int axis, final int target) throws Exception {
        // A raw press keeps the key held; releasing in finally means a timeout never leaves it
        // down for later tests. The 150 ms afterwards lets the cursor stop before selected is
        // read.
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyPressed(keyCode);
        try {
            GameRun.waitUntil("cursor", new GameRun.Check() { public boolean ok() throws Exception {
                return Math.abs(cursorCenter(map)[axis] - target) <= 8;
            } }, 5000);
        } finally {
            MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyReleased(keyCode);
        }
        Thread.sleep(150);
    }

    static short[] node(int i) throws Exception {
        return ((short[][]) GameRun.get(GameRun.cls("unnamed.BigMapScreen"), "nodePositions"))[i];
    }

    static String topChild(Object screen) throws Exception {
        int n = ((Integer) GameRun.call(screen, "getChildCount")).intValue();
        // Null when the screen has no children; otherwise the class name of the last child.
        return n == 0 ? null : GameRun.call(screen, "getChild", new Object[] { new Integer(n - 1) }).getClass().getName();
    }

    @Test
    public void gameMenuOpensTheMapAndFireOnAPointEntersItsStage() throws Exception {
        newGameInTown(new int[] { 1 });
        Object map = openBigMap();
        assertEquals("the cursor starts on the town", 0, GameRun.get(map, "selected"));
        // Point 1 lies left of and above the town.
        holdToward(map, left, 0, node(1)[0]);
        holdToward(map, up, 1, node(1)[1]);
        assertEquals("赛城 is under the cursor", 1, GameRun.get(map, "selected"));
        GameRun.key(Canvas.KEY_NUM5);
        GameRun.waitFor("unnamed.GameController", 5000);
        assertEquals(1, ((Integer) GameRun.call(GameRun.screen(), "getStageId")).intValue());
        GameRun.waitUntil("stage", new GameRun.Check() { public boolean ok() throws Exception { return GameRun.call(GameRun.screen(), "getScene") != null; } }, 5000);
        Object scene = GameRun.call(GameRun.screen(), "getScene");
        assertEquals("unnamed.StageScreen", scene.getClass().getName());
        // Point 1 maps to its stage through SceneData.sceneStageIds.
        assertEquals(((byte[]) GameRun.get(GameRun.cls("game.soullight.SceneData"), "sceneStageIds"))[1], ((Integer) GameRun.call(scene, "getId")).intValue());
    }

    @Test
    public void lockedPointTellsWhyAndLaterPointsWantTheFullVersion() throws Exception {
        // Point 2 stays locked while 3 is opened, so 2 gives the locked message and 3 reaches the
        // full-version check.
        newGameInTown(new int[] { 1, 3 });
        final Object map = openBigMap();
        holdToward(map, right, 0, node(2)[0]);
        holdToward(map, up, 1, node(2)[1]);
        assertEquals(2, GameRun.get(map, "selected"));
        GameRun.key(Canvas.KEY_NUM5);
        assertEquals("贝鲁雪山 is still locked: a message instead of the stage", "unnamed.MessageStep", topChild(map));
        Vector messages = (Vector) GameRun.call(GameRun.cls("unnamed.BigMapScreen"), "getMessages", new Object[] { map });
        assertTrue(((String[]) messages.firstElement())[1].startsWith("贝鲁雪山现在还去不了"));
        // Fire is pressed on every poll until the message is gone, however many steps it has.
        GameRun.waitUntil("message shown", new GameRun.Check() { public boolean ok() throws Exception {
            GameRun.key(Canvas.KEY_NUM5);
            return topChild(map) == null;
        } }, 8000);
        assertEquals("still on the map", "unnamed.BigMapScreen", GameRun.screen().getClass().getName());

        holdToward(map, right, 0, node(3)[0]);
        holdToward(map, up, 1, node(3)[1]);
        assertEquals(3, GameRun.get(map, "selected"));
        // Flag 2 must be clear for the purchase offer to appear.
        assertFalse(((Boolean) GameRun.call(GameRun.call(GameRun.cls("unnamed.SaveManager"), "getFlags"), "isFlagSet", new Object[] { new Byte((byte) 2) })).booleanValue());
        GameRun.key(Canvas.KEY_NUM5);
        assertEquals("雪山深处 is past the trial: the full-version purchase is offered", "unnamed.UseItemDialog", topChild(map));
        // Gives a wrongly entered stage time to show before the screen is checked.
        Thread.sleep(500);
        assertEquals("and the stage is not entered", "unnamed.BigMapScreen", GameRun.screen().getClass().getName());
    }

    @Test
    public void rightSoftKeyOpensTheGameMenuAndHoldsTheCursor() throws Exception {
        newGameInTown(new int[] { 1 });
        Object map = openBigMap();
        int[] before = cursorCenter(map);
        GameRun.key(-7);
        assertEquals("unnamed.MainMenuScreen", topChild(map));
        // The arrow is held 400 ms while the menu is on top; the cursor's x must not change.
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyPressed(left);
        Thread.sleep(400);
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyReleased(left);
        assertEquals("the cursor waits while the menu is open", before[0], cursorCenter(map)[0]);
    }

    @Test
    public void theCurrentQuestsPointCarriesTheMark() throws Exception {
        newGameInTown(new int[] { 1, 2 });
        Object map = openBigMap();
        Thread.sleep(300);
        Object progress = GameRun.call(GameRun.cls("unnamed.SaveManager"), "getProgress");
        int questPoint = ((Byte) GameRun.call(progress, "getCurrentIconA")).intValue();
        assertEquals("the prologue's quest leads to 赛城", 1, questPoint);
        Vector markers = (Vector) GameRun.get(GameRun.get(map, "view"), "children");
        int seen = 0;
        for (int i = 0; i < markers.size(); i++) {
            Object m = markers.elementAt(i);
            if (!m.getClass().getName().equals("unnamed.MapPointMarker")) continue;
            seen++;
            // A marker counts as ticked when its question icon's first field is false; only the
            // quest's point may be ticked.
            boolean ticked = !((Boolean) GameRun.get(GameRun.get(m, "questionIcon"), "first")).booleanValue();
            assertEquals("point " + GameRun.get(m, "mapPointId"), ((Integer) GameRun.get(m, "mapPointId")).intValue() == questPoint, ticked);
        }
        // Points 1 and 2 are unlocked here, so the third marker is a point open from the start.
        assertEquals("one marker per opened point", 3, seen);
    }
}
