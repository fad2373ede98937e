package game.soullight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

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
        assertEquals("unnamed.LoadingScreen", GameRun.screen().getClass().getName());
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
        assertEquals((start + 1) % 8, ((Integer) GameRun.get(menu, "selectedIndex")).intValue());
        GameRun.key(Canvas.KEY_NUM2);
        GameRun.key(Canvas.KEY_NUM2);
        assertEquals((start + 7) % 8, ((Integer) GameRun.get(menu, "selectedIndex")).intValue());
    }
}
