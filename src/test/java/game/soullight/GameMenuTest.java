package game.soullight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The game menu (RSK in the town or a level): attributes, skills and hotkeys, equipment, items, quests, pet, system. */
public class GameMenuTest {
    /**
     * RSK is the raw code -7, the same code GameRun.toTitle presses. The arrows and OK are digit
     * keys, so no game-action mapping is involved.
     */
    static final int UP = Canvas.KEY_NUM2, DOWN = Canvas.KEY_NUM8, LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, OK = Canvas.KEY_NUM5, RSK = -7;

    @BeforeClass
    public static void startGame() throws Exception {
        // Runs once per class, so all tests share one running game. Each test therefore sets up
        // its own start with newHeroInTown or titleRow instead of relying on where the last one
        // left off.
        GameRun.toTitle();
    }

    // ---- helpers (also used by SaveLoadTest) ----

    static Class sm() throws Exception {
        // Resolved through GameRun.cls, so the class comes from the MIDlet's loader and not the
        // test's.
        return GameRun.cls("unnamed.SaveManager");
    }

    static Object sm(String m) throws Exception {
        return GameRun.call(sm(), m);
    }

    static Object sm(String m, Object a) throws Exception {
        return GameRun.call(sm(), m, new Object[] { a });
    }

    /**
     * call takes Object[]. Method.invoke unwraps this Integer for an int parameter.
     */
    static Integer i(int v) {
        return new Integer(v);
    }

    static int n(Object o) {
        return ((Number) o).intValue();
    }

    /** A new hero as HeroSelectForm makes it (SaveManager.initSlot), then the town as MenuOption opens it. */
    static void newHeroInTown(int job) throws Exception {
        sm("initSlot", i(job));
        enter(0);
    }

    /** Opens GameController(stage) for the current hero, as MenuOption (0) and the level gates do. */
    static void enter(int stage) throws Exception {
        // The controller is created first and then made the screen, so the wait below can check
        // for this very instance.
        final Object c = GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createGameController", new Object[] { i(stage) });
        GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { c });
        GameRun.waitUntil("stage " + stage, new GameRun.Check() {
            public boolean ok() throws Exception {
                // Comparing with c keeps an older controller's idle scene from passing the check.
                Object scene = GameRun.screen() == c ? GameRun.call(c, "getScene") : null;
                return scene != null && ((Boolean) GameRun.call(scene, "isIdle")).booleanValue(); // RSK opens the menu only then
            }
        }, 10000);
        Thread.sleep(300);
    }

    /** The last widget of the named class in the screen's tree (the one on top; keys go to the screen's top locked child), or null. */
    static Object find(String name) throws Exception {
        Vector found = new Vector();
        // Walked in depth-first order, overlay before foreground. So the last match is the one
        // added latest, and a foreground match wins over an overlay match.
        walk(GameRun.screen(), "unnamed." + name, found);
        return found.isEmpty() ? null : found.lastElement();
    }

    private static void walk(Object w, String name, Vector found) throws Exception {
        if (w == null) return;
        if (w.getClass().getName().equals(name)) found.addElement(w);
        // A LayeredScene that is also a Container gets both its layers and its children walked.
        if (GameRun.cls("unnamed.LayeredScene").isInstance(w)) {
            walk(GameRun.call(w, "getOverlay"), name, found);
            walk(GameRun.call(w, "getForeground"), name, found);
        }
        if (GameRun.cls("unnamed.Container").isInstance(w)) {
            int n = n(GameRun.call(w, "getChildCount"));
            for (int k = 0; k < n; k++) walk(GameRun.call(w, "getChild", new Object[] { i(k) }), name, found);
        }
    }

    /** A scene still closing (state 2, or done and not yet removed) takes the keys meant for the one below. */
    private static boolean closing(Object w) throws Exception {
        // A widget that no longer takes selection counts as closing, whatever its state.
        if (!((Boolean) GameRun.call(w, "isSelectable")).booleanValue()) return true;
        if (GameRun.cls("unnamed.Scene").isInstance(w) && n(GameRun.call(w, "getState")) == 2) return true;
        if (!GameRun.cls("unnamed.Container").isInstance(w)) return false;
        int n = n(GameRun.call(w, "getChildCount"));
        // One closing descendant is enough to make the whole tree count as closing.
        for (int k = 0; k < n; k++) if (closing(GameRun.call(w, "getChild", new Object[] { i(k) }))) return true;
        return false;
    }

    /** Waits until a scene of that class is open and takes keys (Scene state 1); a widget only has to be there. */
    static Object open(final String name) throws Exception {
        GameRun.waitUntil(name, new GameRun.Check() {
            public boolean ok() throws Exception {
                Object w = find(name);
                // A Scene must have reached state 1. Any other widget only needs to be selectable.
                return w != null && ((Boolean) GameRun.call(w, "isSelectable")).booleanValue()
                        && (!GameRun.cls("unnamed.Scene").isInstance(w) || n(GameRun.call(w, "getState")) == 1);
            }
        }, 5000);
        // Looked up again, because the Check cannot hand back what it found.
        return find(name);
    }

    static void waitGone(final String name) throws Exception {
        GameRun.waitUntil(name + " gone", new GameRun.Check() {
            public boolean ok() throws Exception {
                return find(name) == null;
            }
        }, 5000);
    }

    /** The text a MessageBox or MessageDialog shows. */
    static String text(Object box) throws Exception {
        Object view;
        try {
            // MessageBox keeps its text view in "text" and MessageDialog keeps it in "message".
            // GameRun.get throws NoSuchFieldException only after searching every superclass.
            view = GameRun.get(box, "text");
        } catch (NoSuchFieldException e) {
            view = GameRun.get(box, "message");
        }
        char[][] lines = (char[][]) GameRun.get(view, "lineChars");
        StringBuffer sb = new StringBuffer();
        // Lines are joined without separators, so wrapped text reads as one string for startsWith
        // and indexOf. Null rows are skipped.
        for (int k = 0; k < lines.length; k++) if (lines[k] != null) sb.append(lines[k]);
        return sb.toString();
    }

    /** Shows the message on top, then closes it with OK. */
    static String message() throws Exception {
        Object box = open("MessageBox");
        String s = text(box);
        key(OK);
        // Waits for the box to go, so the next key is not taken by it.
        waitGone("MessageBox");
        return s;
    }

    /** Presses and releases a key through the phone's display; the game takes queued keys once a frame (65 ms). */
    static void key(int code) throws Exception {
        // Waits first, because a scene still closing would take the key meant for the one below
        // it.
        GameRun.waitUntil("closing panels to go", new GameRun.Check() {
            public boolean ok() throws Exception {
                return !closing(GameRun.screen());
            }
        }, 5000);
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyPressed(code);
        // The key is held 20 ms and then 80 ms pass after release. That makes 100 ms per key,
        // longer than one 65 ms frame, so each press is taken before the next one.
        Thread.sleep(20);
        MIDletBridge.getMIDletAccess(GameRun.midlet).getDisplayAccess().keyReleased(code);
        Thread.sleep(80);
    }

    static void keys(int code, int times) throws Exception {
        for (int k = 0; k < times; k++) key(code);
    }

    /** RSK opens the game menu; its row is picked with DOWN and OK. */
    static void menuRow(int row) throws Exception {
        key(RSK);
        open("MainMenuScreen");
        // Counts DOWN presses from row 0. Unlike pick, it does not read the current selection.
        keys(DOWN, row);
        key(OK);
    }

    /** Picks a row of the SelectMenu on top (OwnedCardSet, SkillBuilder, submenus). */
    static void pick(String menu, int row) throws Exception {
        int at = n(GameRun.get(open(menu), "selectedIndex"));
        // Steps from the current row: at 2 and row 0 gives two UPs. When row equals at, only OK is
        // pressed.
        keys(row < at ? UP : DOWN, Math.abs(row - at));
        key(OK);
    }

    /** The title as MainMenuScreen's "back to title" opens it (SoulLight.createMainMenu); a row is picked with UP/DOWN and OK. */
    static void titleRow(int row) throws Exception {
        // Reuses the title menu if one is already on screen. Otherwise a new title screen is
        // opened.
        if (GameRun.menu() == null) GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createTitleScreen") });
        GameRun.waitUntil("title menu", new GameRun.Check() {
            public boolean ok() throws Exception {
                // Keys are sent only once the intro is no longer playing.
                return GameRun.menu() != null && !((Boolean) GameRun.get(GameRun.menu(), "introPlaying")).booleanValue();
            }
        }, 5000);
        int at = n(GameRun.get(GameRun.menu(), "selectedIndex"));
        keys(row < at ? UP : DOWN, Math.abs(row - at));
        key(OK);
    }

    static Object hero() throws Exception {
        return sm("getHero");
    }

    static int hero(String m) throws Exception {
        return n(GameRun.call(hero(), m));
    }

    static Object bag(int b) throws Exception {
        return sm("getInventory", i(b));
    }

    static Object slot(Object bag, int k) throws Exception {
        return GameRun.call(bag, "getSlot", new Object[] { i(k) });
    }

    static Object item(int kind, int index, int level) throws Exception {
        // The kind is passed as a Byte for the byte parameter, because invoke widens but never
        // narrows: an Integer would be rejected.
        return GameRun.call(GameRun.cls("unnamed.GameItem"), "create", new Object[] { new Byte((byte) kind), i(index), i(level) });
    }

    /** Puts an item into its bag as buying or picking it up does (SaveManager.getCardSlot); returns the bag slot. */
    static int give(Object item) throws Exception {
        // The returned value is the bag slot the item went to, which the tests assert.
        return n(sm("addToInventory", item));
    }

    // ---- jobs ----

    @Test
    public void spendingAPointRaisesTheStat() throws Exception {
        newHeroInTown(0);
        menuRow(0);
        // A new hero has no stat points, so the first OK only brings the message and nothing is
        // allocated.
        open("AttributePanel");
        key(OK);
        assertEquals("属性点不足", message());
        assertEquals(0, ((int[]) GameRun.call(hero(), "getAllocatedStats"))[0]);

        GameRun.call(hero(), "levelUp");
        // One levelUp gives two stat points, which are spent one at a time below.
        assertEquals(2, hero("getStatPoints"));
        int attack = ((int[]) GameRun.call(hero(), "getCombatStats"))[0];
        key(OK); // strength
        assertEquals(1, ((int[]) GameRun.call(hero(), "getAllocatedStats"))[0]);
        assertEquals(1, hero("getStatPoints"));
        assertTrue(((int[]) GameRun.call(hero(), "getCombatStats"))[0] > attack);
        keys(DOWN, 2); // endurance
        int maxHp = hero("computeMaxHp");
        key(OK);
        // Index 2 of the allocated stats is the row two DOWNs below strength.
        assertEquals(1, ((int[]) GameRun.call(hero(), "getAllocatedStats"))[2]);
        assertEquals(0, hero("getStatPoints"));
        assertTrue(hero("computeMaxHp") > maxHp);
    }

    @Test
    public void aLearnedSkillOnAHotkeyIsWhatThatKeyCasts() throws Exception {
        newHeroInTown(0);
        menuRow(1);
        open("SkillPanel");
        key(OK);
        pick("SkillBuilder", 0); // learn: no skill point yet
        assertEquals("技能点不足", message());

        GameRun.call(hero(), "levelUp");
        pick("SkillBuilder", 0); // learn 重斩 (skill 0): it goes on the first free slot
        assertTrue(message().startsWith("技能重斩提升1级"));
        assertEquals(1, n(GameRun.call(GameRun.call(hero(), "getSkill", new Object[] { i(0) }), "getLevel")));
        // A newly learned skill is linked to the first free hotkey slot, here slot 0.
        assertEquals(0, n(GameRun.call(hero(), "getLinkedSlot", new Object[] { i(0) })));

        key(OK);
        pick("SkillBuilder", 1); // hotkey
        open("SkillSelectPanel");
        keys(RIGHT, 2);
        key(OK); // slot 2, the '0' key; slot 0 is freed
        // Moving the skill to slot 2 unlinks it from slot 0.
        assertEquals(-1, n(GameRun.call(hero(), "getLinkedSlot", new Object[] { i(0) })));
        assertEquals(0, n(GameRun.call(hero(), "getLinkedSlot", new Object[] { i(2) })));

        enter(1);
        final Object level = GameRun.call(GameRun.call(GameRun.cls("unnamed.GameController"), "getInstance"), "getScene");
        final Object skill = GameRun.call(hero(), "getSkill", new Object[] { i(0) });
        key(Canvas.KEY_NUM9); // slot 0: empty
        // A key on an empty slot casts nothing, so the cooldown stays 0.
        assertEquals(0, n(GameRun.call(skill, "getCooldown")));
        key(Canvas.KEY_NUM0); // slot 2: 重斩
        // The cast happens on the game's thread, so the test waits for the cooldown instead of
        // reading it at once.
        GameRun.waitUntil("重斩 cast", new GameRun.Check() {
            public boolean ok() throws Exception {
                return n(GameRun.call(skill, "getCooldown")) > 0;
            }
        }, 3000);
        assertEquals("the knight's 重斩 action", 8, n(GameRun.call(GameRun.call(level, "getPlayer"), "getRow")));
        GameRun.waitUntil("the hero idle again", new GameRun.Check() {
            public boolean ok() throws Exception {
                return ((Boolean) GameRun.call(level, "isIdle")).booleanValue();
            }
        }, 5000);
        // Waits for idle first, because RSK opens the menu only in an idle scene.
        key(RSK); // the game menu opens in a level too
        open("MainMenuScreen");
    }

    /** Everything the hero's numbers show: the combat and derived stats, max HP and MP. */
    static String stats() throws Exception {
        StringBuffer sb = new StringBuffer();
        int[] a = (int[]) GameRun.call(hero(), "getCombatStats"), b = (int[]) GameRun.call(hero(), "getSecondaryStats");
        for (int k = 0; k < a.length; k++) sb.append(a[k]).append(',');
        for (int k = 0; k < b.length; k++) sb.append(b[k]).append(',');
        return sb.append(hero("computeMaxHp")).append(',').append(hero("computeMaxMp")).toString();
    }

    @Test
    public void changingEquipmentAndInsertingACardChangeTheStats() throws Exception {
        newHeroInTown(0);
        // The new hero's equipment bag takes the two weapons at slots 6 and 7. The card goes to
        // the item bag, slot 0.
        assertEquals(6, give(GameRun.call(GameRun.cls("unnamed.GameItem"), "newWeapon", new Object[] { i(2) }))); // Lv 6 sword
        assertEquals(7, give(GameRun.call(GameRun.cls("unnamed.GameItem"), "newWeapon", new Object[] { i(1) }))); // Lv 1 sword and shield
        assertEquals(0, give(item(3, 0, 1))); // a card, in the item bag
        menuRow(2);
        open("CardSlotScreen");
        key(OK);
        pick("OwnedCardSet", 1); // change
        open("EquipmentPanel");
        // One RIGHT per bag slot from slot 0, so six RIGHTs land on slot 6.
        keys(RIGHT, 6);
        key(OK);
        pick("OwnedCardSet", 1); // equip the Lv 6 sword at Lv 1
        assertEquals("未满足装备需求", message());
        // The refused sword leaves slot 0 as the worn weapon.
        assertEquals(0, ((byte[]) GameRun.call(hero(), "getEquippedSlots"))[0]);

        // Stats are compared as one string, so any changed number counts. Both strings go into the
        // failure text.
        String before = stats();
        pick("OwnedCardSet", 1); // CardSlotScreen's options stay open
        open("EquipmentPanel");
        keys(RIGHT, 7);
        key(OK);
        pick("OwnedCardSet", 1);
        assertTrue(message().startsWith("装备了"));
        assertEquals(7, ((byte[]) GameRun.call(hero(), "getEquippedSlots"))[0]);
        assertEquals(1, n(GameRun.call(hero(), "getWeaponType")));
        String equipped = stats();
        assertTrue(before + " -> " + equipped, !equipped.equals(before));

        // Kept before the card goes in, so the sockets are read on the same weapon object.
        Object weapon = slot(bag(0), 7);
        pick("OwnedCardSet", 2); // insert card
        open("EquipmentPanel");
        key(OK);
        pick("OwnedCardSet", 1);
        // The text starts with other words, so the phrase is checked at an index above 0.
        assertTrue(message().indexOf("插入了卡片") > 0);
        assertEquals(0, ((byte[]) GameRun.call(weapon, "getSockets"))[0]);
        // Inserting the card uses it up from the item bag.
        assertTrue(((Boolean) GameRun.call(slot(bag(1), 0), "isEmpty")).booleanValue());
        assertTrue(equipped + " -> " + stats(), !stats().equals(equipped));
    }

    @Test
    public void itemsPolishSortAndDiscard() throws Exception {
        newHeroInTown(0);
        Object weapon = slot(bag(0), 0);
        // Stat 4 drops by one with each polish.
        int uses = n(GameRun.call(weapon, "getStat", new Object[] { i(4) }));
        give(item(5, 0, 3)); // three stones: item bag slot 0
        // The stone's material type picks which weapon stat rises, and its material group is how
        // much that stat rises.
        int stat = n(GameRun.call(slot(bag(1), 0), "getMaterialType"));
        int gain = n(GameRun.call(slot(bag(1), 0), "getMaterialGroup"));
        int value = n(GameRun.call(weapon, "getStat", new Object[] { i(stat) }));
        menuRow(3);
        open("InventoryPanel2");
        keys(DOWN, 4); // from the equipment bag's last row down into the item bag
        key(OK);
        pick("OwnedCardSet", 1); // polish
        open("EquipmentPanel");
        key(OK); // the worn weapon
        Object ask = open("ExecuteAction");
        assertTrue(text(ask).startsWith("使用"));
        key(OK);
        assertEquals(value + gain, n(GameRun.call(weapon, "getStat", new Object[] { i(stat) })));
        assertEquals(uses - 1, n(GameRun.call(weapon, "getStat", new Object[] { i(4) })));
        // A stone's level is its stack count: 3 stones minus the one used leaves 2.
        assertEquals(2, n(GameRun.call(slot(bag(1), 0), "getLevel")));

        // An extra unworn weapon at slot 20 gives the sort something to move.
        GameRun.call(bag(0), "setSlot", new Object[] { GameRun.call(GameRun.cls("unnamed.GameItem"), "newWeapon", new Object[] { i(1) }), i(20) });
        // The worn items are taken by identity before sorting, so the check below proves the
        // equipped ids still point at them.
        Object[] worn = new Object[6];
        byte[] ids = (byte[]) GameRun.call(hero(), "getEquippedSlots");
        for (int k = 0; k < 6; k++) worn[k] = slot(bag(0), ids[k]);
        keys(UP, 4); // back to the equipment bag, slot 0
        key(OK);
        pick("OwnedCardSet", 2); // sort
        waitGone("OwnedCardSet");
        assertEquals("newWeapon(1) sorted next to the first sword", 1, n(GameRun.call(slot(bag(0), 1), "getIndex")));
        for (int k = 0; k < 6; k++) assertTrue("worn item " + k + " still worn", slot(bag(0), ids[k]) == worn[k]);

        keys(RIGHT, 1);
        key(OK);
        pick("OwnedCardSet", 4); // discard the unworn sword
        Object confirm = open("ConfirmUseItem");
        assertTrue(text(confirm).startsWith("确定丢弃"));
        key(OK);
        assertTrue(((Boolean) GameRun.call(slot(bag(0), 1), "isEmpty")).booleanValue());

        keys(DOWN, 4);
        keys(LEFT, 1); // the stones
        key(OK);
        // Of the 2 stones, one is discarded after one LEFT and OK, leaving 1.
        pick("OwnedCardSet", 3); // discard: how many, of 2
        open("SpendCostAction");
        key(LEFT);
        key(OK);
        assertEquals(1, n(GameRun.call(slot(bag(1), 0), "getLevel")));
    }

    @Test
    public void questsShowTheMainQuestAndBountyAndPetModesNeedAPet() throws Exception {
        newHeroInTown(0);
        menuRow(4);
        Object quests = open("QuestPanel");
        assertNull("no bounty taken", GameRun.get(quests, "questText"));
        key(RSK);
        waitGone("QuestPanel");
        // The main menu stays open on row 4 after RSK, so the OK below reopens the quest panel.
        GameRun.call(sm("getProgress"), "setBountyZone", new Object[] { i(0) }); // a bounty, as the quest NPC gives it
        key(OK);
        quests = open("QuestPanel");
        assertNotNull(GameRun.get(quests, "questText"));
        key(RSK);
        waitGone("QuestPanel");
        keys(DOWN, 1);
        key(OK);
        assertEquals("未激活宠物", message());
        // The pet row is tried again on the same menu row once the flag is set.
        GameRun.call(sm("getProgress"), "setFlag", new Object[] { Boolean.TRUE }); // the pet a story event lends (BattleScene 41)
        key(OK);
        open("PetModePanel");
        keys(DOWN, 1);
        key(OK);
        assertEquals("宠物模式切换为跟随", message());
        // After the switch to follow mode, getRank reads 1.
        assertEquals(1, hero("getRank"));
    }

    @Test
    public void learningASkillNeedsItsLevelAndClass() throws Exception {
        newHeroInTown(0);
        GameRun.call(hero(), "levelUp"); // Lv 2, one skill point
        menuRow(1);
        open("SkillPanel");
        keys(RIGHT, 2); // 冲锋, Lv 5
        key(OK);
        pick("SkillBuilder", 0);
        assertEquals("需求等级不足", message());
        key(RSK);
        waitGone("SkillBuilder");
        keys(DOWN, 1);
        keys(LEFT, 1); // 盾牌精通: a skill of the knight's first class, Lv 13
        key(OK);
        pick("SkillBuilder", 0);
        assertEquals("该技能不是本职技能，无法学习。", message());
        key(RSK);
        waitGone("SkillBuilder");

        GameRun.call(hero(), "setBranch", new Object[] { i(1) }); // the class change (GatheringMission)
        // setBranch(1) plus 11 levelUps take the hero from Lv 2 to Lv 13. The skill points become
        // 1 + 11 = 12, and one goes to 盾牌精通, leaving 11.
        for (int k = 0; k < 11; k++) GameRun.call(hero(), "levelUp");
        key(OK);
        pick("SkillBuilder", 0);
        assertTrue(message().startsWith("技能盾牌精通提升1级"));
        assertEquals(1, n(GameRun.call(GameRun.call(hero(), "getSkill", new Object[] { i(6) }), "getLevel")));
        assertEquals(11, hero("getSkillPoints"));
        for (int k = 0; k < 4; k++) assertEquals("a passive skill takes no hotkey", -1, n(GameRun.call(hero(), "getLinkedSlot", new Object[] { i(k) })));
    }

    @Test
    public void volumeStepsThroughOffLowMidHigh() throws Exception {
        titleRow(5);
        open("VolumeScreen");
        // The volume rises by 30 for each RIGHT and stops at 90, then falls by 30 for each LEFT
        // and stops at 0. The first RIGHT giving 30 means the volume starts at 0.
        int[] expect = { 30, 60, 90, 90, 60, 30, 0, 0 };
        for (int k = 0; k < 8; k++) {
            key(k < 4 ? RIGHT : LEFT);
            final int v = expect[k];
            GameRun.waitUntil("volume " + v + ", music playing only above 0", new GameRun.Check() { // on the game's thread
                public boolean ok() throws Exception {
                    Class config = GameRun.cls("unnamed.Config");
                    // The player field is set only while the volume is above 0.
                    return n(GameRun.call(config, "getVolume")) == v && (GameRun.get(config, "player") != null) == (v > 0);
                }
            }, 3000);
        }
        key(RSK);
        waitGone("VolumeScreen");
    }

    @Test
    public void helpTurnsItsSevenPages() throws Exception {
        titleRow(6);
        Object guide = open("GuideScreen");
        // LEFT on page 0 stays at 0. Seven RIGHTs stop at 6, the last of pages 0-6. Five LEFTs
        // from there reach 1.
        key(LEFT);
        assertEquals(0, n(GameRun.get(guide, "pageIndex")));
        keys(RIGHT, 7);
        assertEquals(6, n(GameRun.get(guide, "pageIndex")));
        keys(LEFT, 5);
        assertEquals(1, n(GameRun.get(guide, "pageIndex")));
        assertEquals("移动:上,下,左,右键/2,8,4,6键", new String(((char[][]) GameRun.get(GameRun.get(guide, "scrollText"), "lineChars"))[0]));
        key(RSK);
        waitGone("GuideScreen");
    }

    @Test
    public void systemMenuSavesOpensVolumeAndHelpAndGoesBackToTheTitle() throws Exception {
        // Job 1 saves to slot 1, which is checked after the save row.
        newHeroInTown(1);
        menuRow(7);
        pick("SelectMenu", 0);
        open("MenuEntry");
        // MenuEntry shows while saving. Once it is gone, the slot can be read as saved.
        waitGone("MenuEntry");
        assertTrue(((Boolean) sm("isSlotSaved", i(1))).booleanValue());
        pick("SelectMenu", 1);
        open("VolumeScreen");
        key(RSK);
        waitGone("VolumeScreen");
        pick("SelectMenu", 2);
        open("GuideScreen");
        key(RSK);
        waitGone("GuideScreen");
        pick("SelectMenu", 3);
        GameRun.waitUntil("title", new GameRun.Check() {
            public boolean ok() throws Exception {
                return GameRun.menu() != null;
            }
        }, 5000);
    }
}
