package game.soullight;

import static game.soullight.GameRun.scene;
import static game.soullight.GameRun.deck;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Purchases by SMS (JOBS.md 36-39): every offer opens its PurchaseDialog, "购买" sends the message through the
 * billing stand-in, which answers unpaid, and the dialog ends in "计费失败" with nothing granted. Only a paid
 * answer set here (SmsBilling.setPaid) grants the item.
 */
public class PurchaseTest {
    private static final int FIRE = Canvas.KEY_NUM5, LSK = -6, RSK = -7, DOWN = Canvas.KEY_NUM8, RIGHT = Canvas.KEY_NUM6;
    /** Messages per item, as the operator counts them: PurchaseDialog's rollCounts + 1. */
    private static final int[] MESSAGES = { 4, 2, 2, 3, 3, 3, 3, 5, 1, 2 };

    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.toTitle();
        key(FIRE); // new game
        // The title and story screens must be passed within 40 seconds.
        long end = System.currentTimeMillis() + 40000;
        while (!inTown()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("did not reach the town");
            // Story scenes are passed with the right soft key and every other screen with FIRE.
            key(GameRun.screen().getClass().getName().equals("unnamed.StoryScene") ? RSK : FIRE);
        }
    }

    @Before
    public void backToTown() throws Exception {
        // Every test starts with billing answering unpaid. Tests that set paid reset it themselves
        // right after the purchase.
        paid(false);
        // The game controller is rebuilt only when the hero is not idle in town or some widget is
        // still open from an earlier test.
        if (!inTown() || top() != null) {
            GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createGameController", new Object[] { new Integer(0) }) });
            GameRun.waitUntil("town", new GameRun.Check() { public boolean ok() throws Exception { return inTown() && top() == null; } }, 10000);
        }
    }

    @Test
    public void upgradeMenuOffersEndUnpaid() throws Exception {
        Object menu = openUpgradeMenu();
        assertEquals("[1, 2, 3, 4]", optionIds(menu)); // below level 30 no level cap, before chapter 2 no 巨龙宝库
        int[][] offers = { { 1, 1 }, { 2, 2 }, { 3, 9 }, { 4, 7 } }; // option id -> purchase item
        for (int i = 0; i < offers.length; i++) {
            choose(menu, offers[i][0]);
            buyUnpaid(offers[i][1]);
        }
        key(RSK);
        waitTop(null);
    }

    @Test
    public void levelCapIsOfferedAtLevel30AndThreeLevelsWarnFirst() throws Exception {
        Object savedFlags = useFreshFlags();
        int level = level();
        try {
            setLevel(30);
            Object menu = openUpgradeMenu();
            assertEquals("[0, 1, 2, 3, 4]", optionIds(menu));
            choose(menu, 0);
            buyUnpaid(0);
            choose(menu, 2); // 30 + 3 passes the cap: StartGameButton offers the level cap first
            confirm("unnamed.StartGameButton");
            buyUnpaid(0);
            choose(menu, 0); // with the level cap bought (paid here), three levels are offered directly
            paid(true);
            buy(0);
            paid(false);
            // Flag 0 is now set, so the level cap counts as bought for the rest of this test.
            assertTrue(flag(0));
            key(FIRE);
            choose(menu, 2);
            buyUnpaid(2);
            setLevel(97); // 97 + 3 passes 99: ExitToTitleOption warns, then offers the three levels
            choose(menu, 2);
            confirm("unnamed.ExitToTitleOption");
            buyUnpaid(2);
        } finally {
            setLevel(level);
            // The game's own flags and level are put back, so later tests do not start with the
            // level cap bought.
            setField(GameRun.get(GameRun.cls("unnamed.SaveManager"), "instance"), "flags", savedFlags);
        }
    }

    @Test
    public void dragonTreasuryOffersTheGiftOnceAndTheAwakeningStone() throws Exception {
        Object progress = GameRun.call(GameRun.cls("unnamed.SaveManager"), "getProgress");
        // The chapter is kept so the finally block can restore it after chapter 2 is forced.
        int chapter = ((Integer) GameRun.call(progress, "getLevel", new Object[] { new Integer(0) })).intValue();
        Object manager = GameRun.get(GameRun.cls("unnamed.SaveManager"), "instance");
        Object[] bags = (Object[]) GameRun.get(manager, "inventories");
        Object items = bags[1];
        try {
            GameRun.call(progress, "setLevel", new Object[] { new Integer(2) });
            Object menu = openUpgradeMenu();
            assertEquals("[1, 2, 3, 4, 5]", optionIds(menu));
            choose(menu, 5);
            Object shop = waitOpen("unnamed.GiftShopPanel");
            key(FIRE);
            buyUnpaid(3);
            key(RIGHT);
            key(FIRE);
            buyUnpaid(4);
            key(Canvas.KEY_NUM4); // back on the gift: bought once (paid here) ...
            key(FIRE);
            paid(true);
            buy(3);
            paid(false);
            key(FIRE);
            waitTop(shop);
            assertTrue(((Boolean) GameRun.call(deck(), "hasBonusFlag")).booleanValue());
            assertEquals(1, count(1, 4, 5)); // 王者之证
            key(FIRE); // ... it is never offered again
            assertEquals("龙王的礼物只能购买一次", text(waitTop("unnamed.MessageBox")));
            key(FIRE);
            waitTop(shop);
            // The bag array entry is swapped for a full bag, and the finally block puts the
            // original back.
            bags[1] = full();
            key(FIRE);
            assertEquals("道具背包已满，无法购买", text(waitTop("unnamed.MessageBox")));
            key(FIRE);
            waitTop(shop);
        } finally {
            bags[1] = items;
            // The gift flag is cleared so the one-time gift can be offered again to later tests
            // and runs.
            setField(deck(), "bonusFlag", Boolean.FALSE);
            GameRun.call(progress, "setLevel", new Object[] { new Integer(chapter) });
        }
    }

    @Test
    public void goldPackPaidGrantsGoldAndChests() throws Exception {
        Object menu = openUpgradeMenu();
        choose(menu, 4);
        int gold = gold(), chests = count(1, 4, 4);
        paid(true);
        Object dialog = buy(7);
        assertEquals("购买金钱礼包成功", ((String[]) GameRun.get(dialog, "resultLines"))[0]);
        assertEquals(gold + 100000, gold());
        assertEquals(chests + 3, count(1, 4, 4));
        key(FIRE);
        waitTop(menu);
    }

    @Test
    public void holyEnhanceEndsUnpaid() throws Exception {
        Vector switches = (Vector) GameRun.get(scene(), "switches");
        Object smith = null;
        for (int i = 0; i < switches.size(); i++) {
            // If several switches have this kind, the last one is used.
            if (((Integer) GameRun.call(switches.elementAt(i), "getKind")).intValue() == 4) smith = switches.elementAt(i);
        }
        act(smith, "interact", new Object[0]); // what the scene does when the hero talks to the blacksmith
        Object location = waitOpen("unnamed.LocationMenu");
        key(DOWN);
        key(DOWN);
        key(FIRE); // 21 enhance
        Object panel = waitOpen("unnamed.EquipmentPanel");
        Object sword = GameRun.call(GameRun.get(panel, "slots"), "getSlot", new Object[] { new Integer(0) });
        key(FIRE);
        waitOpen("unnamed.OwnedCardSet");
        key(DOWN);
        key(DOWN);
        key(FIRE); // 37 holy enhance
        Object dialog = buyUnpaid(6);
        assertEquals("unnamed.EnhanceDialog", dialog.getClass().getName());
        // The sword's level is still 0, so the failed holy enhance did not raise it.
        assertEquals(0, ((Byte) GameRun.call(sword, "getLevel")).intValue());
        waitTop(panel);
        key(RSK);
        waitOpen(location);
        key(RSK);
        waitTop(null);
    }

    @Test
    public void reviveInPlaceNeedsTheFullVersionAndEndsUnpaid() throws Exception {
        Object savedFlags = useFreshFlags();
        int level = level();
        try {
            GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createGameController", new Object[] { new Integer(1) }) });
            GameRun.waitUntil("stage 1", new GameRun.Check() { public boolean ok() throws Exception { return isIdle("unnamed.StageScreen"); } }, 10000);
            Object hero = GameRun.call(scene(), "getPlayer");
            act(hero, "setHp", new Object[] { new Integer(0) });
            act(hero, "die", new Object[0]);
            Object menu = waitOpen("unnamed.ReviveMenu");
            key(RSK); // without the full version only "回城" is there
            assertEquals(menu, top());
            addDialog(8);
            paid(true);
            buy(8);
            paid(false);
            key(FIRE);
            waitTop(menu);
            key(RSK);
            Object dialog = buyUnpaid(5);
            assertEquals("unnamed.ContinueAction", dialog.getClass().getName());
            // The hero's hp is still 0 after the unpaid revive.
            assertEquals(0, ((Integer) GameRun.call(hero, "getHp")).intValue()); // not revived
            waitTop(menu);
            setLevel(28); // 28 + 2 passes the cap: ReviveOption offers the level cap first
            key(RSK);
            confirm("unnamed.ReviveOption");
            assertEquals("unnamed.OwnerCommand", buyUnpaid(0).getClass().getName());
            waitTop(menu);
            addDialog(0);
            paid(true);
            buy(0);
            paid(false);
            key(FIRE);
            waitTop(menu);
            setLevel(97); // 97 + 2 passes 99: OwnerButton warns, then offers the revive
            key(RSK);
            confirm("unnamed.OwnerButton");
            assertEquals("unnamed.ContinueAction", buyUnpaid(5).getClass().getName());
            waitTop(menu);
            key(LSK); // 回城
            GameRun.waitUntil("town", new GameRun.Check() { public boolean ok() throws Exception { return inTown(); } }, 10000);
        } finally {
            setLevel(level);
            // The game's own flags and level are put back, so later tests do not start with the
            // level cap or the full version bought.
            setField(GameRun.get(GameRun.cls("unnamed.SaveManager"), "instance"), "flags", savedFlags);
        }
    }

    @Test
    public void scriptedOffersEndUnpaid() throws Exception {
        Class row = GameRun.cls("unnamed.DataRow");
        act(scene(), "onEvent", new Object[] { row.getConstructor(new Class[] { byte.class, Object[].class }).newInstance(new Object[] { new Byte((byte) 42), new Object[0] }) });
        buyUnpaid(3); // the dragon-king gift
        waitTop(null);
        act(scene(), "onEvent", new Object[] { row.getConstructor(new Class[] { byte.class, Object[].class }).newInstance(new Object[] { new Byte((byte) 23), new Object[] { new Integer(20) } }) });
        assertEquals("unnamed.MeasuredWidget", buyUnpaid(7).getClass().getName()); // openShop(): the gold pack
        waitTop(null);
    }

    @Test
    public void levelCapOfferAtLevel30EndsUnpaidAndCancelDropsTheExp() throws Exception {
        int level = level();
        try {
            setLevel(30);
            // Five exp are held before the level-up, to show that the unpaid offer keeps them and
            // that cancel drops them to 0.
            GameRun.call(deck(), "addExp", new Object[] { new Integer(5) });
            Object hero = GameRun.call(scene(), "getPlayer");
            int next = ((Integer) GameRun.call(deck(), "getExpToNext")).intValue();
            act(hero, "addExp", new Object[] { new Integer(next) });
            assertEquals("unnamed.SlotSelectAction", buyUnpaid(0).getClass().getName());
            // The unpaid answer leaves the five exp in place.
            assertEquals(5, exp());
            waitTop(null);
            act(hero, "addExp", new Object[] { new Integer(next) });
            waitOpen("unnamed.SlotSelectAction");
            // The last sent text is kept, so an unchanged value after cancel shows that no message
            // went out.
            String sent = (String) GameRun.get(GameRun.cls("unnamed.SmsBilling"), "lastText");
            key(RSK); // cancel: no message sent, the exp is dropped
            waitTop(null);
            // The last sent text is unchanged, so cancel sent no message.
            assertEquals(sent, GameRun.get(GameRun.cls("unnamed.SmsBilling"), "lastText"));
            assertEquals(0, exp());
            assertEquals(30, level());
        } finally {
            setLevel(level);
        }
    }

    @Test
    public void fullVersionFromTheBigMapEndsUnpaid() throws Exception {
        GameRun.call(GameRun.call(GameRun.cls("unnamed.SaveManager"), "getProgress"), "unlock", new Object[] { new Integer(3) });
        GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createBigMapScreen") });
        GameRun.waitFor("unnamed.BigMapScreen", 10000);
        final Object map = GameRun.screen();
        short[] node = ((short[][]) GameRun.get(map.getClass(), "nodePositions"))[3];
        act(GameRun.get(map, "cursor"), "setPosition", new Object[] { new Integer(node[0] - 6), new Integer(node[1] - 6) });
        key(FIRE);
        assertEquals("unnamed.UseItemDialog", buyUnpaid(8).getClass().getName());
        waitTop(null);
        // This gives the game time to switch screens if it were going to. The next assertion then
        // shows it stayed on the map.
        Thread.sleep(300);
        assertEquals(map, GameRun.screen()); // the stage stays locked
    }

    // ---- helpers ----

    /** A key press and release, handled by the game at its next frame. */
    private static void key(int code) throws Exception {
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyReleased(code);
        // A pause after each key gives the game a frame to handle it. Without it, the next key or
        // check could run before the game has seen this one.
        Thread.sleep(100);
    }

    private static Object buyUnpaid(int item) throws Exception {
        Object dialog = waitOpen("unnamed.PurchaseDialog");
        assertEquals(item, ((Integer) GameRun.get(dialog, "itemIndex")).intValue());
        // The snapshot is compared byte for byte after the answer, so any change to the hero,
        // either bag or the first four flags counts as a grant, not just the item's own effect.
        byte[] before = state();
        buy(item);
        assertArrayEquals("计费失败", new String[] { "计费失败" }, (String[]) GameRun.get(dialog, "resultLines"));
        assertArrayEquals("nothing granted for item " + item, before, state());
        key(FIRE);
        // The dialog must leave the widget tree before the caller goes on, so the next wait does
        // not find it on top again.
        waitGone(dialog);
        return dialog;
    }

    /** Presses "购买" on the open dialog and waits for the billing answer. */
    private static Object buy(int item) throws Exception {
        final Object dialog = waitOpen("unnamed.PurchaseDialog");
        assertEquals(item, ((Integer) GameRun.get(dialog, "itemIndex")).intValue());
        key(LSK);
        // The dialog shows its result only after the billing answer. Result lines read before that
        // would be stale.
        GameRun.waitUntil("billing answer", new GameRun.Check() { public boolean ok() throws Exception { return ((Boolean) GameRun.get(dialog, "showingResult")).booleanValue(); } }, 5000);
        // The sent text ends with the item's message count. For example, item 7 (the gold pack)
        // must send "Z600 176 5".
        assertEquals("Z600 176 " + MESSAGES[item], GameRun.get(GameRun.cls("unnamed.SmsBilling"), "lastText"));
        return dialog;
    }

    private static void addDialog(int item) throws Exception {
        // The dialog is built directly and put on top, so the item can be bought paid without
        // going through the revive menu.
        Object d = GameRun.cls("unnamed.PurchaseDialog").getConstructor(new Class[] { GameRun.cls("unnamed.Scene"), int.class }).newInstance(new Object[] { null, new Integer(item) });
        act(GameRun.screen(), "addChild", new Object[] { d });
    }

    /** Calls a game method between two frames, as the game's own thread would. */
    private static Object act(Object target, String name, Object[] args) throws Exception {
        // The call runs under the game's frame lock, so it cannot interleave with a frame that is
        // updating the same scene or widgets.
        synchronized (GameRun.get(GameRun.call(GameRun.cls("unnamed.Config"), "getInstance"), "lock")) {
            return GameRun.call(target, name, args);
        }
    }

    private static void paid(boolean answer) throws Exception {
        GameRun.call(GameRun.cls("unnamed.SmsBilling"), "setPaid", new Object[] { Boolean.valueOf(answer) });
    }

    /** Confirms the warning of the given class that is on top. */
    private static void confirm(String cls) throws Exception {
        waitTop(cls);
        key(FIRE);
    }

    private static Object openUpgradeMenu() throws Exception {
        key(LSK);
        return waitOpen("unnamed.UpgradeMenu");
    }

    private static void choose(Object menu, int id) throws Exception {
        waitTop(menu);
        Vector options = (Vector) GameRun.get(menu, "options");
        // The loop is bounded by the option count, so an id that is not offered stops after one
        // pass instead of pressing DOWN forever, and FIRE then picks whatever is selected. The
        // selected index is read again on every pass because each DOWN moves it.
        for (int i = 0; i < options.size() && !((Object[]) options.elementAt(((Integer) GameRun.get(menu, "selected")).intValue()))[0].equals(String.valueOf(id)); i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    private static String optionIds(Object menu) throws Exception {
        Vector options = (Vector) GameRun.get(menu, "options");
        StringBuffer b = new StringBuffer("[");
        for (int i = 0; i < options.size(); i++) b.append(i > 0 ? ", " : "").append(((Object[]) options.elementAt(i))[0]);
        return b.append("]").toString();
    }

    private static Object top() throws Exception {
        Object s = GameRun.screen();
        int n = ((Integer) GameRun.call(s, "getChildCount")).intValue();
        return n > 0 ? GameRun.call(s, "getChild", new Object[] { new Integer(n - 1) }) : null;
    }

    /** Waits until the top widget is the given one (null = none), or one whose class (or superclass) has the given name. */
    private static Object waitTop(final Object what) throws Exception {
        final Object[] found = new Object[1];
        GameRun.waitUntil("top " + what, new GameRun.Check() {
            public boolean ok() throws Exception {
                Object t = top();
                found[0] = t;
                // A widget (or null) is matched by identity. Only a String is matched by class
                // name.
                if (!(what instanceof String)) return t == what;
                // Superclasses are walked too, so a subclass of the named class also matches.
                for (Class c = t == null ? null : t.getClass(); c != null; c = c.getSuperclass()) {
                    if (c.getName().equals(what)) return true;
                }
                return false;
            }
        }, 5000);
        // This is the last top seen. It is the match once the wait has succeeded.
        return found[0];
    }

    /** Waits until the top widget of the class is open (a scene that has finished opening takes keys). */
    private static Object waitOpen(Object what) throws Exception {
        final Object w = waitTop(what);
        // A state of 1 is taken as "open". Keys sent before then could be lost while the widget is
        // still opening.
        GameRun.waitUntil(what + " open", new GameRun.Check() { public boolean ok() throws Exception { return ((Byte) GameRun.call(w, "getState")).byteValue() == 1; } }, 5000);
        return w;
    }

    private static void waitGone(final Object w) throws Exception {
        GameRun.waitUntil("closed", new GameRun.Check() { public boolean ok() throws Exception { return GameRun.call(w, "getParent") == null; } }, 5000);
    }

    private static boolean isIdle(String cls) throws Exception {
        if (!GameRun.screen().getClass().getName().equals("unnamed.GameController")) return false;
        Object s = scene();
        return s != null && s.getClass().getName().equals(cls) && ((Boolean) GameRun.call(s, "isIdle")).booleanValue() && ((Boolean) GameRun.call(s, "canMove")).booleanValue();
    }

    private static boolean inTown() throws Exception {
        return isIdle("unnamed.WorldMap");
    }

    private static int level() throws Exception {
        return ((Integer) GameRun.call(deck(), "getLevel")).intValue();
    }

    private static int exp() throws Exception {
        return ((Integer) GameRun.call(deck(), "getExp")).intValue();
    }

    private static int gold() throws Exception {
        return ((Integer) GameRun.call(deck(), "getGold")).intValue();
    }

    /**
     * The field is written directly, so no level-up handling runs and exp is left as it is.
     */
    private static void setLevel(int level) throws Exception {
        setField(deck(), "level", new Integer(level));
    }

    private static boolean flag(int i) throws Exception {
        return ((Boolean) GameRun.call(GameRun.call(GameRun.cls("unnamed.SaveManager"), "getFlags"), "isFlagSet", new Object[] { new Byte((byte) i) })).booleanValue();
    }

    /** Puts an unpaid set of flags in place for the test; returns the game's own, to put back. */
    private static Object useFreshFlags() throws Exception {
        Object manager = GameRun.get(GameRun.cls("unnamed.SaveManager"), "instance");
        Object saved = GameRun.get(manager, "flags");
        setField(manager, "flags", GameRun.call(GameRun.cls("unnamed.SaveFlags"), "read", new Object[] { null }));
        return saved;
    }

    /** The amount of items of a kind and index in a bag. */
    private static int count(int bag, int kind, int index) throws Exception {
        Object b = GameRun.call(GameRun.cls("unnamed.SaveManager"), "getInventory", new Object[] { new Integer(bag) });
        int n = 0;
        // Every bag is taken to have 40 slots. A slot's level is added as its quantity, so stacked
        // items count in full.
        for (int i = 0; i < 40; i++) {
            Object item = GameRun.call(b, "getSlot", new Object[] { new Integer(i) });
            if (((Byte) GameRun.call(item, "getType")).intValue() == kind && ((Short) GameRun.call(item, "getIndex")).intValue() == index) {
                n += ((Byte) GameRun.call(item, "getLevel")).intValue();
            }
        }
        return n;
    }

    /** An item bag with no free slot. */
    private static Object full() throws Exception {
        Object bag = GameRun.call(GameRun.cls("unnamed.ItemBag"), "create");
        // All 40 slots get a prop, so the bag has no free slot for the shop's grant.
        for (int i = 0; i < 40; i++) {
            GameRun.call(bag, "setSlot", new Object[] { GameRun.call(GameRun.cls("unnamed.GameItem"), "newProp", new Object[] { new Integer(1), new Integer(1) }), new Integer(i) });
        }
        return bag;
    }

    /** What a purchase could grant: the hero, both bags and the paid flags, as the save writes them. */
    private static byte[] state() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        GameRun.call(deck(), "save", new Object[] { out });
        for (int i = 0; i < 2; i++) {
            GameRun.call(GameRun.call(GameRun.cls("unnamed.SaveManager"), "getInventory", new Object[] { new Integer(i) }), "save", new Object[] { out });
        }
        // Only flags 0 to 3 are part of the snapshot. A purchase that set any other flag would not
        // be caught here.
        for (int i = 0; i < 4; i++) out.writeBoolean(flag(i));
        return bytes.toByteArray();
    }

    private static String text(Object widget) throws Exception {
        char[][] lines = (char[][]) GameRun.get(GameRun.get(widget, "text"), "lineChars");
        StringBuffer b = new StringBuffer();
        // Lines are joined with no separator, so the expected texts carry no line breaks.
        for (int i = 0; i < lines.length; i++) b.append(lines[i]);
        return b.toString();
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
            }
        }
        // The field was found nowhere in the class or its superclasses.
        throw new NoSuchFieldException(name);
    }
}
