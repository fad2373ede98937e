package game.soullight;

import static game.soullight.GameRun.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

import org.junit.BeforeClass;
import org.junit.Test;

/** New game: hero choice, the prologue (script, story pages) and the town with its NPCs (JOBS.md 4, 11, 14). */
public class NewGameTest {
    static final int FIRE = Canvas.KEY_NUM5, RSK = -7;

    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.toTitle();
    }

    @Test
    public void newGameForEachHeroReachesTheTownWithItsStartingEquipment() throws Exception {
        // startingItems holds one row per job, listing the index of the item equipped in each
        // slot.
        byte[][] starting = (byte[][]) GameRun.get(GameRun.cls("unnamed.Hero"), "startingItems");
        String[] units = { "unnamed.SwordHero", "unnamed.Mage" };
        for (int job = 0; job < 2; job++) {
            Object town = toTown(job);
            Object deck = saveManager("getHero");
            assertEquals(job, num(GameRun.call(deck, "getJob")));
            for (int i = 0; i < starting[job].length; i++) {
                Object item = GameRun.call(deck, "getEquippedItem", new Object[] { new Integer(i) });
                // Slot 0 holds an item of type 1 and every other slot holds type 2.
                assertEquals("slot " + i, i == 0 ? 1 : 2, num(GameRun.call(item, "getType")));
                assertEquals("slot " + i, starting[job][i], num(GameRun.call(item, "getIndex")));
            }
            Object hero = GameRun.get(town, "hero");
            assertEquals(units[job], hero.getClass().getName());
            // '5' in the town swings the weapon (action row 2; held, the knight chains combo rows 5-7), then stands again
            GameRun.key(FIRE);
            int row = num(GameRun.call(hero, "getRow"));
            assertTrue("row " + row, row == 2 || job == 0 && row >= 5 && row <= 7);
            // The swing must end with the hero standing at row 0 again before the next job.
            waitRow(hero, 0);
        }
    }

    @Test
    public void prologueRunsTheHerosScriptThenStoryPagesThenTheTown() throws Exception {
        String[][] lines = { { "维斯特，你终于醒了。", "瓦尔茨队长，我随时可以出发。" }, { "伊蒂雅，你终于醒了。", "瓦尔茨队长，元素的力量已经准备好了。" } };
        for (int job = 0; job < 2; job++) {
            newGame(job);
            Object story = waitScene("unnamed.StoryScreen");
            assertEquals(job == 0 ? "STORY" : "STORY2", GameRun.get(story, "levelName"));
            Object panel = waitDialog(story);
            assertTrue(text(panel).startsWith(lines[job][0]));
            // The first line is spoken by face 0, and the reply by face 14 for the knight or 15
            // for the mage.
            assertEquals(0, faceOf(panel));
            confirm(panel);
            assertEquals(lines[job][1], text(panel));
            assertEquals(14 + job, faceOf(panel));
            confirm(panel);
            confirm(panel);
            // the last line's action 99 opens the story pages, chapter 0
            GameRun.waitFor("unnamed.StoryScene", 5000);
            assertEquals(0, num(GameRun.get(GameRun.screen(), "chapter")));
        }
        // The skip is sent once the second job's story pages show.
        GameRun.key(RSK); // "跳过" goes on to the town, GameController(0)
        waitScene("unnamed.WorldMap");
        assertEquals(0, num(GameRun.call(GameRun.call(GameRun.cls("unnamed.GameController"), "getInstance"), "getStageId")));
        // Gives a menu opened by the same RSK time to show before checking that none did.
        Thread.sleep(300);
        assertNull("the skip key also opened the game menu", overlay("unnamed.MainMenuScreen"));
    }

    @Test
    public void townNpcsStandWhereWorldMapPutsThemAndTalkShowsOneOfTheirLines() throws Exception {
        Object town = toTown(1);
        short[][] nodes = (short[][]) GameRun.get(GameRun.cls("unnamed.WorldMap"), "nodes");
        Vector switches = (Vector) GameRun.get(town, "switches");
        assertEquals(10, switches.size());
        for (int i = 0; i < 10; i++) {
            Object sw = switches.elementAt(i);
            // at level 1 the tenth NPC (kind 15, 伊蒂雅) is replaced by kind 14 (维斯特)
            assertEquals(i == 9 ? 14 : nodes[i][0], num(GameRun.call(sw, "getKind")));
            assertEquals(nodes[i][1], num(GameRun.call(sw, "getX")));
            assertEquals(nodes[i][2], num(GameRun.call(sw, "getY")));
        }
        Object hero = GameRun.get(town, "hero");
        Object npc = npc(town, 10); // 西莉雅, left of the start point
        int x0 = num(GameRun.call(hero, "getX")), y0 = num(GameRun.call(hero, "getY"));
        // The key is held until the NPC triggers, so the hero stops next to it and not at a fixed
        // distance.
        hold(Canvas.KEY_NUM4, npc, 4000); // walks with '4'
        assertTrue(num(GameRun.call(hero, "getX")) < x0);
        assertEquals(y0, num(GameRun.call(hero, "getY")));
        waitRow(hero, 0);
        GameRun.key(FIRE);
        Object menu = waitOverlay("unnamed.LocationMenu");
        // Row 0 of the menu holds id 16, so FIRE on it talks.
        assertEquals(16, ((short[]) GameRun.get(menu, "itemIds"))[0]);
        GameRun.key(FIRE); // row 0, id 16: talk
        Object talk = waitOverlay("unnamed.CharacterPanel");
        String[] said = ((String[][]) GameRun.get(GameRun.cls("game.soullight.NpcData"), "npcDialogues"))[10];
        String line = text(talk);
        // Either of the NPC's two lines may be shown.
        assertTrue(line, line.equals(said[0]) || line.equals(said[1]));
        assertEquals("西莉雅", GameRun.get(talk, "faceName"));
    }

    @Test
    public void hudShowsTheHerosHpMpExpAndLevel() throws Exception {
        toTown(0);
        Object deck = saveManager("getHero");
        Object hud = GameRun.call(GameRun.screen(), "getPanel");
        int maxHp = num(GameRun.call(deck, "computeMaxHp")), maxMp = num(GameRun.call(deck, "computeMaxMp"));
        int[] img = paint(hud);
        // The bars stand on y=36, so a full bar of 29 starts at y=7. HP is read at x=12 and MP at
        // x=130.
        assertEquals("full HP bar", 29, barHeight(img, 12, 0xe03030));
        assertEquals("full MP bar", 29, barHeight(img, 130, 0x3050e0));
        assertEquals("no EXP yet", 0, count(img, 43, 0xe0e040));
        // 2 + 16 + 8 = 26: the icon starts at x=2 and is 16 wide, followed by one 8-pixel digit.
        assertEquals("level 1: icon (x=2, 16 wide) and one digit", 2 + 16 + 8, whiteEnd(img, 35));
        GameRun.call(deck, "setHp", new Object[] { new Integer(maxHp / 2) });
        GameRun.call(deck, "setMp", new Object[] { new Integer(maxMp / 4) });
        GameRun.call(deck, "addExp", new Object[] { new Integer(num(GameRun.call(deck, "getExpToNext")) / 2) });
        img = paint(hud);
        // Integer maths: with maxHp 101, 29 * 50 / 101 = 14.
        assertEquals("half HP", 29 * (maxHp / 2) / maxHp, barHeight(img, 12, 0xe03030));
        assertEquals("quarter MP", 29 * (maxMp / 4) / maxMp, barHeight(img, 130, 0x3050e0));
        // Half the EXP to the next level fills 72 pixels of row 43.
        assertEquals("half EXP", 72, count(img, 43, 0xe0e040));
        GameRun.call(deck, "levelUpTimes", new Object[] { new Integer(9) });
        // Nine more levels make level 10, whose two digits end at 2 + 16 + 16 = 34.
        assertEquals("level 10: two digits", 2 + 16 + 16, whiteEnd(paint(hud), 35));
    }

    @Test
    public void existingSaveIsOverwrittenOnlyAfterTheQuestion() throws Exception {
        // Relies on the mage's slot 1 not being saved yet, so the mage start asks no question.
        assertFalse(((Boolean) GameRun.call(GameRun.cls("unnamed.SaveManager"), "isSlotSaved", new Object[] { new Integer(1) })).booleanValue());
        heroForm(1);
        GameRun.key(FIRE); // no save for the mage: no question, the prologue starts
        assertNull(overlay("unnamed.EnterGameAction"));
        waitScene("unnamed.StoryScreen");
        newGame(0);
        waitScene("unnamed.StoryScreen");
        // Saves so that slot 0 is saved and choosing the knight again asks the question.
        GameRun.call(GameRun.cls("unnamed.SaveManager"), "saveAll");
        Object saved = saveManager("getHero");
        assertTrue(((Boolean) GameRun.call(GameRun.cls("unnamed.SaveManager"), "isSlotSaved", new Object[] { new Integer(0) })).booleanValue());
        Object form = heroForm(0);
        GameRun.key(FIRE);
        Object ask = waitOverlay("unnamed.EnterGameAction");
        GameRun.key(RSK); // 取消: nothing is overwritten, the choice stays open
        waitUntilGone(ask);
        assertEquals("unnamed.LoadingScreen", GameRun.screen().getClass().getName());
        // Cancelling leaves the hero form open and taking keys (state 1), with the saved hero
        // unchanged.
        assertEquals(1, num(GameRun.call(form, "getState")));
        assertEquals(saved, saveManager("getHero"));
        GameRun.key(FIRE);
        waitOverlay("unnamed.EnterGameAction");
        GameRun.key(FIRE); // 确定
        waitScene("unnamed.StoryScreen");
        // Confirming replaces the hero with a new object.
        assertNotSame(saved, saveManager("getHero"));
    }

    // ---- helpers ----

    static Object saveManager(String method) throws Exception {
        return GameRun.call(GameRun.cls("unnamed.SaveManager"), method);
    }

    /** From anywhere: back to the title menu, row 0 (new game), then the hero choice with {@code job} selected. */
    static Object heroForm(int job) throws Exception {
        final Object title = GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createTitleScreen");
        GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { title });
        GameRun.waitUntil("main menu", new GameRun.Check() { public boolean ok() throws Exception { return GameRun.screen() == title && GameRun.menu() != null; } }, 5000);
        Thread.sleep(400); // the rows slide in
        Object menu = GameRun.menu();
        while (num(GameRun.get(menu, "selectedIndex")) != 0) GameRun.key(Canvas.KEY_NUM2);
        GameRun.key(FIRE);
        Object form = waitOverlay("unnamed.HeroSelectForm");
        Canvas canvas = (Canvas) Display.getDisplay(GameRun.midlet).getCurrent();
        // The game action RIGHT goes through the canvas's key mapping. The form starts on 0, so
        // one press selects 1, and '4' goes back to 0 for the knight.
        GameRun.key(canvas.getKeyCode(Canvas.RIGHT));
        assertEquals(1, num(GameRun.get(form, "selectedIndex")));
        if (job == 0) GameRun.key(Canvas.KEY_NUM4);
        assertEquals(job, num(GameRun.get(form, "selectedIndex")));
        return form;
    }

    /** Chooses the hero and fires; where that hero has a save, answers the overwrite question with OK. */
    static void newGame(int job) throws Exception {
        heroForm(job);
        // Read before FIRE, because starting the new game changes the slot.
        boolean saved = ((Boolean) GameRun.call(GameRun.cls("unnamed.SaveManager"), "isSlotSaved", new Object[] { new Integer(job) })).booleanValue();
        GameRun.key(FIRE);
        if (saved) {
            waitOverlay("unnamed.EnterGameAction");
            GameRun.key(FIRE);
        }
    }

    /** New game, then through the prologue's lines and the story pages (skipped) to the town. */
    static Object toTown(int job) throws Exception {
        newGame(job);
        Object story = waitScene("unnamed.StoryScreen");
        Object panel = waitDialog(story);
        // Speech lines run while the screen is a GameController. The story pages come after, as a
        // StoryScene screen.
        while (GameRun.screen().getClass().getName().equals("unnamed.GameController")) {
            confirm(panel);
        }
        GameRun.waitFor("unnamed.StoryScene", 5000);
        GameRun.key(RSK);
        Object town = waitScene("unnamed.WorldMap");
        GameRun.waitUntil("town idle", new GameRun.Check() {
            public boolean ok() throws Exception {
                Object s = scene();
                return s != null && ((Boolean) GameRun.call(s, "isIdle")).booleanValue();
            }
        }, 5000);
        return town;
    }

    static Object scene() throws Exception {
        Object s = GameRun.screen();
        // Returns null whenever the screen is not a GameController, so the waits keep polling.
        return s.getClass().getName().equals("unnamed.GameController") ? GameRun.call(s, "getScene") : null;
    }

    static Object waitScene(final String cls) throws Exception {
        GameRun.waitUntil(cls, new GameRun.Check() {
            public boolean ok() throws Exception {
                Object s = scene();
                return s != null && s.getClass().getName().equals(cls);
            }
        }, 10000);
        return scene();
    }

    /** The newest panel of that class on the current screen, or null. */
    static Object overlay(String cls) throws Exception {
        Object s = GameRun.screen();
        // Scans from the highest index, so the newest panel of the class wins.
        for (int i = num(GameRun.call(s, "getChildCount")) - 1; i >= 0; i--) {
            Object w = GameRun.call(s, "getChild", new Object[] { new Integer(i) });
            if (w.getClass().getName().equals(cls)) return w;
        }
        return null;
    }

    /** Waits until a panel of that class is on the screen and takes keys (state 1, "active"). */
    static Object waitOverlay(final String cls) throws Exception {
        GameRun.waitUntil(cls, new GameRun.Check() {
            public boolean ok() throws Exception {
                Object w = overlay(cls);
                return w != null && (!GameRun.cls("unnamed.Scene").isInstance(w) || ((Byte) GameRun.call(w, "getState")).byteValue() == 1);
            }
        }, 5000);
        return overlay(cls);
    }

    static void waitUntilGone(final Object panel) throws Exception {
        GameRun.waitUntil("panel closed", new GameRun.Check() {
            public boolean ok() throws Exception {
                Object s = GameRun.screen();
                for (int i = num(GameRun.call(s, "getChildCount")) - 1; i >= 0; i--) {
                    if (GameRun.call(s, "getChild", new Object[] { new Integer(i) }) == panel) return false;
                }
                return true;
            }
        }, 5000);
    }

    /** The script's speech panel once it takes keys. */
    static Object waitDialog(final Object scene) throws Exception {
        GameRun.waitUntil("script dialog", new GameRun.Check() {
            public boolean ok() throws Exception {
                Object p = GameRun.get(scene, "dialog");
                return p != null && ((Byte) GameRun.call(p, "getState")).byteValue() == 1;
            }
        }, 5000);
        return GameRun.get(scene, "dialog");
    }

    /** OK on a speech panel: shows the whole page first, then goes on to the next line. */
    static void confirm(Object panel) throws Exception {
        Object view = GameRun.get(panel, "textView");
        // One FIRE completes an unfinished page, and the next one goes on to the next line.
        if (!((Boolean) GameRun.call(view, "isPageDone")).booleanValue()) GameRun.key(FIRE);
        GameRun.key(FIRE);
        Thread.sleep(200);
    }

    static String text(Object panel) throws Exception {
        char[][] chars = (char[][]) GameRun.get(GameRun.get(panel, "textView"), "lineChars");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < chars.length; i++) b.append(chars[i]);
        return b.toString();
    }

    static int faceOf(Object panel) throws Exception {
        String name = (String) GameRun.get(panel, "faceName");
        String[] names = (String[]) GameRun.get(GameRun.cls("unnamed.CharacterPanel"), "NAMES");
        for (int i = 0; i < names.length; i++) if (names[i].equals(name)) return i;
        // Returns -1 when the face name is not in NAMES.
        return -1;
    }

    static Object npc(Object town, int kind) throws Exception {
        Vector switches = (Vector) GameRun.get(town, "switches");
        for (int i = 0; i < switches.size(); i++) {
            if (num(GameRun.call(switches.elementAt(i), "getKind")) == kind) return switches.elementAt(i);
        }
        throw new AssertionError("no NPC of kind " + kind);
    }

    /** Holds a key until the NPC is within reach (Trap.isTriggered), then lets it go. */
    static void hold(int code, final Object npc, long ms) throws Exception {
        // Pressed directly instead of through GameRun.key, so the key stays down while the hero
        // walks.
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyPressed(code);
        try {
            GameRun.waitUntil("NPC in reach", new GameRun.Check() {
                public boolean ok() throws Exception { return ((Boolean) GameRun.call(npc, "isTriggered")).booleanValue(); }
            }, ms);
        } finally {
            MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyReleased(code);
        }
    }

    /** Paints the widget alone into a 240x80 picture. */
    static int[] paint(Object widget) throws Exception {
        Image img = Image.createImage(240, 80);
        Object g = GameRun.cls("unnamed.OffsetGraphics").getConstructor(new Class[] { Graphics.class }).newInstance(new Object[] { img.getGraphics() });
        // Translated by minus the widget's position, so the widget draws at the picture's origin.
        GameRun.call(g, "translate", new Object[] { new Integer(-num(GameRun.call(widget, "getX"))), new Integer(-num(GameRun.call(widget, "getY"))) });
        GameRun.call(widget, "paint", new Object[] { g });
        int[] rgb = new int[240 * 80];
        img.getRGB(rgb, 0, 240, 0, 0, 240, 80);
        return rgb;
    }

    /** Pixels of that colour on row y. */
    static int count(int[] rgb, int y, int colour) {
        int n = 0;
        // Alpha is masked off, so only the RGB value must match.
        for (int x = 0; x < 240; x++) if ((rgb[y * 240 + x] & 0xffffff) == colour) n++;
        return n;
    }

    /** Height of a HUD bar: the bars stand on y=36 and grow upwards. */
    static int barHeight(int[] rgb, int x, int colour) {
        // The first matching pixel from the top sets the height: one at y=7 gives 36 - 7 = 29.
        for (int y = 0; y < 36; y++) if ((rgb[y * 240 + x] & 0xffffff) == colour) return 36 - y;
        return 0;
    }

    /** Where the white ends on row y left of x=120 (the HUD's level number). */
    static int whiteEnd(int[] rgb, int y) {
        int end = 0;
        // Holds one past the rightmost white pixel. Gaps between digits do not stop the scan.
        for (int x = 0; x < 120; x++) if ((rgb[y * 240 + x] & 0xffffff) == 0xffffff) end = x + 1;
        return end;
    }

    static void waitRow(final Object actor, final int row) throws Exception {
        GameRun.waitUntil("action row " + row, new GameRun.Check() {
            public boolean ok() throws Exception { return num(GameRun.call(actor, "getRow")) == row; }
        }, 3000);
    }
}
