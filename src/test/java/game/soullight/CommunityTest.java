package game.soullight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The QQ community (MBox) jobs against the server stand-in, started here on a free loopback port; the game's
 * app property MBox-Server is pointed at it. Community pages, ranking tabs, player info, score upload,
 * duels against ranked players, and the other-games / game-center links.
 */
public class CommunityTest {
    static HttpServer server;
    static Object standIn;
    static String address;
    static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startGameAndServer() throws Exception {
        GameRun.toTitle();
        URL classes = new File(System.getProperty("soullight.classes", "target/classes")).toURI().toURL();
        // The server class is loaded by name from the classes directory (system property
        // soullight.classes, default target/classes), so it must implement HttpHandler for the
        // cast below; its "users" map is what me() reads back.
        standIn = new URLClassLoader(new URL[] { classes }, CommunityTest.class.getClassLoader()).loadClass("mbox.MBoxServer").newInstance();
        // Port 0 lets the system pick a free loopback port, and the real port is read back below,
        // so parallel runs do not collide.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpHandler) standIn);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Clients read MBox-Server when they are created, so any change to this property only
        // reaches clients made afterwards (see createClient in errorsReachTheScreens).
        setAppProperty("MBox-Server", address);
        // Every message text is collected; waitForMessage matches by suffix, so a prefix added by
        // the game does not matter.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                messages.add(text);
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        // Null when setup failed before the server was created.
        if (server != null) server.stop(0);
    }

    /** Title row 2 and the system menu's "QQ社区" show the server's page as a Form; its links and Back work. */
    @Test
    public void communityPageOpensFromTitleAndSystemMenu() throws Exception {
        menuRow(2);
        Form page = waitForPage("QQ社区");
        ChoiceGroup links = (ChoiceGroup) page.get(page.size() - 1);
        assertEquals("帮助", links.getString(links.size() - 1));
        // At most three DOWN presses are made to reach link 1, so a changed layout fails at the
        // page wait instead of looping.
        for (int i = 0; i < 3 && ((Integer) GameRun.get(links, "highlightedItemIndex")).intValue() != 1; i++) GameRun.key(canvas().getKeyCode(Canvas.DOWN));
        GameRun.key(canvas().getKeyCode(Canvas.FIRE));
        waitForPage("我的资料");
        // The first back returns from "我的资料" to the community page, and the second returns to the
        // canvas.
        back(page);
        waitForPage("QQ社区");
        back(page);
        assertEquals(canvas(), display().getCurrent());

        GameRun.call(cls("unnamed.Config"), "pause");
        GameRun.key(Canvas.KEY_NUM8);
        GameRun.key(Canvas.KEY_NUM5); // "QQ社区"
        waitForPage("QQ社区");
        back(page);
        assertEquals(canvas(), display().getCurrent());
        // Leaving the canvas paused the game, so it is resumed.
        resume();
    }

    /** Title row 3: the rank tabs list the nicknames and scores the server stored. */
    @Test
    public void rankingTabsShowStoredPlayers() throws Exception {
        // The two scores are high enough to head the 高手 tab, and the asserts below depend on 31001
        // coming before 31002.
        seed("31001", 999000, knightData(7));
        seed("31002", 998000, knightData(3));
        menuRow(3);
        Object ranking = waitForChild("unnamed.RankingScreen");
        // The first tab's list must arrive before the tabs are switched.
        waitForPlayers(ranking);
        // Three NUM6 presses move from tab 0 to tab 3.
        for (int i = 0; i < 3; i++) GameRun.key(Canvas.KEY_NUM6);
        assertEquals(3, ((Integer) GameRun.get(ranking, "selectedTab")).intValue()); // 高手
        Object[] players = waitForPlayers(ranking);
        assertEquals("玩家31001", GameRun.get(players[0], "nickName"));
        assertEquals(999000, ((Integer) GameRun.get(players[0], "score")).intValue());
        assertEquals("玩家31002", GameRun.get(players[1], "nickName"));
        // The data was seeded, yet the title's request returns it empty.
        assertEquals("", GameRun.get(players[0], "dataValue")); // the title's list asks without data values
        close(ranking);
    }

    /** Menu id 54: PlayerInfoForm shows the server's record of this player. */
    @Test
    public void playerInfoShowsServerRecord() throws Exception {
        // Values are written straight into the server's record; the form names win and lost as
        // wins and losses, so the arrays stay index-aligned.
        String[] fields = { "sex", "age", "score", "win", "lost" };
        int[] values = { 2, 19, 4321, 3, 1 };
        for (int i = 0; i < fields.length; i++) {
            java.lang.reflect.Field f = me().getClass().getDeclaredField(fields[i]);
            f.setAccessible(true);
            f.setInt(me(), values[i]);
        }
        final Object form = addPanel("unnamed.PlayerInfoForm", new Object[] { null });
        GameRun.waitUntil("user info", new GameRun.Check() {
            public boolean ok() throws Exception { return ((Boolean) GameRun.get(form, "loaded")).booleanValue(); }
        }, 5000);
        Object info = GameRun.get(form, "userInfo");
        assertEquals(GameRun.get(me(), "nickName"), GameRun.get(info, "nickName"));
        String[] infoFields = { "sex", "age", "score", "wins", "losses" };
        for (int i = 0; i < infoFields.length; i++) assertEquals(fields[i], values[i], ((Integer) GameRun.get(info, infoFields[i])).intValue());
        close(form);
    }

    /** The stage-clear question (ExitDialog, OK) opens ScoreResultScreen as menu id 56 does; F1 "免费上传" sends both
     *  heroes' scores and data from the saved slots and the server's message is shown. */
    @Test
    public void uploadReachesServerAndShowsItsMessage() throws Exception {
        heroes();
        addPanel("unnamed.ExitDialog", new Object[] { null, "是否上传您的游戏积分？" });
        GameRun.key(Canvas.KEY_NUM5);
        Object screen = waitForChild("unnamed.ScoreResultScreen");
        GameRun.key(-6);
        String[] shown = waitForUpload(screen);
        Class save = GameRun.cls("unnamed.SaveManager");
        int[] a = (int[]) GameRun.call(save, "getSlotStats", new Object[] { 0 });
        int[] b = (int[]) GameRun.call(save, "getSlotStats", new Object[] { 1 });
        Object me = me();
        // The score is the sum of the first three stats of both slots; for example, slots {10, 20,
        // 30} and {1, 2, 3} give 66.
        assertEquals(a[0] + a[1] + a[2] + b[0] + b[1] + b[2], ((Integer) GameRun.get(me, "score")).intValue());
        // The data value is slot 0's data followed directly by slot 1's, with nothing between
        // them.
        assertEquals((String) GameRun.call(save, "getSlotName", new Object[] { 0 }) + GameRun.call(save, "getSlotName", new Object[] { 1 }), GameRun.get(me, "dataValue"));
        assertTrue(shown[0], shown[0].startsWith("上传成功! 总积分: " + GameRun.get(me, "score")));
        close(screen);
    }

    /** Duel: social ranking → 详细 → DuelScene → 挑战 → arena against the ranked player's two heroes; a win uploads winner=1. */
    @Test
    public void duelArenaIsBuiltFromRankedPlayerAndWinIsUploaded() throws Exception {
        Object none = cls("unnamed.DuelScene").getConstructors()[0].newInstance(null, null);
        // With no opponent, the LEFT and RIGHT codes (4 and 8) must not fail.
        GameRun.call(none, "onKeyPress", new Object[] { 0, 4 }); // no opponent: LEFT / RIGHT have no hero to show
        GameRun.call(none, "onKeyPress", new Object[] { 0, 8 });
        Object arena = arena("32001", knightData(7) + mageData(), 7);
        Object template = GameRun.call(cls("unnamed.BuildingPanel"), "getOpponentData", new Object[] { arena });
        List monsters = (List) GameRun.call(arena, "getMonsters");
        assertEquals(2, monsters.size());
        assertEquals("unnamed.SkillCaster", monsters.get(0).getClass().getName());
        assertEquals("unnamed.SkillCaster2", monsters.get(1).getClass().getName());
        int[] hp = (int[]) GameRun.get(template, "hp");
        assertEquals(7, ((Integer) GameRun.call(monsters.get(0), "getLevel")).intValue());
        // The arena's max HP is the template HP times 8 (<< 2, then * 2); for example, hp[0] = 30
        // gives 240.
        assertEquals((hp[0] << 2) * 2, ((Integer) GameRun.call(monsters.get(0), "getMaxHp")).intValue());
        int wins = ((Integer) GameRun.get(me(), "win")).intValue();
        // toArray copies the list, so removing units during the loop does not change what is
        // iterated; removing every monster wins the duel.
        for (Object m : monsters.toArray()) GameRun.call(arena, "onUnitRemoved", new Object[] { m });
        Object task = waitForChild("unnamed.ScoreSubmitTask");
        GameRun.key(-6);
        waitForUpload(task);
        assertEquals(wins + 1, ((Integer) GameRun.get(me(), "win")).intValue());
        assertEquals("unnamed.WorldMap", GameRun.call(GameRun.screen(), "getScene").getClass().getName()); // back in the town
        // A win records the opponent's uid in "opponents", and a loss records it in "beatenBy"
        // (see lostDuelUploadsWinnerTwo).
        assertTrue(((Set) GameRun.get(me(), "opponents")).contains("32001"));
        close(task);
        toTitleBySystemMenu();
    }

    /** A lost duel (the hero removed) goes through BattleStartScene to ScoreSubmitTask2, which uploads winner=2. */
    @Test
    public void lostDuelUploadsWinnerTwo() throws Exception {
        Object arena = arena("32002", knightData(2) + "0|", 2);
        int lost = ((Integer) GameRun.get(me(), "lost")).intValue();
        // Removing the player's own unit loses the duel.
        GameRun.call(arena, "onUnitRemoved", new Object[] { GameRun.call(arena, "getPlayer") });
        Object task = waitForChild("unnamed.ScoreSubmitTask2");
        GameRun.key(-6);
        waitForUpload(task);
        assertEquals(lost + 1, ((Integer) GameRun.get(me(), "lost")).intValue());
        assertTrue(((Set) GameRun.get(me(), "beatenBy")).contains("32002"));
        close(task);
        toTitleBySystemMenu();
    }

    /** Title RSK: the other-games page; RIGHT chooses the next game, F1 opens its Tj<n>Url, F2 goes back. Title row 4 opens GameCenterUrl. */
    @Test
    public void otherGamesAndGameCenterOpenTheirLinks() throws Exception {
        setAppProperty("GameCenterUrl", "http://games.example/center");
        Displayable game = display().getCurrent();
        GameRun.key(-7);
        assertEquals("unnamed.PromoScreen", display().getCurrent().getClass().getName());
        GameRun.key(canvas().getKeyCode(Canvas.RIGHT));
        // selectedIndex is static, so it is read from the class.
        assertEquals(1, ((Integer) GameRun.get(GameRun.cls("unnamed.PromoScreen"), "selectedIndex")).intValue());
        GameRun.key(-6);
        // Key -6 is F1: it opens the selected game's link, which arrives as a message.
        waitForMessage("http://portal.example/g/s?aid=g_cp_adver&series=N73"); // the JAD's Tj2Url
        GameRun.key(-7);
        // Key -7 (F2) returns to the displayable that was current before.
        assertEquals(game, display().getCurrent());
        resume();

        menuRow(4);
        GameRun.key(Canvas.KEY_NUM5);
        waitForMessage("http://games.example/center");
    }

    /** PromoScreen's keys call its listener: F1 onOpenLink; F2 onBack in the more-games group 0, onExit in the exit group 1. */
    @Test
    public void promoKeysCallTheListener() throws Exception {
        final List<String> calls = new ArrayList<String>();
        Object listener = Proxy.newProxyInstance(GameRun.midlet.getClass().getClassLoader(), new Class[] { cls("unnamed.PromoListener") },
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) { calls.add(m.getName()); return null; }
                });
        Displayable game = display().getCurrent();
        for (int group = 0; group < 2; group++) {
            // Each new PromoScreen becomes current; F1 and then F2 are pressed on it, giving two
            // calls per group in the order checked below.
            cls("unnamed.PromoScreen").getConstructors()[0].newInstance(display(), game, 240, 320, group, false, false, listener);
            GameRun.key(-6);
            GameRun.key(-7);
        }
        // The game's displayable is put back, because the promo screens replaced it.
        display().setCurrent(game);
        resume();
        assertEquals(java.util.Arrays.asList("onOpenLink", "onBack", "onOpenLink", "onExit"), calls);
    }

    /** Special characters survive the way to the server and back: percent-encoding out, UTF-8 items in. */
    @Test
    public void wireFormatKeepsSpecialCharacters() throws Exception {
        heroes();
        // The text mixes characters that are special in a query (& = + %), the data separator |,
        // angle brackets and non-ASCII letters; every one must come back unchanged.
        String ext = "255:称号<龙之力量> a&b=c+d %e|é";
        Object screen = addPanel("unnamed.ScoreResultScreen", new Object[] { null, ext });
        GameRun.key(-6);
        waitForUpload(screen);
        assertEquals(ext, GameRun.get(me(), "extInfo"));
        close(screen);
        Object client = GameRun.call(GameRun.midlet.getClass(), "createClient", new Object[] { null });
        GameRun.call(client, "openPage", new Object[] { 2, 16 }); // profile.m, the community page "我的资料"
        Form page = waitForPage("我的资料");
        // Item 3 of the profile page holds the stored extInfo.
        assertEquals(ext, ((StringItem) page.get(3)).getText());
        back(page);
        resume();
    }

    /**
     * An error answer or no server reaches the screens: "连接错误" with the message, which the next tab's list replaces;
     * "连接出错"; the upload screen waits for the answer; code -1 for a refused request.
     */
    @Test
    public void errorsReachTheScreens() throws Exception {
        // Binding port 0 and closing it at once leaves a port with no listener, so the ranking
        // request is refused.
        ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int closedPort = s.getLocalPort();
        s.close();
        setAppProperty("MBox-Server", "http://127.0.0.1:" + closedPort + "/");
        try {
            final Object ranking = addPanel("unnamed.RankingScreen", new Object[] { null, Boolean.TRUE });
            GameRun.waitUntil("connection error", new GameRun.Check() {
                public boolean ok() throws Exception { return ((Boolean) GameRun.get(ranking, "loadFailed")).booleanValue(); }
            }, 5000);
            assertArrayEquals(new String[] { "网络连接失败, 请重试!" }, (String[]) GameRun.get(ranking, "errorLines"));
            setAppProperty("MBox-Server", address);
            // A new client is needed because the old one still holds the refused address.
            GameRun.call(GameRun.midlet.getClass(), "createClient", new Object[] { null }); // the server is back: a client reads its address
            // The next tab's request goes to the restored server, and its list must replace the
            // error lines.
            GameRun.key(Canvas.KEY_NUM6);
            waitForPlayers(ranking);
            assertTrue(!((Boolean) GameRun.get(ranking, "loadFailed")).booleanValue());
            close(ranking);
        } finally {
            setAppProperty("MBox-Server", address);
        }

        heroes();
        Class save = GameRun.cls("unnamed.SaveManager");
        Object mage = GameRun.call(save, "getSlotName", new Object[] { 1 });
        // A data value containing the separator makes the server refuse the upload, which the
        // screen shows as state 2; the finally block puts the mage's real data back.
        GameRun.call(save, "setSlotName", new Object[] { "not|data", 1 });
        try {
            final Object screen = addPanel("unnamed.ScoreResultScreen", new Object[] { null });
            GameRun.key(-6);
            GameRun.waitUntil("upload refused", new GameRun.Check() {
                public boolean ok() throws Exception { return ((Integer) GameRun.get(screen, "screenState")).intValue() == 2; }
            }, 5000);
            close(screen);
        } finally {
            GameRun.call(save, "setSlotName", new Object[] { mage, 1 });
        }
        // The backlog lets the upload connect at the socket level, but accept() is never called,
        // so no answer ever comes; the screen must still be in state 0 after half a second.
        ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")); // takes the upload, never answers
        setAppProperty("MBox-Server", "http://127.0.0.1:" + silent.getLocalPort() + "/");
        try {
            Object screen = addPanel("unnamed.ScoreResultScreen", new Object[] { null });
            GameRun.key(-6);
            Thread.sleep(500);
            assertEquals("no success before the answer", 0, ((Integer) GameRun.get(screen, "screenState")).intValue());
            close(screen);
        } finally {
            // Closing drops the pending connection, and the address is restored so later tests
            // reach the real server.
            silent.close();
            setAppProperty("MBox-Server", address);
        }

        final List<Integer> answer = new ArrayList<Integer>();
        Object listener = Proxy.newProxyInstance(GameRun.midlet.getClass().getClassLoader(), new Class[] { cls("com.tencent.mbox.cp.InfoListener") },
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Exception {
                        answer.add((Integer) GameRun.call(a[1], "getCode"));
                        return null;
                    }
                });
        Object client = GameRun.call(GameRun.midlet.getClass(), "createClient", new Object[] { listener });
        // Request 1 is pay.m; the listener must receive code -1 for the refused answer.
        GameRun.call(client, "sendRequest", new Object[] { 1 }); // invoke/pay.m: the stand-in answers HTTP 403
        GameRun.waitUntil("pay answer", new GameRun.Check() { public boolean ok() { return answer.size() > 0; } }, 5000);
        assertEquals(-1, answer.get(0).intValue());
    }

    // ---------- helpers ----------

    static Class cls(String name) throws Exception {
        return GameRun.cls(name);
    }

    static Display display() {
        return Display.getDisplay(GameRun.midlet);
    }

    static Canvas canvas() throws Exception {
        return (Canvas) GameRun.get(GameRun.call(cls("unnamed.Config"), "getInstance"), "canvas");
    }

    static void setAppProperty(String key, String value) throws Exception {
        // The emulator's JAD manifest holds the app properties; putValue replaces any earlier
        // value for the key.
        Object emulator = GameRun.get(MIDletBridge.class, "emulator");
        ((Manifest) GameRun.get(emulator, "jad")).getMainAttributes().putValue(key, value);
    }

    static String enc(String s) throws Exception {
        // URLEncoder turns spaces into '+'.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Stores a player on the stand-in as its own client would: an upload under that uid. */
    static void seed(String uid, int score, String data) throws Exception {
        // A GET with winner 0 stores the score and data under the given uid; the body is not read.
        InputStream in = new URL(address + "invoke/uploadData.m?_uid=" + uid + "&_score=" + score + "&_winner=0&_dataKey=DATA&_dataValue=" + enc(data)).openStream();
        in.close();
    }

    /** The stand-in's record of this game's player (uid from the client's login vars; a first request makes it). */
    static Object me() throws Exception {
        // params is static on MBoxClient and is filled with the login vars only after a first
        // request, so one is sent when _uid is missing.
        final Map params = (Map) GameRun.get(cls("com.tencent.mbox.MBoxClient"), "params");
        if (params.get("_uid") == null) {
            GameRun.call(GameRun.call(GameRun.midlet.getClass(), "createClient", new Object[] { null }), "sendRequest", new Object[] { 1001 });
            GameRun.waitUntil("login vars", new GameRun.Check() { public boolean ok() { return params.get("_uid") != null; } }, 5000);
        }
        // The server keys its records by uid.
        return ((Map) GameRun.get(standIn, "users")).get(params.get("_uid"));
    }

    static String knightData(int level) {
        return "1|0|0|" + level + "|0|8|0|5|0|7|0|2|0|0|0|-1|-1|-1|0|0|-1|-1|-1|1|0|-1|-1|-1|2|0|-1|-1|-1|3|0|-1|-1|-1|4|0|-1|-1|-1|"
                + "0|0|0|0|0|0|0|0|0|0|0|0|0|0|0|305|27|9|28|1|28|5|1|150|";
    }

    /** The mage's data string as the game writes it (Hero.recalculate → SaveManager.setSlotName). */
    static String mageData() throws Exception {
        heroes();
        return (String) GameRun.call(cls("unnamed.SaveManager"), "getSlotName", new Object[] { 1 });
    }

    /** Both heroes created as HeroSelectForm does (SaveManager.initSlot), the knight current. */
    static void heroes() throws Exception {
        Class save = cls("unnamed.SaveManager");
        // Heroes are made only once per run; slot 1 is made before slot 0 so that the knight ends
        // up current.
        if (GameRun.call(save, "getHero") == null) {
            GameRun.call(save, "initSlot", new Object[] { 1 });
            GameRun.call(save, "initSlot", new Object[] { 0 });
        }
    }

    /** Chooses a title menu row once the menu's slide-in has ended. */
    static void menuRow(int row) throws Exception {
        GameRun.waitUntil("title menu", new GameRun.Check() {
            public boolean ok() throws Exception { return GameRun.menu() != null && !((Boolean) GameRun.get(GameRun.menu(), "introPlaying")).booleanValue(); }
        }, 5000);
        Object menu = GameRun.menu();
        for (int i = 0; i < 8 && ((Integer) GameRun.get(menu, "selectedIndex")).intValue() != row; i++) GameRun.key(Canvas.KEY_NUM8);
        assertEquals(row, ((Integer) GameRun.get(menu, "selectedIndex")).intValue());
        GameRun.key(Canvas.KEY_NUM5);
    }

    static Object findChild(String name) throws Exception {
        Object screen = GameRun.screen();
        Object[] holders = { screen, GameRun.call(screen, "getForeground"), GameRun.call(screen, "getOverlay") };
        for (Object h : holders) {
            int n = ((Integer) GameRun.call(h, "getChildCount")).intValue();
            // Each holder is searched from its last child, so the newest panel of a class is
            // found; the screen is searched first, then the foreground, then the overlay.
            for (int i = n - 1; i >= 0; i--) {
                Object w = GameRun.call(h, "getChild", new Object[] { i });
                if (w.getClass().getName().equals(name)) return w;
            }
        }
        return null;
    }

    /** Waits for a panel and, for a Scene, for its opening to end (state 1: it takes keys). */
    static Object waitForChild(final String name) throws Exception {
        final Object[] found = new Object[1];
        GameRun.waitUntil(name, new GameRun.Check() {
            public boolean ok() throws Exception {
                found[0] = findChild(name);
                // Other panels count as soon as they are found, but a Scene only counts once it
                // reaches state 1.
                return found[0] != null && (!cls("unnamed.Scene").isInstance(found[0]) || ((Byte) GameRun.call(found[0], "getState")).byteValue() == 1);
            }
        }, 15000);
        return found[0];
    }

    /** Adds a panel to the current screen as MainMenuScreen does (Config.getScreen().addChild). */
    static Object addPanel(String name, Object[] args) throws Exception {
        Object panel = null;
        // The constructor is chosen by argument count only; if several match, the last one wins,
        // and if none match, null is added.
        for (java.lang.reflect.Constructor c : cls(name).getDeclaredConstructors()) {
            c.setAccessible(true);
            if (c.getParameterTypes().length == args.length) panel = c.newInstance(args);
        }
        GameRun.call(GameRun.screen(), "addChild", new Object[] { panel });
        return waitForChild(name);
    }

    static void close(final Object panel) throws Exception {
        GameRun.key(-7);
        GameRun.waitUntil("panel closed", new GameRun.Check() {
            // The wait is on this instance, because another panel of the same class may remain.
            public boolean ok() throws Exception { return findChild(panel.getClass().getName()) != panel; }
        }, 5000);
    }

    static Object[] waitForPlayers(final Object ranking) throws Exception {
        GameRun.waitUntil("rank list", new GameRun.Check() {
            public boolean ok() throws Exception { return GameRun.get(ranking, "players") != null; }
        }, 5000);
        Thread.sleep(300); // a tab switch keeps the old list until its own answer
        return (Object[]) GameRun.get(ranking, "players");
    }

    static String[] waitForUpload(final Object screen) throws Exception {
        GameRun.waitUntil("upload answer", new GameRun.Check() {
            public boolean ok() throws Exception { return ((String[]) GameRun.get(screen, "shareHintLines"))[0].startsWith("上传成功"); }
        }, 5000);
        return (String[]) GameRun.get(screen, "shareHintLines");
    }

    static Form waitForPage(final String title) throws Exception {
        GameRun.waitUntil("page " + title, new GameRun.Check() {
            public boolean ok() {
                Displayable d = display().getCurrent();
                // A Form without items is still being filled.
                return d instanceof Form && title.equals(d.getTitle()) && ((Form) d).size() > 0;
            }
        }, 5000);
        Thread.sleep(200);
        return (Form) display().getCurrent();
    }

    /** Leaving the game's canvas pauses the game (system menu); "继续游戏" resumes it. */
    static void resume() throws Exception {
        Thread.sleep(300);
        // -7 is sent only while the game is frozen, so an already-running game is left alone.
        if (((Boolean) GameRun.call(GameRun.call(cls("unnamed.Config"), "getInstance"), "isFrozen")).booleanValue()) GameRun.key(-7);
        assertTrue(!((Boolean) GameRun.call(GameRun.call(cls("unnamed.Config"), "getInstance"), "isFrozen")).booleanValue());
    }

    /** Back on a community page, as the phone's soft key sends it. */
    static void back(Form page) throws Exception {
        // The page's back command is sent through the emulator, as the soft key would send it.
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().commandAction((Command) GameRun.get(page, "backCommand"), page);
        Thread.sleep(300);
    }

    static void waitForMessage(final String text) throws Exception {
        GameRun.waitUntil("message " + text, new GameRun.Check() {
            public boolean ok() {
                synchronized (messages) {
                    for (String m : messages) if (m != null && m.endsWith(text)) return true;
                }
                return false;
            }
        }, 5000);
    }

    /** Seeds a ranked player, opens the social ranking (menu id 55), picks it, 详细 → DuelScene, 挑战 → the arena. */
    static Object arena(final String uid, String data, int level) throws Exception {
        heroes();
        seed(uid, 100 + level, data);
        Object ranking = addPanel("unnamed.RankingScreen", new Object[] { null, Boolean.TRUE });
        Object[] players = waitForPlayers(ranking);
        int index = 0;
        while (!uid.equals(GameRun.get(players[index], "uid"))) index++;
        // index + 1 NUM8 presses are made: player 0 takes one.
        for (int i = 0; i <= index; i++) GameRun.key(Canvas.KEY_NUM8);
        GameRun.key(-6);
        Object duel = waitForChild("unnamed.DuelScene");
        Object template = GameRun.get(duel, "duelPanel");
        assertEquals(uid, GameRun.get(template, "uid"));
        assertEquals(100 + level, ((Integer) GameRun.get(template, "score")).intValue());
        assertEquals(level, ((int[]) GameRun.get(template, "level"))[0]);
        // Rows 50 to 120 must hold some white pixels once painted.
        assertTrue("the opponent's hero is drawn under the name and score", whitePixels(duel, 50, 120) > 0);
        GameRun.key(-6);
        // Building the arena may take long, so the wait lasts up to 20 s for a BuildingPanel whose
        // monsters exist and whose opponent data carries this uid.
        GameRun.waitUntil("arena", new GameRun.Check() {
            public boolean ok() throws Exception {
                Object s = GameRun.screen();
                if (!s.getClass().getName().equals("unnamed.GameController")) return false;
                Object scene = GameRun.call(s, "getScene");
                return scene != null && scene.getClass().getName().equals("unnamed.BuildingPanel")
                        && ((List) GameRun.call(scene, "getMonsters")).size() > 0 && uid.equals(GameRun.get(GameRun.get(scene, "opponentData"), "uid"));
            }
        }, 20000);
        return GameRun.call(GameRun.screen(), "getScene");
    }

    /** Paints a panel as the game does and counts the white (text) pixels in its rows top..bottom. */
    static int whitePixels(Object panel, int top, int bottom) throws Exception {
        Image shot = Image.createImage(240, 320);
        GameRun.call(panel, "paint", new Object[] { cls("unnamed.OffsetGraphics").getConstructor(Graphics.class).newInstance(shot.getGraphics()) });
        int y = ((Integer) GameRun.call(panel, "getY")).intValue();
        // For rows 50 to 120 this is 240 * 70 = 16800 pixels, read from the panel's y plus top.
        int[] rgb = new int[240 * (bottom - top)];
        shot.getRGB(rgb, 0, 240, 0, y + top, 240, bottom - top);
        int n = 0;
        // Alpha is masked off, so only pure white counts.
        for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xffffff) == 0xffffff) n++;
        return n;
    }

    /** The system menu's "返回主菜单" resets to the title. */
    static void toTitleBySystemMenu() throws Exception {
        // Pausing opens the system menu; two NUM8 presses reach "返回主菜单", and NUM5 picks it.
        GameRun.call(cls("unnamed.Config"), "pause");
        GameRun.key(Canvas.KEY_NUM8);
        GameRun.key(Canvas.KEY_NUM8);
        GameRun.key(Canvas.KEY_NUM5);
        // The reset passes through LoadingScreen before the title menu exists.
        GameRun.waitFor("unnamed.LoadingScreen", 10000);
        GameRun.waitUntil("main menu", new GameRun.Check() { public boolean ok() throws Exception { return GameRun.menu() != null; } }, 5000);
    }
}
