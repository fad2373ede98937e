package game.soullight;

import static game.soullight.GameMenuTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Saving (the system menu, autosaves) into the record store "SoulLight", and loading from the title's row 1. */
public class SaveLoadTest {
    /**
     * Each test reuses one game started at its title menu, so tests must leave the game where the
     * next one can take over.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.toTitle();
    }

    /** The bytes a save writes for the hero, both bags, the progress and the level records (rec 3/4). */
    static byte[] saved() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        for (int k = 0; k < 2; k++) GameRun.call(bag(k), "save", new Object[] { out });
        GameRun.call(sm("getProgress"), "save", new Object[] { out });
        GameRun.call(sm("getLevelStats"), "save", new Object[] { out });
        GameRun.call(hero(), "save", new Object[] { out });
        return b.toByteArray();
    }

    /** RSK, system, save: MenuEntry "保存记录中..." runs SaveManager.saveAll. */
    static void saveFromMenu() throws Exception {
        // Row 7 of the main menu, then entry 0 of the system menu, is the save. The right soft key
        // backs out of the system menu only after MenuEntry has closed.
        menuRow(7);
        pick("SelectMenu", 0);
        open("MenuEntry");
        waitGone("MenuEntry");
        key(RSK);
        waitGone("SelectMenu");
    }

    /** Title row 1, the hero's slot, a difficulty, then MenuOption "读取记录中..." loads it and opens the town. */
    static void loadFromTitle(int job, int difficulty) throws Exception {
        titleRow(1);
        Object slots = open("DifficultySelectScreen");
        // One press moves the slot cursor. UP lands on slot 0 and DOWN on slot 1, and the assert
        // checks it landed on the hero's slot.
        keys(job == 0 ? UP : DOWN, 1);
        assertEquals(job, n(GameRun.get(slots, "selectedSlot")));
        key(OK);
        Object list = open("OptionMenuPanel");
        // Difficulty rows count down from row 0, so difficulty 1 takes one press.
        keys(DOWN, difficulty);
        assertEquals(difficulty, n(GameRun.get(list, "selected")));
        key(OK);
        open("MenuOption");
        // The load is done once the controller is the current screen and has built its scene. This
        // can take up to 10 s.
        GameRun.waitUntil("town", new GameRun.Check() {
            public boolean ok() throws Exception {
                Object c = GameRun.call(GameRun.cls("unnamed.GameController"), "getInstance");
                return GameRun.screen() == c && GameRun.call(c, "getScene") != null;
            }
        }, 10000);
    }

    @Test
    public void saveThenLoadGivesBackTheSameHero() throws Exception {
        newHeroInTown(0);
        Object h = hero();
        GameRun.call(h, "addGold", new Object[] { i(2345) });
        for (int k = 0; k < 3; k++) GameRun.call(h, "levelUp");
        GameRun.call(h, "raiseStat", new Object[] { i(1) });
        GameRun.call(h, "upgradeSkill", new Object[] { i(0) });
        GameRun.call(h, "linkSkill", new Object[] { i(0) });
        GameRun.call(h, "setLinkedSlot", new Object[] { i(3), new Byte((byte) 2) });
        GameRun.call(h, "setEquippedSlot", new Object[] { i(0), i(give(GameRun.call(GameRun.cls("unnamed.GameItem"), "newWeapon", new Object[] { i(1) }))) });
        GameRun.call(h, "recalculate", new Object[] { Boolean.FALSE });
        give(item(4, 2, 3));
        give(item(3, 5, 1));
        GameRun.call(h, "addExp", new Object[] { i(7) });
        GameRun.call(h, "addStamina", new Object[] { i(-3) }); // neighbours in the record differ, so a misread shows
        GameRun.call(h, "addEnergy", new Object[] { i(-6) });
        GameRun.call(h, "addTrainingBonus", new Object[] { i(0), i(0) });
        // HP is left 9 below the maximum so that a load which refilled it would change the bytes.
        GameRun.call(h, "setHp", new Object[] { i(hero("computeMaxHp") - 9) });
        GameRun.call(h, "unlockTitle", new Object[] { i(2), Boolean.TRUE });
        GameRun.call(h, "setTitle", new Object[] { i(2) });
        GameRun.call(h, "setRank", new Object[] { i(2) });
        GameRun.call(h, "addRecord", new Object[] { i(1) });
        GameRun.call(sm("getProgress"), "setStep", new Object[] { i(3), i(2) });
        GameRun.call(sm("getProgress"), "unlock", new Object[] { i(4) });
        GameRun.call(sm("getProgress"), "setBountyZone", new Object[] { i(1) });
        GameRun.call(sm("getFlags"), "clearHint");
        // Gold is read after every change and before the save: this is the value the load must
        // give back.
        int gold = n(GameRun.call(h, "getGold"));
        // This snapshot is taken before saving so it can be compared with what the load rebuilds.
        byte[] before = saved();
        saveFromMenu();
        assertTrue(((Boolean) sm("isSlotSaved", i(0))).booleanValue());
        // The hero starts at level 1, and three levelUp calls make 4.
        assertEquals(4, n(sm("getSlotHeroLevel", i(0))));

        GameRun.call(h, "addGold", new Object[] { i(-1000) }); // spent after the save: the load must undo it
        // This bag slot is emptied after the save; only the load can fill it again.
        GameRun.call(slot(bag(1), 0), "reset");
        loadFromTitle(0, 0);
        // A load builds a new Hero, so comparing against h would test nothing.
        assertTrue("a new Hero was read", hero() != h);
        assertEquals(gold, hero("getGold"));
        assertEquals(4, hero("getLevel"));
        assertEquals(6, n(((byte[]) GameRun.call(hero(), "getEquippedSlots"))[0]));
        assertEquals(4, n(GameRun.call(slot(bag(1), 0), "getType")));
        assertEquals(3, n(GameRun.call(slot(bag(1), 0), "getLevel")));
        assertEquals(0, n(GameRun.call(hero(), "getLinkedSlot", new Object[] { i(0) })));
        assertEquals(2, n(GameRun.call(hero(), "getLinkedSlot", new Object[] { i(3) })));
        assertEquals(1, n(GameRun.call(sm("getProgress"), "getBountyZone")));
        // The byte comparison covers every saved field, including the ones not asserted one by one
        // above.
        assertArrayEquals("hero, bags, progress and records as saved", before, saved());

        // Slots are read again from the store so the hint flag cleared before the save must come
        // back cleared.
        sm("loadSlots"); // what the game reads at start-up
        assertFalse(((Boolean) GameRun.call(sm("getFlags"), "isHint")).booleanValue());
        assertTrue(((Boolean) sm("isSlotSaved", i(0))).booleanValue());
    }

    @Test
    public void anEmptySlotIsRefusedAndOnlyReachedDifficultiesLoad() throws Exception {
        newHeroInTown(0);
        sm("saveAll");
        titleRow(1);
        open("DifficultySelectScreen");
        assertFalse(((Boolean) sm("isSlotSaved", i(1))).booleanValue());
        // One DOWN press selects slot 1. That slot is unsaved, so OK must not open the difficulty
        // list.
        keys(DOWN, 1); // the mage's slot: no save
        key(OK);
        // Nothing can be waited for when nothing opens, so the test sleeps, then checks that
        // nothing did.
        Thread.sleep(500);
        assertNull(find("OptionMenuPanel"));
        keys(UP, 1);
        key(OK);
        open("OptionMenuPanel");
        keys(DOWN, 1); // 噩梦难度, not reached
        key(OK);
        Thread.sleep(500);
        assertNull(find("MenuOption"));
        key(RSK);
        waitGone("OptionMenuPanel");
        key(RSK);
        waitGone("DifficultySelectScreen");

        // the end of the normal game (StoryScene 1) opens 噩梦难度 and autosaves
        GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createStoryScene", new Object[] { i(1) }) });
        GameRun.waitFor("unnamed.StoryScene", 5000);
        key(RSK); // 跳过
        assertTrue(text(open("BackCommand")).startsWith("普通难度游戏已通关"));
        key(OK);
        // Slots are read again to see what the story scene's autosave wrote.
        sm("loadSlots");
        // Slot 0 has now reached difficulty 1, which is what lets the load below pick it.
        assertEquals(1, n(sm("getUnlockedDifficulty", i(0))));
        loadFromTitle(0, 1);
        assertEquals(1, n(sm("getDifficulty")));
    }

    @Test
    public void theWarehouseIsKeptAcrossHeroes() throws Exception {
        newHeroInTown(0);
        Object store = sm("getStorageBag", i(1));
        GameRun.call(store, "setSlot", new Object[] { item(5, 3, 7), i(4) });
        saveFromMenu();
        // The warehouse slot is cleared only in memory after the save, so only a reload from the
        // store can bring the item back.
        GameRun.call(store, "setSlot", new Object[] { item(0, 0, 0), i(4) });
        newHeroInTown(1); // the other hero's new game keeps the warehouse
        sm("loadStorage"); // what the game reads at start-up
        Object kept = GameRun.call(sm("getStorageBag", i(1)), "getSlot", new Object[] { i(4) });
        assertEquals(5, n(GameRun.call(kept, "getType")));
        assertEquals(3, n(GameRun.call(kept, "getIndex")));
        assertEquals(7, n(GameRun.call(kept, "getLevel")));
    }

    @Test
    public void openingAChestAndEnhancingAutosave() throws Exception {
        newHeroInTown(0);
        give(item(4, 2, 2)); // two chests
        menuRow(3);
        open("InventoryPanel2");
        keys(DOWN, 4);
        key(OK);
        pick("OwnedCardSet", 1); // use
        open("GainItemTask");
        assertTrue(message().startsWith("获得了"));
        sm("loadSlot", i(0)); // what was written to rec 3
        // The stack of two chests is down to one in what was written.
        assertEquals(1, n(GameRun.call(slot(bag(1), 0), "getLevel")));
        assertEquals(3, n(GameRun.call(slot(bag(1), 1), "getType")));
        key(RSK);
        waitGone("InventoryPanel2");
        key(RSK);
        waitGone("MainMenuScreen");

        // the blacksmith's enhance (LocationMenu opens EquipmentPanel mode 3)
        int gold = hero("getGold");
        // The cost is read before enhancing, because the enhance changes it.
        int cost = n(GameRun.call(slot(bag(0), 0), "getUpgradeCost"));
        GameRun.call(GameRun.screen(), "addChild", new Object[] { GameRun.cls("unnamed.EquipmentPanel").getConstructors()[0].newInstance(new Object[] { null, new Byte((byte) 3), null }) });
        open("EquipmentPanel");
        key(OK);
        pick("OwnedCardSet", 1); // enhance
        open("SkillUpgradeAction");
        key(OK);
        open("EnhanceAction");
        message();
        // The slot is reloaded so the gold comes from the autosave, not from memory.
        sm("loadSlot", i(0));
        assertEquals(gold - cost, hero("getGold"));
    }
}
