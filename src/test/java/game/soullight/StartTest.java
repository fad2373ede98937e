package game.soullight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

import org.junit.BeforeClass;
import org.junit.Test;

/** The MIDlet, started in MicroEmulator, gets through the splash and the music prompt to the title menu. */
public class StartTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.toTitle();
    }

    @Test
    public void reachesTitleMenuWithTablesLoaded() throws Exception {
        // The title menu is drawn on LoadingScreen.
        assertEquals("unnamed.LoadingScreen", GameRun.screen().getClass().getName());
        // Volume is 0 once the music prompt has been passed.
        assertEquals(0, ((Integer) GameRun.call(GameRun.cls("unnamed.Config"), "getVolume")).intValue());
        assertEquals(75, ((Number) GameRun.get(GameRun.cls("game.soullight.ItemData"), "count")).intValue());
        assertEquals(2, ((Number) GameRun.get(GameRun.cls("game.soullight.PlayerData"), "count")).intValue());
        assertTrue(((Number) GameRun.get(GameRun.cls("game.soullight.StageData"), "stageCount")).intValue() >= 85);
    }

    @Test
    public void menuCursorMovesAndWraps() throws Exception {
        Object menu = GameRun.menu();
        int start = ((Integer) GameRun.get(menu, "selectedIndex")).intValue();
        GameRun.key(Canvas.KEY_NUM8);
        // The menu has 8 rows and wraps. NUM8 moves down one and NUM2 moves up one, so +1 then -2
        // is start + 7 mod 8.
        assertEquals((start + 1) % 8, ((Integer) GameRun.get(menu, "selectedIndex")).intValue());
        GameRun.key(Canvas.KEY_NUM2);
        GameRun.key(Canvas.KEY_NUM2);
        assertEquals((start + 7) % 8, ((Integer) GameRun.get(menu, "selectedIndex")).intValue());
    }

    @Test
    public void tablesReadEachFieldInOrder() throws Exception {
        Class player = GameRun.cls("game.soullight.PlayerData");
        assertEquals(120, ((short[]) GameRun.get(player, "baseHp"))[1]);
        assertEquals(100, ((short[]) GameRun.get(player, "baseMp"))[1]);
        assertArrayEquals(new byte[] { 3, 5, 4, 10 }, ((byte[][]) GameRun.get(player, "attributes"))[1]);
        Class monster = GameRun.cls("game.soullight.ItemData");
        assertEquals(60, ((int[]) GameRun.get(monster, "baseHp"))[1]);
        assertEquals(6, ((byte[]) GameRun.get(monster, "goldRewards"))[1]);
        assertArrayEquals(new byte[] { 24, 16, 24, 16 }, ((byte[][]) GameRun.get(monster, "boundsSizes"))[14]);
    }

    @Test
    public void keyCodesBecomeTheMasksScreensTest() throws Exception {
        Canvas canvas = (Canvas) Display.getDisplay(GameRun.midlet).getCurrent();
        // Directions go through getKeyCode because their key codes depend on the device; -6 and -7
        // are the soft keys.
        int[] codes = { Canvas.KEY_NUM1, Canvas.KEY_NUM5, Canvas.KEY_NUM9, Canvas.KEY_NUM0, Canvas.KEY_POUND, Canvas.KEY_STAR, -6, -7,
                canvas.getKeyCode(Canvas.UP), canvas.getKeyCode(Canvas.DOWN), canvas.getKeyCode(Canvas.LEFT), canvas.getKeyCode(Canvas.RIGHT), canvas.getKeyCode(Canvas.FIRE) };
        // Each key maps to one bit. For example NUM1 gives 1024 = 1 << 10, NUM5 gives 16384 = 1 <<
        // 14, and the directions and fire give bits 0 to 4.
        int[] masks = { 1024, 16384, 262144, 524288, 1048576, 2097152, 32, 64, 1, 2, 4, 8, 16 };
        for (int i = 0; i < codes.length; i++) {
            assertEquals("key " + codes[i], masks[i], ((Integer) GameRun.call(canvas, "mapKeyCode", new Object[] { new Integer(codes[i]) })).intValue());
        }
    }

    @Test
    public void heldKeysFollowPressAndRelease() throws Exception {
        Class config = GameRun.cls("unnamed.Config");
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyPressed(Canvas.KEY_NUM4);
        // The sleep gives the emulator's event thread time to deliver the press.
        Thread.sleep(200);
        assertTrue(((Boolean) GameRun.call(config, "isLeftHeld")).booleanValue());
        assertFalse(((Boolean) GameRun.call(config, "isRightHeld")).booleanValue());
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyReleased(Canvas.KEY_NUM4);
        Thread.sleep(200);
        assertFalse(((Boolean) GameRun.call(config, "isLeftHeld")).booleanValue());
    }

    @Test
    public void pauseShowsTheSystemMenuAndContinueClosesIt() throws Exception {
        Class config = GameRun.cls("unnamed.Config");
        GameRun.call(config, "pause");
        Object engine = GameRun.call(config, "getInstance");
        assertTrue(((Boolean) GameRun.call(engine, "isFrozen")).booleanValue());
        // NUM5 picks the highlighted system menu entry.
        GameRun.key(Canvas.KEY_NUM5); // "继续游戏"
        assertFalse(((Boolean) GameRun.call(engine, "isFrozen")).booleanValue());
        // Continuing returns to the same title screen.
        assertEquals("unnamed.LoadingScreen", GameRun.screen().getClass().getName());
    }
}
