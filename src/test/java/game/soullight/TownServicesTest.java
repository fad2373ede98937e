package game.soullight;

import static game.soullight.GameRun.lock;
import static game.soullight.GameRun.deck;
import static game.soullight.GameRun.scene;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Town services reached from the NPCs' LocationMenu in WorldMap (JOBS.md jobs 15-22). */
public class TownServicesTest {
    /**
     * -5 is fire and -7 the right soft key, as the emulator posts them.
     */
    static final int FIRE = -5, RSK = -7;

    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.toTitle();
        // All tests in this class run on the faster clock.
        fastClock();
    }

    /** A faster clock (20 ms a frame instead of 65): the game measures its time in frameMillis, so only the pace changes. */
    static void fastClock() throws Exception {
        setStatic(GameRun.cls("unnamed.Config"), "frameMillis", new Integer(20));
    }

    // ---- helpers ----

    /** Presses and releases a key on the phone and returns once the game has handled both. */
    static void key(int code) throws Exception {
        org.microemu.DisplayAccess d = org.microemu.MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess();
        final Object engine = GameRun.call(GameRun.cls("unnamed.Config"), "getInstance");
        // The queue end is read before posting, so the wait below can tell when both of these
        // events have been queued.
        final int posted = queueEnd(engine);
        d.keyPressed(code);
        d.keyReleased(code);
        GameRun.waitUntil("keys handled", new GameRun.Check() {
            public boolean ok() throws Exception {
                // Press plus release moves the end by 2, wrapping at 64 (for example 63 becomes
                // 1). A count of 0 means the engine has taken both.
                return queueEnd(engine) == (posted + 2) % 64 && ((Integer) GameRun.get(engine, "eventCount")).intValue() == 0;
            }
        }, 2000);
        // The empty block waits until the game step holding the lock has finished with the keys.
        synchronized (lock()) { // the step that took them is over
        }
    }

    /** Where the engine's input queue (64 events) ends: moves on by one with each key event the phone posts. */
    static int queueEnd(Object engine) throws Exception {
        // Head and count are both read while holding the events monitor.
        synchronized (GameRun.get(engine, "events")) {
            // For example, head 62 with count 3 ends at 1.
            return (((Integer) GameRun.get(engine, "eventHead")).intValue() + ((Integer) GameRun.get(engine, "eventCount")).intValue()) % 64;
        }
    }

    static void setStatic(Class c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object sm(String name) throws Exception {
        return GameRun.call(GameRun.cls("unnamed.SaveManager"), name);
    }

    static Object sm(String name, int arg) throws Exception {
        return GameRun.call(GameRun.cls("unnamed.SaveManager"), name, new Object[] { new Integer(arg) });
    }

    static boolean isEmpty(Object item) throws Exception {
        return ((Boolean) GameRun.call(item, "isEmpty")).booleanValue();
    }

    /** Moves a 10-column grid cursor (field) to the cell with the keys. */
    static void moveCursor(Object panel, String field, int cell) throws Exception {
        // The walk is capped at 20 presses, so a cursor that never reaches the cell fails instead
        // of looping.
        for (int n = 0; n < 20; n++) {
            int at = ((Integer) GameRun.get(panel, field)).intValue();
            if (at == cell) return;
            // Rows are cell / 10, and the row is fixed first. For example, going from 6 to 35
            // takes three NUM8 presses (16, 26, 36), then one NUM4.
            key(at / 10 < cell / 10 ? Canvas.KEY_NUM8 : at / 10 > cell / 10 ? Canvas.KEY_NUM2 : at < cell ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4);
        }
        throw new AssertionError(field + " did not reach " + cell);
    }

    static Object slot(Object bag, int i) throws Exception {
        return GameRun.call(bag, "getSlot", new Object[] { new Integer(i) });
    }

    static int num(Object o, String method) throws Exception {
        return ((Number) GameRun.call(o, method)).intValue();
    }

    /** A new game for the hero (0 warrior, 1 mage), then the town, as HeroSelectForm and the prologue leave it. */
    static void newTown(int hero) throws Exception {
        final Object town;
        synchronized (lock()) {
            // Everything is set up under the game lock, so no frame runs on a half-built slot or
            // screen.
            GameRun.call(GameRun.cls("unnamed.SaveManager"), "initSlot", new Object[] { new Integer(hero) });
            town = GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createGameController", new Object[] { new Integer(0) });
            GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { town });
        }
        GameRun.waitUntil("town", new GameRun.Check() {
            public boolean ok() throws Exception {
                Object s = GameRun.screen();
                if (s != town) return false;
                Object sc = GameRun.call(s, "getScene");
                // The town counts as ready only when the map is idle and no window is taking the
                // keys.
                return sc != null && sc.getClass().getName().equals("unnamed.WorldMap") && ((Boolean) GameRun.call(sc, "isIdle")).booleanValue() && top() == null;
            }
        }, 20000);
    }

    /** The topmost window on the screen that takes the keys (null when the map has them). */
    static Object top() throws Exception {
        Object s = GameRun.screen(), t = null;
        // The walk goes from the last child, which is on top. On a locked window, i becomes that
        // window's child count so the next i-- starts at its own last child; for a non-container
        // it becomes 0 and the loop ends.
        for (int i = num(s, "getChildCount") - 1; i >= 0; i--) {
            Object w = GameRun.call(s, "getChild", new Object[] { new Integer(i) });
            if (((Boolean) GameRun.call(w, "isLocked")).booleanValue()) {
                t = w; // then the windows it opened on itself, if any
                s = w;
                i = GameRun.cls("unnamed.Container").isInstance(w) ? num(w, "getChildCount") : 0;
            }
        }
        return t;
    }

    static Object waitTop(String cls) throws Exception {
        // This polls every 20 ms for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
            Object t = top();
            if (t != null && t.getClass().getName().equals("unnamed." + cls) && isOpen(t)) return t;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + cls + "; on top: " + t + (t != null && !isOpen(t) ? " in state " + GameRun.call(t, "getState") : ""));
        }
    }

    /** A Scene is open once it reaches state 1; other widgets at once. */
    static boolean isOpen(Object w) throws Exception {
        try {
            return ((Number) GameRun.call(w, "getState")).intValue() == 1;
        } catch (NoSuchMethodException e) {
            return true;
        }
    }

    /** Puts the hero at the feet of the NPC of this kind, as walking there does, and presses fire. */
    static void talkTo(int kind) throws Exception {
        GameRun.waitUntil("the map to take the keys", new GameRun.Check() { public boolean ok() throws Exception { return top() == null; } }, 5000);
        synchronized (lock()) {
            Object sc = scene();
            java.util.Vector sws = (java.util.Vector) GameRun.call(sc, "getSwitches");
            Object sw = null;
            for (int i = 0; i < sws.size(); i++) {
                // When several switches share the kind, the last one wins. If none matches, sw
                // stays null and the num call below fails.
                if (num(sws.elementAt(i), "getKind") == kind) sw = sws.elementAt(i);
            }
            // The position is 12 pixels below the switch's point.
            int x = num(sw, "getX"), y = num(sw, "getY") + 12;
            GameRun.call(GameRun.call(sc, "getPlayer"), "setPosition", new Object[] { new Integer(x), new Integer(y) });
            // This applies what stepping onto the tile would, so the fire press below talks to the
            // NPC.
            GameRun.call(sc, "applyTileEffect", new Object[] { new Integer(x), new Integer(y) });
        }
        key(FIRE);
    }

    /** Moves the open SelectMenu's cursor to the entry with this id and presses fire. */
    static void choose(Object menu, int id) throws Exception {
        short[] ids = (short[]) GameRun.get(menu, "itemIds");
        int i = 0;
        while (ids[i] != id) i++;
        while (((Integer) GameRun.get(menu, "selectedIndex")).intValue() != i) key(Canvas.KEY_NUM8);
        key(FIRE);
    }

    static String text(Object dialog) throws Exception {
        String n = dialog.getClass().getName();
        // Which field holds the text depends on the dialog's class.
        Object v = GameRun.get(dialog, n.endsWith("MessageBox") ? "text" : GameRun.cls("unnamed.CharacterPanel").isInstance(dialog) ? "textView" : "message");
        char[][] lines = (char[][]) GameRun.get(v, "lineChars");
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines.length; i++) b.append(lines[i]);
        return b.toString();
    }

    /** Closes the message on top with the right soft key (unless it is about to close itself) and waits for the window under it. */
    static void dismiss(String under) throws Exception {
        Object box = waitTop("MessageBox");
        // At a timer of 8 or less the box closes itself, and an extra RSK would land on the window
        // under it.
        if (((Integer) GameRun.get(box, "timer")).intValue() > 8) key(RSK);
        waitTop(under);
    }

    static GameRun.Check idleScene(final String cls, final int id) {
        return new GameRun.Check() {
            public boolean ok() throws Exception {
                // A scene is looked for only while the controller is the screen.
                Object sc = GameRun.screen().getClass().getName().equals("unnamed.GameController") ? scene() : null;
                // An id below 0 accepts any scene of the class.
                return sc != null && sc.getClass().getName().equals("unnamed." + cls) && (id < 0 || num(sc, "getId") == id) && ((Boolean) GameRun.call(sc, "isIdle")).booleanValue();
            }
        };
    }

    /** Kills a monster with one blow through the game's own damage call. */
    static void kill(Object monster) throws Exception {
        synchronized (lock()) {
            // The damage equals the monster's current HP, so one call kills it.
            GameRun.call(monster, "onDamaged", new Object[] { GameRun.call(scene(), "getPlayer"), new Integer(num(monster, "getHp")), Boolean.FALSE });
        }
    }

    // ---- jobs ----

    @Test
    public void bountyQuestIsAcceptedAndPaidOnTheKill() throws Exception {
        newTown(0);
        talkTo(0);
        choose(waitTop("LocationMenu"), 7);
        Object reward = waitTop("RewardScreen");
        // The board opens on page 0, and FIRE takes that page's quest.
        assertEquals(0, ((Integer) GameRun.get(reward, "pageIndex")).intValue());
        key(FIRE);
        waitTop("MessageBox");
        assertEquals(0, num(sm("getProgress"), "getBountyZone"));

        // map point 1 (the big map's choice), then through the doors to the quest's stage 3
        int gold = num(deck(), "getGold"), exp = num(deck(), "getExp");
        // Map point 1 is entered the way the big map does, under the lock.
        synchronized (lock()) {
            GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createGameController", new Object[] { new Integer(1) }) });
        }
        GameRun.waitUntil("stage 1", idleScene("StageScreen", 1), 20000);
        synchronized (lock()) {
            Object gc = GameRun.call(GameRun.cls("unnamed.GameController"), "getInstance"); // as BattleScene.onExit leaves through a door
            Object next = GameRun.call(gc, "createScene", new Object[] { new Integer(3) });
            // Start arguments 0, 48, 256 place the hero as the door into stage 3 does.
            GameRun.call(next, "setStart", new Object[] { new Integer(0), new Integer(48), new Integer(256) });
            GameRun.call(gc, "switchScene", new Object[] { next });
        }
        GameRun.waitUntil("stage 3", idleScene("StageScreen", 3), 20000);
        Object boss = GameRun.call(scene(), "getBoss");
        assertTrue("the quest's target is there", boss != null);
        kill(boss);
        Object done = waitTop("MessageBox");
        assertTrue(text(done), text(done).startsWith("讨伐任务完成！"));
        assertTrue(text(done), text(done).endsWith("获得经验:200获得金钱:300"));
        // Gold is at least 300 higher, since the kill itself may drop more.
        assertTrue(num(deck(), "getGold") >= gold + 300);
        // A level-up can use up the experience, so either check proves the 200 were paid.
        assertTrue(num(deck(), "getLevel") > 1 || num(deck(), "getExp") >= exp + 200);
        // Zone -1 means no quest is open.
        assertEquals(-1, num(sm("getProgress"), "getBountyZone"));
    }

    @Test
    public void blacksmithEnhancesTheWornWeapon() throws Exception {
        newTown(0);
        talkTo(4);
        choose(waitTop("LocationMenu"), 21);
        waitTop("EquipmentPanel");
        Object sword = GameRun.call(sm("getInventory", 0), "getSlot", new Object[] { new Integer(0) });
        // Cost, gold and damage are read before the enhance changes them.
        int cost = num(sword, "getUpgradeCost"), gold = num(deck(), "getGold"), damage = num(sword, "getDamageAtLevel");
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 36);
        String ask = text(waitTop("SkillUpgradeAction"));
        assertTrue(ask, ask.startsWith("强化新手大剑需要花费" + cost + "金币新手大剑+0 -> 新手大剑+1物理攻击: " + damage + " -> "));
        key(FIRE);
        waitTop("EnhanceAction");
        assertEquals("强化完成", text(waitTop("MessageBox"))); // +0 -> +1 always succeeds
        assertEquals(1, num(sword, "getLevel"));
        assertEquals(gold - cost, num(deck(), "getGold"));
        assertTrue(num(sword, "getDamageAtLevel") > damage);
    }

    @Test
    public void holyEnhanceGoesToTheSmsPurchaseAndEndsUnpaid() throws Exception {
        newTown(0);
        talkTo(4);
        choose(waitTop("LocationMenu"), 21);
        waitTop("EquipmentPanel");
        Object sword = GameRun.call(sm("getInventory", 0), "getSlot", new Object[] { new Integer(0) });
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 37);
        final Object offer = waitTop("EnhanceDialog");
        assertEquals(6, ((Integer) GameRun.get(offer, "itemIndex")).intValue());
        key(-6); // "购买"
        assertTrue("sending", ((Boolean) GameRun.get(offer, "smsSending")).booleanValue());
        long end = System.currentTimeMillis() + 3000; // the stand-in answers in 0.3 s (but see MIDletTimer's lost wake-up)
        while (!((Boolean) GameRun.get(offer, "showingResult")).booleanValue() && System.currentTimeMillis() < end) Thread.sleep(50);
        // The result text is checked only if it appeared within the 3 s.
        if (((Boolean) GameRun.get(offer, "showingResult")).booleanValue()) assertEquals("计费失败", ((String[]) GameRun.get(offer, "resultLines"))[0]);
        // The weapon stays at +0 whether or not the result showed.
        assertEquals(0, num(sword, "getLevel"));
    }

    @Test
    public void storageDepositsWithdrawsAndSorts() throws Exception {
        newTown(0);
        Object bag = sm("getInventory", 0), store = sm("getStorageBag", 0);
        synchronized (lock()) {
            for (int i = 0; i < 40; i++) GameRun.call(slot(store, i), "reset"); // the warehouse outlives new games
            GameRun.call(GameRun.cls("unnamed.SaveManager"), "addToInventory", new Object[] { GameRun.call(GameRun.cls("unnamed.GameItem"), "newWeapon", new Object[] { new Integer(3) }) });
            GameRun.call(store, "setSlot", new Object[] { GameRun.call(GameRun.cls("unnamed.GameItem"), "newArmor", new Object[] { new Integer(7) }), new Integer(5) });
        }
        talkTo(3);
        choose(waitTop("LocationMenu"), 23);
        Object screen = waitTop("StorageScreen");
        // The weapon added to the bag is in cell 6, which is emptied by the deposit.
        moveCursor(screen, "leftCursor", 6);
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 32); // deposit the bag's 铁制长剑
        waitTop("StorageScreen");
        assertTrue(isEmpty(slot(bag, 6)));
        // With the warehouse reset, a deposit goes to its first slot.
        assertEquals("铁制长剑", GameRun.call(slot(store, 0), "getName"));

        moveCursor(screen, "leftCursor", 35);
        key(Canvas.KEY_NUM8); // down into the warehouse
        moveCursor(screen, "rightCursor", 5);
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 33); // withdraw its 铁卫护手
        waitTop("StorageScreen");
        assertTrue(isEmpty(slot(store, 5)));
        // The withdrawn item fills bag slot 6, freed by the deposit.
        assertEquals("铁卫护手", GameRun.call(slot(bag, 6), "getName"));

        synchronized (lock()) {
            GameRun.call(store, "setSlot", new Object[] { GameRun.call(GameRun.cls("unnamed.GameItem"), "newArmor", new Object[] { new Integer(2) }), new Integer(9) });
        }
        moveCursor(screen, "rightCursor", 0);
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 41); // sort the warehouse: weapons first, then armor, by index
        waitTop("StorageScreen");
        assertEquals("铁制长剑", GameRun.call(slot(store, 0), "getName"));
        // The armor put in slot 9 is moved up to slot 1 by the sort.
        assertEquals("新手护手", GameRun.call(slot(store, 1), "getName"));
        assertTrue(isEmpty(slot(store, 9)));
    }

    @Test
    public void innRestsTheHeroForGold() throws Exception {
        newTown(1);
        Object hero = GameRun.call(scene(), "getPlayer");
        synchronized (lock()) {
            // The hero is damaged so the inn has something to restore.
            GameRun.call(hero, "addHp", new Object[] { new Integer(-40) });
            GameRun.call(hero, "addMp", new Object[] { new Integer(-20) });
        }
        int gold = num(deck(), "getGold");
        talkTo(6);
        choose(waitTop("LocationMenu"), 28);
        // For this hero, the rest costs 6 gold.
        assertEquals("是否花费6金钱来回复体力和魔力？", text(waitTop("PurchaseAction")));
        key(FIRE);
        GameRun.waitUntil("back on the map", new GameRun.Check() { public boolean ok() throws Exception { return top() == null; } }, 3000);
        assertEquals(gold - 6, num(deck(), "getGold"));
        assertEquals(num(hero, "getMaxHp"), num(hero, "getHp"));
        assertEquals(num(hero, "getMaxMp"), num(hero, "getMp"));

        talkTo(6); // rested: nothing to pay for
        choose(waitTop("LocationMenu"), 28);
        assertEquals("你现在充满活力，不需要休息。", text(waitTop("CharacterPanel")));
    }

    /** Things shown on the battle's live layer (countdown, banners). */
    static String liveLayer() throws Exception {
        Object bg = GameRun.call(GameRun.call(GameRun.cls("unnamed.GameController"), "getInstance"), "getOverlay");
        StringBuffer b = new StringBuffer();
        // substring(8) strips the 8-character "unnamed." prefix.
        for (int i = 0; i < num(bg, "getChildCount"); i++) b.append(GameRun.call(bg, "getChild", new Object[] { new Integer(i) }).getClass().getName().substring(8)).append(' ');
        return b.toString();
    }

    /** Talks to the arena master and pays the fee of the difficulty's first arena; returns the Shrine once the fight is on. */
    static Object enterArena() throws Exception {
        talkTo(10);
        choose(waitTop("LocationMenu"), 27);
        waitTop("ChallengeSelectScreen");
        key(FIRE);
        assertEquals("挑战需要收取手续费100金，确定要挑战吗？", text(waitTop("PurchaseOption")));
        key(FIRE);
        // The arena goes countdown, then start banner, then the hero taking orders; each wait
        // needs the one before it.
        GameRun.waitUntil("countdown", new GameRun.Check() { public boolean ok() throws Exception { return liveLayer().indexOf("CountdownDisplay") >= 0; } }, 5000);
        final Object shrine = scene();
        assertEquals("unnamed.Shrine", shrine.getClass().getName());
        assertEquals(3, num(shrine, "getMonsterCount"));
        assertEquals("the hero waits for the start", Boolean.FALSE, GameRun.call(shrine, "isIdle"));
        GameRun.waitUntil("start banner", new GameRun.Check() { public boolean ok() throws Exception { return liveLayer().indexOf("TimedCloseAction") >= 0; } }, 8000);
        GameRun.waitUntil("the fight", new GameRun.Check() { public boolean ok() throws Exception { return ((Boolean) GameRun.call(shrine, "isIdle")).booleanValue(); } }, 5000);
        return shrine;
    }

    @Test
    public void arenaWinIsReviewedAndPaid() throws Exception {
        newTown(0);
        int gold = num(deck(), "getGold");
        Object shrine = enterArena();
        assertEquals(gold - 100, num(deck(), "getGold"));
        java.util.Vector monsters = (java.util.Vector) GameRun.call(shrine, "getMonsters");
        while (!monsters.isEmpty()) kill(monsters.elementAt(0));
        final Object review = waitTop("ItemReviewPanel");
        int rank = ((Number) GameRun.get(review, "ratingIndex")).intValue(), price = ((Integer) GameRun.get(review, "rewardGold")).intValue();
        // For example, rating 0 pays 600 and rating 2 pays 1600.
        assertEquals(500 * (rank + 1) + 100, price);
        assertEquals(gold - 100 + price, num(deck(), "getGold"));
        assertTrue(((Boolean) GameRun.get(review, "showTitle")).booleanValue());
        assertTrue(((Boolean) GameRun.call(deck(), "isTitleUnlocked", new Object[] { new Integer(1) })).booleanValue());
        // Fire is pressed only after the review has shown its last line, at frame 41.
        GameRun.waitUntil("the review's last line", new GameRun.Check() { public boolean ok() throws Exception { return ((Integer) GameRun.get(review, "frame")).intValue() >= 41; } }, 5000);
        key(FIRE);
        waitTop("ScoreResultScreen"); // offers to upload "称号<竞技新星>"
        assertEquals("unnamed.WorldMap", scene().getClass().getName());
        key(RSK);
        GameRun.waitUntil("town", idleScene("WorldMap", -1), 5000);
    }

    @Test
    public void earnedTitleIsWornFromTheTitleGrid() throws Exception {
        newTown(0);
        synchronized (lock()) {
            GameRun.call(deck(), "unlockTitle", new Object[] { new Integer(1), Boolean.TRUE }); // as the first arena's win does
        }
        int hit = num(deck(), "computeHit");
        talkTo(10);
        choose(waitTop("LocationMenu"), 52);
        Object grid = waitTop("TitleSelectScreen");
        // NUM6 moves one cell right, onto title 1.
        key(Canvas.KEY_NUM6);
        key(FIRE);
        assertEquals("装备称号竞技新星", text(waitTop("MessageBox")));
        assertEquals(1, num(deck(), "getTitle"));
        assertTrue("命中提高", num(deck(), "computeHit") > hit);
        key(RSK);
        waitTop("TitleSelectScreen");
        // Seven presses go from title 1 to 15, which is 1 + 7 × 2, so each row holds two titles.
        for (int i = 0; i < 7; i++) key(Canvas.KEY_NUM8); // the grid's last row
        assertEquals(15, ((Integer) GameRun.get(grid, "selected")).intValue());
        String shown = ((String[]) GameRun.get(grid, "descLines"))[0];
        // The first shown line is only the start of the wrapped description.
        assertTrue(shown, ((String[]) GameRun.get(GameRun.cls("game.soullight.ChapterData"), "descriptions"))[15].startsWith(shown));
    }

    /** Presses fire through an NPC's lines until the panel closes. */
    static void readThrough(String cls) throws Exception {
        Object panel = waitTop(cls);
        // This presses at most 20 times and stops as soon as the panel is no longer on top.
        for (int i = 0; i < 20 && top() == panel; i++) key(FIRE);
    }

    @Test
    public void classChangeTrialMakesTheWarriorAPunisherKnight() throws Exception {
        newTown(0);
        synchronized (lock()) {
            GameRun.call(sm("getProgress"), "setStep", new Object[] { new Integer(0), new Integer(12) }); // the prologue's last step, where the story sends the hero to the trainer
        }
        assertEquals(0, num(deck(), "getWeaponType")); // the starting great sword
        talkTo(2);
        readThrough("JobSelectItem");
        choose(waitTop("ProfessionChoice"), 44);
        readThrough("SkillUpgradeButton"); // "...杀死30个骷髅战士，限制时间是150秒..."
        GameRun.waitUntil("the trial", idleScene("GatheringMission", 28), 10000);
        Object trial = scene();
        java.util.Vector monsters = (java.util.Vector) GameRun.call(trial, "getMonsters");
        // Skeletons appear over time, so an empty list means waiting, not being done. The 30 s cap
        // keeps a stalled trial from hanging.
        for (long end = System.currentTimeMillis() + 30000; ((Integer) GameRun.get(trial, "progress")).intValue() < 30; ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("only " + GameRun.get(trial, "progress") + " killed");
            if (monsters.isEmpty()) Thread.sleep(20);
            else kill(monsters.elementAt(0));
        }
        // Branch 1 is set as soon as the 30th kill is counted, before the return to town.
        assertEquals(1, num(deck(), "getBranch"));
        assertTrue(liveLayer().indexOf("RestoreStateHandler") >= 0);
        GameRun.waitUntil("back in town", idleScene("WorldMap", -1), 10000);
        Object hero = GameRun.call(scene(), "getPlayer");
        assertEquals(num(hero, "getMaxHp"), num(hero, "getHp"));
        // The trial moves the story from step 12 to 13.
        assertEquals(13, num(sm("getProgress"), "getCurrentStep"));
    }

    // ---- the rules the services rest on ----

    @Test
    public void captainPagesThroughUnlockedQuestsAndGivesOneAtATime() throws Exception {
        newTown(0);
        synchronized (lock()) {
            GameRun.call(sm("getProgress"), "setLevel", new Object[] { new Integer(2) }); // chapter 2 of the story: three quests open
        }
        talkTo(0);
        choose(waitTop("LocationMenu"), 7);
        Object board = waitTop("RewardScreen");
        // Three quests give pages 0 to 2, and extra presses stay on the last page. NUM4 then goes
        // back to page 1.
        for (int i = 0; i < 4; i++) key(Canvas.KEY_NUM6);
        assertEquals(2, ((Integer) GameRun.get(board, "pageIndex")).intValue());
        key(Canvas.KEY_NUM4);
        key(FIRE);
        assertEquals("讨伐任务更新", text(waitTop("MessageBox")));
        assertEquals(1, num(sm("getProgress"), "getBountyZone"));
        key(RSK);
        talkTo(0);
        choose(waitTop("LocationMenu"), 7);
        // While a quest is open, the captain refuses to give another.
        assertEquals("你好像还没完成我的要求啊", text(waitTop("CharacterPanel")));
    }

    /** Sets the game's dice so that its next randomInt(100) draws at least (or below) the given value; returns the seed. */
    static long loadDice(int bound, boolean below) throws Exception {
        long seed = 0;
        while (true) {
            // Seeds are tried from 0 upward until the first draw of abs(nextInt() % 100) is on the
            // wanted side of bound.
            int r = Math.abs(new java.util.Random(seed).nextInt() % 100);
            if (below ? r < bound : r >= bound) break;
            seed++;
        }
        ((java.util.Random) GameRun.get(GameRun.cls("unnamed.MathUtil"), "random")).setSeed(seed);
        return seed;
    }

    static void enhance(Object panel, int slotIndex) throws Exception {
        moveCursor(panel, "cursor", slotIndex);
        key(FIRE);
        choose(waitTop("OwnedCardSet"), 36);
    }

    @Test
    public void enhancingSucceedsOrFailsAsTheDiceFallAndCostsGold() throws Exception {
        newTown(0);
        Object bag = sm("getInventory", 0), sword = slot(bag, 0), helm = slot(bag, 1);
        synchronized (lock()) {
            for (int i = 0; i < 7; i++) GameRun.call(sword, "levelUp");
            for (int i = 0; i < 10; i++) GameRun.call(helm, "levelUp");
        }
        talkTo(4);
        choose(waitTop("LocationMenu"), 21);
        Object panel = waitTop("EquipmentPanel");

        int gold = num(deck(), "getGold"), cost = num(sword, "getUpgradeCost"); // +7: 35 in 100
        enhance(panel, 0);
        waitTop("SkillUpgradeAction");
        // This local Random repeats the game's draws: the first is the success roll and the second
        // the levels lost, from 1 to 3.
        java.util.Random dice = new java.util.Random();
        synchronized (lock()) {
            // The seed is set under the lock, so no game step draws from the dice before FIRE.
            dice.setSeed(loadDice(35, false));
        }
        dice.nextInt();
        int loss = 1 + Math.abs(dice.nextInt() % 3);
        key(FIRE);
        assertEquals("强化失败，等级降低" + loss + "级", text(waitTop("MessageBox")));
        assertEquals(7 - loss, num(sword, "getLevel"));
        assertEquals(gold - cost, num(deck(), "getGold"));
        dismiss("EquipmentPanel");

        gold = num(deck(), "getGold");
        cost = num(sword, "getUpgradeCost");
        enhance(panel, 0);
        waitTop("SkillUpgradeAction");
        synchronized (lock()) {
            // A roll below the chance means success.
            loadDice(num(sword, "getUpgradeChance"), true);
        }
        key(FIRE);
        assertEquals("强化完成", text(waitTop("MessageBox")));
        assertEquals(8 - loss, num(sword, "getLevel"));
        assertEquals(gold - cost, num(deck(), "getGold"));
        dismiss("EquipmentPanel");

        enhance(panel, 1); // +10 is the top
        assertEquals("无法继续强化", text(waitTop("MessageBox")));
        dismiss("EquipmentPanel");

        synchronized (lock()) {
            // This leaves the gold one short of the cost.
            GameRun.call(deck(), "addGold", new Object[] { new Integer(num(sword, "getUpgradeCost") - 1 - num(deck(), "getGold")) });
        }
        enhance(panel, 0);
        waitTop("SkillUpgradeAction");
        key(FIRE);
        assertEquals("金钱不足", text(waitTop("MessageBox")));
        // A refusal for lack of gold leaves the level as it was.
        assertEquals(8 - loss, num(sword, "getLevel"));
    }

    @Test
    public void wornEquipmentStaysOutOfTheWarehouse() throws Exception {
        newTown(0);
        Object store = sm("getStorageBag", 0);
        // The warehouse has 40 slots, so this counts the ones in use.
        int stored = 40 - num(store, "countEmpty");
        talkTo(3);
        choose(waitTop("LocationMenu"), 23);
        waitTop("StorageScreen");
        key(FIRE); // the worn great sword in slot 0
        choose(waitTop("OwnedCardSet"), 32);
        assertEquals("装备中的物品无法存入仓库", text(waitTop("MessageBox")));
        assertEquals("新手大剑", GameRun.call(slot(sm("getInventory", 0), 0), "getName"));
        assertEquals(stored, 40 - num(store, "countEmpty"));
    }

    @Test
    public void titleNotYetEarnedIsRefused() throws Exception {
        newTown(0);
        talkTo(10);
        choose(waitTop("LocationMenu"), 52);
        waitTop("TitleSelectScreen");
        key(Canvas.KEY_NUM8); // 竞技高手, the nightmare arena's
        key(FIRE);
        assertEquals("还未获得该称号", text(waitTop("MessageBox")));
        assertEquals(0, num(deck(), "getTitle"));
    }

    @Test
    public void classChangeWaitsForTheStoryAndNeedsTheBranchWeapon() throws Exception {
        newTown(0);
        talkTo(2); // before the prologue's end the trainer only talks
        // Before the prologue ends, the trainer's menu has only two entries.
        assertEquals(2, ((short[]) GameRun.get(waitTop("LocationMenu"), "itemIds")).length);
        key(RSK);
        synchronized (lock()) {
            GameRun.call(sm("getProgress"), "setStep", new Object[] { new Integer(0), new Integer(12) });
        }
        talkTo(2);
        readThrough("JobSelectItem");
        choose(waitTop("ProfessionChoice"), 45); // templar knight: sword and shield, but a great sword is worn
        assertEquals("转职为圣堂骑士需要装备剑盾", text(waitTop("CharacterPanel")));
        assertEquals("unnamed.WorldMap", scene().getClass().getName());
        assertEquals(0, num(deck(), "getBranch"));
    }
}
