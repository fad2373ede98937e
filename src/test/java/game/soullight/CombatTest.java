package game.soullight;

import static game.soullight.GameRun.lock;
import static game.soullight.GameRun.deck;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** A stage (野外): monsters, fighting, bosses, gates, gathering, death. */
public class CombatTest {
    static int left, right;

    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.toTitle();
        Canvas canvas = (Canvas) Display.getDisplay(GameRun.midlet).getCurrent();
        left = canvas.getKeyCode(Canvas.LEFT);
        right = canvas.getKeyCode(Canvas.RIGHT);
    }

    // ---- helpers ----

    static Object c(Object target, String method, Object... args) throws Exception {
        return GameRun.call(target, method, args);
    }

    static int n(Object number) {
        return ((Number) number).intValue();
    }

    static Object cls(String name) throws Exception {
        // Bare names are taken as unnamed.*; dotted names are used as given.
        return GameRun.cls(name.indexOf('.') < 0 ? "unnamed." + name : name);
    }

    static void idle(final Object scene) throws Exception {
        GameRun.waitUntil("scene idle", new GameRun.Check() { public boolean ok() throws Exception {
            // Also requires the scene to still be the screen's current one, so a scene already
            // switched away never counts.
            return GameRun.call(GameRun.screen(), "getScene") == scene && ((Boolean) c(scene, "isIdle")).booleanValue();
        } }, 15000);
    }

    /** A new knight enters big-map point `node` the way BigMapScreen does: Config.setScreen(SoulLight.createDialog(node)). */
    static Object enterStage(int node) throws Exception {
        // initSlot(0) gives a fresh knight, so no earlier test's level, gold or skills carry over.
        c(cls("SaveManager"), "initSlot", 0);
        final Object gc = c(cls("game.soullight.SoulLight"), "createGameController", node);
        c(cls("Config"), "setScreen", gc);
        GameRun.waitUntil("controller", new GameRun.Check() { public boolean ok() throws Exception {
            return GameRun.screen() == gc && c(gc, "getScene") != null;
        } }, 10000);
        final Object scene = c(gc, "getScene");
        idle(scene);
        // Row 0 is the hero's idle row; keys are pressed only after it.
        GameRun.waitUntil("hero ready", new GameRun.Check() { public boolean ok() throws Exception { return n(c(c(scene, "getPlayer"), "getRow")) == 0; } }, 5000);
        return scene;
    }

    /** Switches the controller to another stage the way a gate does at the end of its warp (BattleScene.onExit). */
    static Object switchToStage(Object scene, int stage) throws Exception {
        Object next;
        // Creating, positioning and switching happen under one hold of lock(), as one step for
        // everything else that takes it.
        synchronized (lock()) {
            Object gc = c(scene, "getController");
            next = c(gc, "createScene", stage);
            c(next, "setStart", 0, 48, 256);
            c(gc, "switchScene", next);
        }
        idle(next);
        return next;
    }

    /** Stops the stage's spawner and takes away the monsters it has put down, so a test has the field to itself. */
    static void quiet(Object scene) throws Exception {
        // A stage without a counter is allowed. Removal runs from the end so removeElementAt does
        // not skip the next element.
        synchronized (lock()) {
            Object counter = GameRun.get(scene, "counter");
            if (counter != null) c(counter, "pause");
            Vector ms = (Vector) c(scene, "getMonsters");
            for (int i = ms.size() - 1; i >= 0; i--) {
                Object m = ms.elementAt(i);
                ms.removeElementAt(i);
                c(c(scene, "getUnitLayer"), "removeChild", m);
            }
            Class mapActor = (Class) cls("MapActor");
            String[] layers = { "getUnitLayer", "getTopLayer" };
            for (int k = 0; k < layers.length; k++) { // summonings under way, and the blows and missiles still flying
                Vector layer = (Vector) GameRun.get(c(scene, layers[k]), "children");
                for (int i = layer.size() - 1; i >= 0; i--) {
                    Object w = layer.elementAt(i);
                    // Only SkillAttackEvent and MapActor objects are removed; other layer children
                    // stay.
                    if (w.getClass().getName().equals("unnamed.SkillAttackEvent") || mapActor.isInstance(w)) layer.removeElementAt(i);
                }
            }
        }
    }

    static Object spawn(Object scene, int kind, int x, int y, int dir) throws Exception {
        synchronized (lock()) {
            // Second argument 0 gives a normal monster; 1 gives the elite used in the exp test.
            return c(scene, "spawnMonster", kind, 0, x, y, dir);
        }
    }

    static void place(Object actor, int x, int y, int dir) throws Exception {
        synchronized (lock()) {
            c(actor, "setPosition", x, y);
            c(actor, "setDir", dir);
        }
    }

    /** The children of a container (a layer, the screen) of one class. */
    static Vector all(Object container, String cls) throws Exception {
        Vector v = (Vector) GameRun.get(container, "children");
        Vector r = new Vector();
        for (int i = 0; i < v.size(); i++) if (v.elementAt(i).getClass().getName().equals("unnamed." + cls)) r.addElement(v.elementAt(i));
        return r;
    }

    static int count(Object container, String cls) throws Exception {
        return all(container, cls).size();
    }

    /**
     * The key is released in finally even if the condition times out; 100 ms lets movement settle.
     */
    static void hold(int keyCode, GameRun.Check until, long ms) throws Exception {
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyPressed(keyCode);
        try {
            GameRun.waitUntil("held key", until, ms);
        } finally {
            MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyReleased(keyCode);
        }
        Thread.sleep(100);
    }

    static int dist(Object a, Object b) throws Exception {
        // Manhattan distance.
        return Math.abs(n(c(a, "getX")) - n(c(b, "getX"))) + Math.abs(n(c(a, "getY")) - n(c(b, "getY")));
    }

    // ---- jobs ----

    @Test
    public void aStageSpawnsItsMonstersTheyCloseInAndEachKillTakesOffASkull() throws Exception {
        final Object scene = enterStage(1);
        final Object hero = c(scene, "getPlayer");
        final Object counter = GameRun.get(scene, "counter");
        assertEquals("unnamed.StageScreen", scene.getClass().getName());
        assertEquals(1, n(c(scene, "getId")));
        assertEquals("the skull counter starts at the stage's monster count", ((byte[]) GameRun.get(cls("game.soullight.StageData"), "stageMonsterLimits"))[1], n(c(counter, "getLimit")));
        // Polls until exactly 8 are on the field; the list is cloned so the kills below do not
        // shift it.
        GameRun.waitUntil("8 monsters", new GameRun.Check() { public boolean ok() throws Exception { return ((Vector) c(scene, "getMonsters")).size() == 8; } }, 8000);
        Vector ms = (Vector) ((Vector) c(scene, "getMonsters")).clone();
        int[] before = new int[ms.size()];
        for (int i = 0; i < ms.size(); i++) before[i] = dist(ms.elementAt(i), hero);
        Thread.sleep(2500);
        int closer = 0;
        for (int i = 0; i < ms.size(); i++) if (dist(ms.elementAt(i), hero) < before[i]) closer++;
        // Allows up to 3 of 8 to stand still or wander within the 2.5 s.
        assertTrue("most monsters close in on the hero: " + closer + "/8", closer >= 5);

        for (int i = 0; i < ms.size(); i++) {
            synchronized (lock()) {
                Object m = ms.elementAt(i);
                c(m, "onDamaged", hero, c(m, "getHp"), false); // the blow that ends it, as BattleScene.handleHeroAction deals it
            }
            // Each kill takes one skull off: 7 after the first, 0 after the eighth.
            assertEquals(7 - i, n(c(counter, "getLimit")));
        }
        // Exactly one burst, from the last kill.
        assertEquals("clearing the map pays the bonus", 1, count(c(scene, "getUnitLayer"), "BurstEffect"));
        Thread.sleep(1000);
        assertEquals("and no more come", 0, ((Vector) c(scene, "getMonsters")).size());
    }

    @Test
    public void aKillGivesExpAndGold() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        Object hero = c(scene, "getPlayer");
        Object m = spawn(scene, 10, 300, 256, 2);
        int gold = n(c(deck(), "getGold"));
        synchronized (lock()) {
            c(m, "onDamaged", hero, c(m, "getHp"), false);
        }
        // Exp equals one reward only because the fresh slot starts at 0 exp.
        assertEquals("exp through PlayerUnit.addExp", n(c(m, "getExpReward")), n(c(deck(), "getExp")));
        assertEquals(gold + n(c(m, "getGold")), n(c(deck(), "getGold")));
        assertFalse(((Vector) c(scene, "getMonsters")).contains(m));
        assertEquals("the exp number floats up", 1, count(c(scene, "getTopLayer"), "TimedSprite"));
    }

    @Test
    public void aMonsterAttackLandsAndKnocksTheHeroBack() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        Object hero = c(scene, "getPlayer");
        monsterStrikes(scene, hero);
        // Row 3 is the reeling row.
        assertEquals("the hero reels", 3, n(c(hero, "getRow")));
        assertTrue("a damage number shows", count(c(scene, "getTopLayer"), "StatusLabel2") > 0);
        Thread.sleep(400);
        // The monster stands to the right at 222, so a push moves x below 200.
        assertTrue("and is knocked back, away from the monster", n(c(hero, "getX")) < 200);
    }

    /** A monster beside the hero attacks him, and the blow takes HP off. */
    static void monsterStrikes(Object scene, final Object hero) throws Exception {
        // Hero at 200 facing 0, monster 22 to his right facing 2.
        place(hero, 200, 256, 0);
        Object m = spawn(scene, 10, 222, 256, 2);
        final int hp = n(c(hero, "getHp"));
        synchronized (lock()) {
            c(m, "faceToward", 200, 256);
            c(m, "startAttack"); // what Effect.pickAction does once it decides to attack
        }
        GameRun.waitUntil("the hit", new GameRun.Check() { public boolean ok() throws Exception { return n(c(hero, "getHp")) < hp; } }, 3000);
    }

    @Test
    public void fiveStrikesTheMonsterInFrontAndMissesOneThatDodges() throws Exception {
        final Object scene = enterStage(1);
        quiet(scene);
        Object hero = c(scene, "getPlayer");
        place(hero, 200, 256, 0);
        final Object m = spawn(scene, 10, 224, 256, 2);
        // A long stun keeps the target in place, so only the hero's blow moves it.
        c(m, "setStun", 1000);
        final int hp = n(c(m, "getHp"));
        GameRun.key(Canvas.KEY_NUM5);
        GameRun.waitUntil("the slash", new GameRun.Check() { public boolean ok() throws Exception { return n(c(m, "getHp")) < hp; } }, 3000);
        assertEquals("the monster's bar shows it", m, GameRun.get(c(c(scene, "getController"), "getTopBar"), "target"));
        Thread.sleep(300);
        // Pushed right, away from the hero at 200.
        assertTrue("and it is knocked back", n(c(m, "getX")) > 224);
        final Object h = hero;
        GameRun.waitUntil("hero idle", new GameRun.Check() { public boolean ok() throws Exception { return n(c(h, "getRow")) == 0; } }, 3000);

        quiet(scene);
        place(hero, 200, 256, 0);
        final Object dodger = spawn(scene, 10, 224, 256, 2);
        synchronized (lock()) {
            c(dodger, "setLevel", 99); // dodge 5 + 99*99*39/1000 = 387 > the knight's hit
            c(dodger, "setStun", 1000);
        }
        final int full = n(c(dodger, "getHp"));
        GameRun.key(Canvas.KEY_NUM5);
        GameRun.waitUntil("a miss", new GameRun.Check() { public boolean ok() throws Exception {
            Vector v = all(c(scene, "getTopLayer"), "CombatEffectSprite");
            // A miss shows a CombatEffectSprite whose text is "miss".
            for (int i = 0; i < v.size(); i++) if ("miss".equals(GameRun.get(v.elementAt(i), "text"))) return true;
            return false;
        } }, 3000);
        assertEquals(full, n(c(dodger, "getHp")));
    }

    @Test
    public void skillHotkeysCastThroughTheSkillBarAndDrinkMpPotionsWhenShort() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        final Object hero = c(scene, "getPlayer");
        Object deck = deck();
        // what the tutorial does when it hands out the first skills
        c(c(deck, "getSkill", 0), "setLevel", (byte) 1);
        c(c(deck, "getSkill", 5), "setLevel", (byte) 1);
        c(c(deck, "getSkill", 2), "setLevel", (byte) 1);
        // Slots 0, 1 and 2 hold skills 0, 5 and 2, fired below by 9, # and 0.
        c(deck, "setLinkedSlot", 0, (byte) 0);
        c(deck, "setLinkedSlot", 1, (byte) 5);
        c(deck, "setLinkedSlot", 2, (byte) 2);
        place(hero, 200, 256, 0);
        final Object m = spawn(scene, 10, 240, 256, 2);
        c(m, "setStun", 1000);
        final int monsterHp = n(c(m, "getHp"));
        int mp = n(c(hero, "getMp"));
        int cost = n(c(c(deck, "getLinkedSkill", 0), "getMpCost"));
        assertTrue(cost > 0);

        GameRun.key(Canvas.KEY_NUM9);
        // Row 8 is the row castSkill sets for skill 0.
        assertEquals("'9' casts the skill on the first hotkey (重斩)", 8, n(c(hero, "getRow")));
        assertEquals(mp - cost, n(c(hero, "getMp")));
        assertTrue(n(c(c(deck, "getLinkedSkill", 0), "getCooldown")) > 0);
        GameRun.waitUntil("the flying sword lands", new GameRun.Check() { public boolean ok() throws Exception { return n(c(m, "getHp")) < monsterHp; } }, 4000);
        GameRun.waitUntil("hero idle", new GameRun.Check() { public boolean ok() throws Exception { return n(c(hero, "getRow")) == 0; } }, 4000);
        int mpAfter = n(c(hero, "getMp"));
        GameRun.key(Canvas.KEY_NUM9);
        // Still cooling down: the row stays 0 and no MP is spent.
        assertEquals("cooling down: no second cast", 0, n(c(hero, "getRow")));
        assertEquals(mpAfter, n(c(hero, "getMp")));

        int energy = n(c(deck, "getEnergy"));
        assertTrue(energy > 0);
        c(hero, "setMp", 0);
        // With 0 MP, # uses one energy as an MP potion, then casts.
        GameRun.key(Canvas.KEY_POUND);
        assertEquals("'#' casts skill 5 after an MP potion", 12, n(c(hero, "getRow")));
        assertEquals(energy - 1, n(c(deck, "getEnergy")));
        int max = n(c(hero, "getMaxMp"));
        // The potion sets MP to 40 percent of max before the cost comes off: max 120, cost 15
        // gives 48 - 15 = 33.
        assertEquals(max * 40 / 100 - n(c(c(deck, "getLinkedSkill", 1), "getMpCost")), n(c(hero, "getMp")));
        GameRun.waitUntil("hero idle", new GameRun.Check() { public boolean ok() throws Exception { return n(c(hero, "getRow")) == 0; } }, 4000);

        // Drains all energy so no potion is left.
        c(deck, "addEnergy", -n(c(deck, "getEnergy")));
        c(hero, "setMp", 0);
        GameRun.key(Canvas.KEY_NUM0);
        assertEquals("no potions left: '0' does nothing", 0, n(c(hero, "getRow")));
        assertEquals(0, n(c(hero, "getMp")));
    }

    @Test
    public void everyBossKindAttacksAndItsBlowsLand() throws Exception {
        // Expected class for each kind, indexed by kind - 14.
        String[] expected = { "BossSkillController", "Archer", "DashSkillController", "Monster", "MagicBoltSprite", "BossMonster",
                "SpiralBoss", "BossStage", "BossSkillController", "MagicBoltSprite", "DashSkillController" };
        Object scene = enterStage(1);
        quiet(scene);
        Object hero = c(scene, "getPlayer");
        StringBuffer silent = new StringBuffer();
        for (int kind = 14; kind <= 24; kind++) {
            quiet(scene);
            Object boss = spawn(scene, kind, 240, 256, 2);
            assertEquals("kind " + kind, "unnamed." + expected[kind - 14], boss.getClass().getName());
            assertEquals(boss, c(scene, "getBoss"));
            boolean hit = false;
            // Each pass refills the hero and puts him back at 200, so a drop below max comes from
            // the last blow. A boss back in row 0 or 1 is moved beside him and made to attack
            // again.
            for (long end = System.currentTimeMillis() + 8000; !hit && System.currentTimeMillis() < end; Thread.sleep(50)) {
                synchronized (lock()) {
                    int max = n(c(hero, "getMaxHp"));
                    hit = n(c(hero, "getHp")) < max;
                    c(hero, "setHp", max);
                    c(hero, "setPosition", 200, 256);
                    int row = n(c(boss, "getRow"));
                    if (row == 0 || row == 1) {
                        c(boss, "setPosition", 236, 256);
                        c(boss, "faceToward", 200, 256);
                        c(boss, "startAttack"); // what pickAction does once the boss decides to attack: a blow or its skill
                    }
                }
            }
            // Collects every silent kind, so one failure names them all.
            if (!hit) silent.append(kind).append(' ');
        }
        assertEquals("bosses whose attacks never reach the hero", "", silent.toString());
    }

    @Test
    public void aBountyBossGivesTheZoneRewardWhenItFalls() throws Exception {
        Object scene = enterStage(1);
        // The bounty is set before the switch so the stage puts the bounty boss down.
        c(c(cls("SaveManager"), "getProgress"), "setBountyZone", 0); // the bounty taken at the quest board (RewardScreen)
        scene = switchToStage(scene, ((byte[]) GameRun.get(cls("game.soullight.ZoneData"), "zoneStageIds"))[0]);
        Object hero = c(scene, "getPlayer");
        Object boss = c(scene, "getBoss");
        assertNotNull("the bounty's boss waits in its stage", boss);
        assertEquals(((byte[]) GameRun.get(cls("game.soullight.ZoneData"), "zoneMonsterKinds"))[0], n(c(boss, "getKind")));
        int gold = n(c(deck(), "getGold"));
        int doors = ((Vector) GameRun.get(scene, "doors")).size();
        synchronized (lock()) {
            c(boss, "onDamaged", hero, c(boss, "getHp"), false);
        }
        // Gold rises by the zone reward plus the boss's own gold.
        assertEquals("bounty money plus the boss's own", gold + ((short[]) GameRun.get(cls("game.soullight.ZoneData"), "zoneRewardGold"))[0] + n(c(boss, "getGold")), n(c(deck(), "getGold")));
        assertEquals("the bounty is done", -1, n(c(c(cls("SaveManager"), "getProgress"), "getBountyZone")));
        assertEquals("讨伐任务完成 shows", 1, count(GameRun.screen(), "MessageBox"));
        Vector gates = (Vector) GameRun.get(scene, "doors");
        assertEquals("a way out opens where it fell", doors + 1, gates.size());
        Object gate = gates.lastElement();
        // The new gate sits exactly where the boss fell.
        assertEquals(n(c(boss, "getX")), n(c(gate, "getX")));
        assertEquals(n(c(boss, "getY")), n(c(gate, "getY")));
    }

    @Test
    public void theFirstBountyBossLosesHpToASlashAtTheQuestsSuggestedLevel() throws Exception {
        Object scene = enterStage(1);
        // A new knight is level 1, so recommended - 1 level-ups reach the recommended level.
        c(deck(), "levelUpTimes", ((byte[]) GameRun.get(cls("game.soullight.ZoneData"), "zoneRecommendedLevels"))[0] - 1);
        scene = switchToStage(scene, ((byte[]) GameRun.get(cls("game.soullight.ZoneData"), "zoneStageIds"))[0]);
        quiet(scene);
        final Object hero = c(scene, "getPlayer");
        GameRun.waitUntil("hero ready", new GameRun.Check() { public boolean ok() throws Exception { return n(c(hero, "getRow")) == 0; } }, 5000);
        place(hero, 200, 256, 0);
        final Object boss = spawn(scene, ((byte[]) GameRun.get(cls("game.soullight.ZoneData"), "zoneMonsterKinds"))[0], 224, 256, 2);
        c(boss, "setStun", 1000);
        final int hp = n(c(boss, "getHp"));
        GameRun.key(Canvas.KEY_NUM5);
        GameRun.waitUntil("the slash", new GameRun.Check() { public boolean ok() throws Exception { return n(c(boss, "getHp")) < hp; } }, 3000);
        // For a boss under 100 HP, hp / 100 is 0 and any drop passes.
        assertTrue("one slash takes a hundredth of its HP or more", hp - n(c(boss, "getHp")) >= hp / 100);
    }

    static Object door(Object scene, int index) throws Exception {
        Vector gates = (Vector) GameRun.get(scene, "doors");
        // Doors are found by their own index, not by their place in the list.
        for (int i = 0; i < gates.size(); i++) if (n(c(gates.elementAt(i), "getIndex")) == index) return gates.elementAt(i);
        throw new AssertionError("no door " + index);
    }

    @Test
    public void gatesWarpToTheLinkedStageAndAnUnlinkedGateToTheBigMap() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        Object hero = c(scene, "getPlayer");
        final Object east = door(scene, 2);
        // Placed just short of door 2; holding right walks him into it.
        place(hero, 440, 256, 0);
        hold(right, new GameRun.Check() { public boolean ok() throws Exception { return ((Boolean) c(east, "isTriggered")).booleanValue(); } }, 3000);
        GameRun.key(Canvas.KEY_NUM5);
        final Object gc = GameRun.screen();
        GameRun.waitUntil("stage 2", new GameRun.Check() { public boolean ok() throws Exception {
            Object s = c(gc, "getScene");
            return s != null && n(c(s, "getId")) == 2 && ((Boolean) c(s, "isIdle")).booleanValue();
        } }, 8000);
        Object next = c(gc, "getScene");
        Object arrived = c(next, "getPlayer");
        assertEquals("beside door 3, the other end, a step into the stage", 24 + 16, n(c(arrived, "getX")));
        assertEquals(256, n(c(arrived, "getY")));
        assertEquals(0, n(c(arrived, "getDir")));

        scene = enterStage(1);
        quiet(scene);
        final Object west = door(scene, 1);
        // The hero starts at the stage's start; holding left reaches door 1, which leads to the
        // big map.
        hold(left, new GameRun.Check() { public boolean ok() throws Exception { return ((Boolean) c(west, "isTriggered")).booleanValue(); } }, 3000);
        GameRun.key(Canvas.KEY_NUM5);
        GameRun.waitFor("unnamed.BigMapScreen", 8000);
    }

    @Test
    public void gatheringTakesLootFromTheGatherTable() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        Object hero = c(scene, "getPlayer");
        final Object chest = ((Vector) GameRun.get(scene, "chests")).elementAt(0);
        int level = n(c(chest, "getLevel"));
        place(hero, n(c(chest, "getX")) - 30, n(c(chest, "getY")), 0);
        hold(right, new GameRun.Check() { public boolean ok() throws Exception { return ((Boolean) c(chest, "isTriggered")).booleanValue(); } }, 3000);
        GameRun.key(Canvas.KEY_NUM5);
        Vector tasks = all(c(GameRun.screen(), "getOverlay"), "CloseMenuTask");
        assertEquals(1, tasks.size());
        assertEquals("采集中...", GameRun.get(tasks.elementAt(0), "title"));
        GameRun.waitUntil("gathered", new GameRun.Check() { public boolean ok() throws Exception { return !((Boolean) c(chest, "isSelectable")).booleanValue(); } }, 5000);
        // Chest level L uses row 3 * L; each loot index must lie between its first and fourth
        // entries.
        byte[] slots = ((byte[][]) GameRun.get(cls("game.soullight.GatherTable"), "gatherMaterialIds"))[level * 3];
        Vector loot = all(c(scene, "getUnitLayer"), "ItemPickup");
        for (int i = 0; i < loot.size(); i++) {
            Object item = GameRun.get(loot.elementAt(i), "item");
            assertEquals("a material", 5, n(c(item, "getType")));
            assertTrue(n(c(item, "getIndex")) >= slots[0] && n(c(item, "getIndex")) <= slots[3]);
        }
    }

    @Test
    public void deathInAStageOffersTheReviveMenuWhoseLeftKeyGoesToTown() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        Object hero = c(scene, "getPlayer");
        Object m = spawn(scene, 10, 300, 300, 2);
        synchronized (lock()) {
            c(hero, "onDamaged", m, c(hero, "getHp"), false);
        }
        Object gc = GameRun.screen();
        assertEquals("体力耗尽", 1, count(gc, "ReviveMenu"));
        // -7, the right soft key, is refused without the paid flag; -6, the left, goes to town.
        GameRun.key(-7);
        Thread.sleep(300);
        assertEquals("no revive-here without the paid flag", gc, GameRun.screen());
        assertEquals(1, count(gc, "ReviveMenu"));
        GameRun.key(-6);
        GameRun.waitUntil("town", new GameRun.Check() { public boolean ok() throws Exception {
            Object s = GameRun.screen();
            return s.getClass().getName().equals("unnamed.GameController") && c(s, "getScene") != null && c(s, "getScene").getClass().getName().equals("unnamed.WorldMap");
        } }, 8000);
        assertEquals(0, n(c(GameRun.screen(), "getStageId")));
        Object town = c(GameRun.screen(), "getScene");
        idle(town);
        assertTrue("home with HP again", n(c(c(town, "getPlayer"), "getHp")) > 0);
        // Blows land on the hero again after the revive.
        Object stage = switchToStage(town, 1);
        quiet(stage);
        monsterStrikes(stage, c(stage, "getPlayer"));
    }

    @Test
    public void deathOutsideAStageSendsTheHeroHome() throws Exception {
        Object scene = enterStage(1);
        Object next;
        synchronized (lock()) {
            Object gc = c(scene, "getController");
            next = c(gc, "createGatheringScene", ((byte[]) GameRun.get(cls("game.soullight.SceneData"), "sceneStageIds"))[4], 0); // a job-change trial
            c(next, "setStart", 0, 48, 256);
            c(gc, "switchScene", next);
        }
        idle(next);
        Object hero = c(next, "getPlayer");
        synchronized (lock()) {
            // The hero deals his own full HP to himself.
            c(hero, "onDamaged", hero, c(hero, "getHp"), false);
        }
        final Object gc = GameRun.screen();
        GameRun.waitUntil("home", new GameRun.Check() { public boolean ok() throws Exception {
            Object s = c(gc, "getScene");
            return s.getClass().getName().equals("unnamed.TutorialForm") && c(s, "getPlayer") != null;
        } }, 5000);
        Object home = c(gc, "getScene");
        Object back = c(home, "getPlayer");
        assertEquals(255, n(c(back, "getX")));
        assertEquals(314, n(c(back, "getY")));
        assertEquals("up again with 1 HP", 1, n(c(back, "getHp")));
    }

    // ---- rules ----

    @Test
    public void levelUpComesAtTheExpMarkRaisesStatsAndRefillsButStopsAt30Unpaid() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        Object hero = c(scene, "getPlayer");
        Object deck = deck();
        int maxHp = n(c(hero, "getMaxHp"));
        c(hero, "setHp", 10);
        int need = n(c(deck, "getExpToNext")) - n(c(deck, "getExp"));
        synchronized (lock()) {
            // One exp short keeps level 1; the last point levels up exactly, leaving 0 exp.
            c(hero, "addExp", need - 1);
        }
        assertEquals(1, n(c(deck, "getLevel")));
        synchronized (lock()) {
            c(hero, "addExp", 1);
        }
        assertEquals(2, n(c(deck, "getLevel")));
        assertEquals(0, n(c(deck, "getExp")));
        assertTrue("more HP", n(c(hero, "getMaxHp")) > maxHp);
        assertEquals("refilled", n(c(hero, "getMaxHp")), n(c(hero, "getHp")));
        assertEquals(n(c(hero, "getMaxMp")), n(c(hero, "getMp")));
        assertEquals("two points to spend", 2, n(c(deck, "getStatPoints")));

        // 2 + 28 = 30, the cap.
        c(deck, "levelUpTimes", 28);
        assertEquals(30, n(c(deck, "getLevel")));
        synchronized (lock()) {
            // A full level's exp at 30 must not raise it.
            c(hero, "addExp", n(c(deck, "getExpToNext")));
        }
        assertEquals("the level cap holds without the paid unlock", 30, n(c(deck, "getLevel")));
        assertEquals("its purchase is offered", 1, count(GameRun.screen(), "SlotSelectAction"));
    }

    @Test
    public void damageIsAttackLessDefenceWithinATenthAndNeverBelowOne() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        Object hero = c(scene, "getPlayer");
        Object weak = spawn(scene, 2, 400, 400, 2); // 贝斯盾兵, level 1: attack 19 < the knight's defence
        Object slime = spawn(scene, 10, 400, 300, 2);
        c(weak, "setStun", 1000);
        c(slime, "setStun", 1000);
        assertTrue(n(c(weak, "getAttack")) < n(c(hero, "getDefense")));
        Object blow = c(hero, "createHit", 120, 0); // the knight's last combo slash
        // Expected centre of the 120 percent blow, e.g. 50 * 120 / 100 - 20 = 40, allowed 36..44.
        int base = n(c(hero, "getAttack")) * 120 / 100 - n(c(slime, "getDefense"));
        Object spell = c(slime, "createHit", 0, 100); // a slime's magic blow
        int magic = n(c(slime, "getMagicAttack")) - n(c(hero, "getMagicDefense"));
        int lo = Integer.MAX_VALUE, hi = 0;
        for (int i = 0; i < 300; i++) {
            // Attack below defence still deals 1.
            assertEquals("the floor", 1, n(c(hero, "computeDamage", c(weak, "createHit", 100, 0))));
            int d = n(c(slime, "computeDamage", blow));
            lo = Math.min(lo, d);
            hi = Math.max(hi, d);
            int md = n(c(hero, "computeDamage", spell));
            assertTrue(md + " vs " + magic, md >= magic - magic / 10 && md <= magic + magic / 10);
        }
        assertTrue(base >= 10);
        // lo < hi shows the damage varies; base >= 10 keeps its tenth above 0.
        assertTrue(lo + ".." + hi + " around " + base, lo >= base - base / 10 && hi <= base + base / 10 && lo < hi);
    }

    @Test
    public void critsFollowTheAttackersRateAndMultiplyByLuck() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        Object hero = c(scene, "getPlayer");
        Object slime = spawn(scene, 10, 400, 300, 2);
        Object actor = cls("Actor");
        int rate = n(c(hero, "getCritRate"));
        int heroCrits = 0, slimeCrits = 0;
        for (int i = 0; i < 4000; i++) {
            if (((Boolean) c(actor, "isCritical", c(hero, "createHit", 100, 0))).booleanValue()) heroCrits++;
            if (((Boolean) c(actor, "isCritical", c(slime, "createHit", 100, 0))).booleanValue()) slimeCrits++;
        }
        assertTrue("the knight has a crit rate: " + rate, rate > 0);
        // 4000 tries, so crits / 40 is the percentage; it must be within 2 points of the rate.
        assertTrue(heroCrits / 40.0 + "% vs " + rate + "%", Math.abs(heroCrits / 40.0 - rate) <= 2);
        assertEquals("monsters have none", 0, slimeCrits);
        // e.g. luck 30 gives 30 * 40 / 100 = 12.
        assertEquals("a crit is the hero's luck per cent of the blow", n(c(deck(), "computeLuck")) * 40 / 100, n(c(hero, "scaleCritDamage", 40)));

        // the deck's own crit chance (gear and skills) makes a blow on a monster half as strong again
        c(slime, "setStun", 1000);
        // extraRate is forced to 100 so this blow takes the deck's bonus, and restored in finally.
        java.lang.reflect.Field chance = ((Class) cls("Hero")).getDeclaredField("extraRate");
        chance.setAccessible(true);
        int old = chance.getInt(deck());
        int bonus = n(c(deck(), "getPhysicalBonus"));
        int hp = n(c(slime, "getHp"));
        chance.setInt(deck(), 100);
        try {
            synchronized (lock()) {
                c(slime, "onDamaged", hero, 20, false);
            }
        } finally {
            chance.setInt(deck(), old);
        }
        // e.g. bonus 10: 20 * 110 / 100 = 22, then 22 * 150 / 100 = 33; with no bonus, 30.
        assertEquals((bonus > 0 ? 20 * (bonus + 100) / 100 : 20) * 150 / 100, hp - n(c(slime, "getHp")));
        assertEquals("a scale between equal maxima keeps the value", 50, n(c(cls("MathUtil"), "scaleInt", 50, 100, 100)));
    }

    /** A sprite drawn away from its actor's origin (the mount 20 px up, a flying arrow) is drawn where it lands on screen. */
    @Test
    public void aSpriteDrawnAtAnOffsetIsDrawnWhereItLands() throws Exception {
        Object sprite = c(c(enterStage(1), "getPlayer"), "getSprite");
        short[] box = ((short[][]) GameRun.get(sprite, "effectBounds"))[0];
        javax.microedition.lcdui.Image shot = javax.microedition.lcdui.Image.createImage(240, 320);
        javax.microedition.lcdui.Graphics raw = shot.getGraphics();
        raw.setColor(0);
        raw.fillRect(0, 0, 240, 320);
        // Clip and offset put the first effect box exactly at 150,150; any non-black pixel there
        // means the frame was drawn in place.
        raw.setClip(150, 150, box[2], box[3]);
        Object g = ((Class) cls("OffsetGraphics")).getConstructors()[0].newInstance(raw);
        c(sprite, "drawFrame", g, 0, 0, 150 - box[0], 150 - box[1]);
        int[] rgb = new int[box[2] * box[3]];
        shot.getRGB(rgb, 0, box[2], 150, 150, box[2], box[3]);
        int drawn = 0;
        for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xffffff) != 0) drawn++;
        assertTrue(drawn > 0);
    }

    /** A lasting spell (the mage's skill 8, the duel mage's stun) hits its target once for each count. */
    @Test
    public void aTimedEmitterHitsOncePerCount() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        Object hero = c(scene, "getPlayer");
        Object slime = spawn(scene, 10, 400, 300, 2);
        c(slime, "setStun", 1000);
        // Five updates must land exactly 2 hits.
        Object emitter = ((Class) cls("TimedEmitter")).getConstructors()[0].newInstance(hero, slime, 2, 1);
        c(emitter, "setTarget", c(hero, "createHit", 10, 0));
        int hits = 0;
        synchronized (lock()) {
            for (int i = 0; i < 5; i++) {
                int hp = n(c(slime, "getHp"));
                c(emitter, "update");
                if (n(c(slime, "getHp")) < hp) hits++;
            }
        }
        assertEquals(2, hits);
    }

    @Test
    public void expRewardGrowsWithLevelAndMoreForElitesAndBosses() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        Object slime, elite, boss;
        synchronized (lock()) {
            slime = c(scene, "spawnMonster", 10, 0, 400, 300, 2);
            elite = c(scene, "spawnMonster", 10, 1, 400, 340, 2);
            boss = c(scene, "spawnMonster", 14, 0, 300, 400, 2);
            c(slime, "setLevel", 20);
            c(elite, "setLevel", 20);
            c(boss, "setLevel", 20);
        }
        // Level 20: 400 >> 3 = 50 exp; an elite gets 250, a boss 500.
        assertEquals(20 * 20 >> 3, n(c(slime, "getExpReward")));
        assertEquals(5 * (20 * 20 >> 3), n(c(elite, "getExpReward")));
        assertEquals(10 * (20 * 20 >> 3), n(c(boss, "getExpReward")));
        c(slime, "setLevel", 1);
        // Level 1 gives 1 >> 3 = 0, raised to 1.
        assertEquals("at least one", 1, n(c(slime, "getExpReward")));
    }

    @Test
    public void dropsComeFromTheMonstersTablesAndEveryBossRolls() throws Exception {
        Object scene = enterStage(1);
        quiet(scene);
        Object item = cls("GameItem");
        Object slime = spawn(scene, 10, 400, 300, 2);
        byte[] cards = (byte[]) GameRun.get(cls("game.soullight.DropData"), "cardIds");
        int lvl = n(c(slime, "getLevel"));
        int got = 0;
        for (int i = 0; i < 3000; i++) {
            Vector v = (Vector) c(item, "rollMonsterDrops", slime, 0);
            for (int j = 0; j < v.size(); j++) {
                Object it = v.elementAt(j);
                got++;
                int type = n(c(it, "getType"));
                // Monster kind k's card is cardIds[3 * k]; the slime is kind 10.
                if (type == 3) assertEquals("a slime drops its own card", cards[10 * 3], n(c(it, "getIndex")));
                else assertEquals("or armour near its level", 2, type);
            }
        }
        // 3000 rolls between 4 and 13 percent: more than 120 and fewer than 390 items.
        assertTrue("about 8% of kills drop something: " + got, got > 3000 * 4 / 100 && got < 3000 * 13 / 100);
        for (int kind = 14; kind <= 24; kind++) {
            quiet(scene);
            Object boss = spawn(scene, kind, 300, 400, 2);
            int drops = 0;
            for (int i = 0; i < 40; i++) drops += ((Vector) c(item, "rollMonsterDrops", boss, 0)).size();
            assertTrue("boss " + kind + " drops", drops > 0);
        }
    }

    @Test
    public void gatherLootIsTheLevelsRowOfCaiJi() throws Exception {
        enterStage(1);
        Object item = cls("GameItem");
        byte[][] slots = (byte[][]) GameRun.get(cls("game.soullight.GatherTable"), "gatherMaterialIds");
        for (int level = 0; level < 3; level++) {
            boolean[] seen = new boolean[4];
            for (int i = 0; i < 300; i++) {
                Vector v = (Vector) c(item, "rollChestLoot", level);
                for (int j = 0; j < v.size(); j++) {
                    int index = n(c(v.elementAt(j), "getIndex"));
                    boolean known = false;
                    // Every slot of the row must show up within 300 rolls.
                    for (int k = 0; k < 4; k++) if (slots[level * 3][k] == index) { seen[k] = true; known = true; }
                    assertTrue("level " + level + " gives " + index, known);
                }
            }
            for (int k = 0; k < 4; k++) assertTrue("level " + level + " slot " + k, seen[k]);
        }
    }
}
