package game.soullight;

import static game.soullight.GameRun.lock;
import static game.soullight.GameRun.num;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** In a stage or the tutorial: the mini-map, the mount, the tutorial, the pause menu and the ending. */
public class FieldFeaturesTest {
    /**
     * Key code pressed as the right soft key: on a stage it opens the main menu, in the tutorial
     * the pause menu, and it also skips the story and dismisses the purchase dialog.
     */
    private static final int RSK = -7;

    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.toTitle();
    }

    @Test
    public void key7OpensTheMiniMapAndKey7ClosesIt() throws Exception {
        Object scene = enter(1, "unnamed.StageScreen");
        GameRun.key(Canvas.KEY_NUM7);
        final Object map = waitChild("unnamed.MiniMapPanel");
        assertSame(scene, GameRun.get(map, "owner"));
        assertFalse(flag("isHint"));
        // Keys count only in state 1, so pressing 7 during the open animation would not close the
        // map.
        waitUntil(map, 1);
        GameRun.key(Canvas.KEY_NUM7);
        GameRun.waitUntil("mini-map closed", new GameRun.Check() { public boolean ok() throws Exception { return child("unnamed.MiniMapPanel") == null; } }, 3000);
    }

    @Test
    public void key3RidesTheScriptMountFasterAndUntargetedUntilTheScriptEndsIt() throws Exception {
        Object scene = enter(1, "unnamed.StageScreen");
        Object hero = GameRun.call(scene, "getPlayer");
        Object mount = GameRun.get(scene, "mount");
        assertFalse(bool(mount, "isVisible"));
        GameRun.key(Canvas.KEY_NUM3); // a fresh hero owns no mount
        assertFalse(paused());
        runRow(scene, 41, new Object[0]); // the script's free mount
        assertTrue(bool(mount, "isVisible"));
        GameRun.key(Canvas.KEY_NUM3);
        assertTrue(paused());
        // Riding doubles the walk speed of 4 checked after dismounting.
        assertEquals(8, num(GameRun.call(hero, "getWalkSpeed")));
        assertFalse(bool(hero, "isTargetable")); // monsters' hits and chases skip the rider
        GameRun.key(Canvas.KEY_NUM6);
        // Lets the hero walk so the mount can be shown to follow him along x.
        Thread.sleep(300);
        assertEquals(num(GameRun.call(hero, "getX")), num(GameRun.call(mount, "getX")));
        GameRun.key(Canvas.KEY_NUM7); // no mini-map while riding
        assertNull(child("unnamed.MiniMapPanel"));
        GameRun.key(Canvas.KEY_NUM3);
        assertFalse(paused());
        assertEquals(4, num(GameRun.call(hero, "getWalkSpeed")));
        GameRun.key(Canvas.KEY_NUM3);
        assertTrue(paused());
        runRow(scene, 42, new Object[0]); // the trial ends: off the mount, the mount is offered for sale
        assertFalse(paused());
        assertNotNull(child("unnamed.PurchaseDialog"));
        GameRun.key(RSK);
        GameRun.key(Canvas.KEY_NUM3);
        assertFalse(paused());
        // Dismissing the purchase dialog buys nothing, so the mount stays unavailable and no bonus
        // flag is set.
        assertFalse(((Boolean) GameRun.call(GameRun.call(GameRun.cls("unnamed.SaveManager"), "getHero"), "hasBonusFlag")).booleanValue());
    }

    @Test
    public void tutorialTeachesAttackThenTheKey9SkillThenGoesToTown() throws Exception {
        final Object scene = enter(-1, "unnamed.TutorialForm");
        skipSpeech(scene);
        assertEquals(1, monsters(scene).size()); // "press 5 to attack" and one monster
        assertEquals(0, num(GameRun.get(scene, "stage")));
        kill(scene, monsters(scene).elementAt(0));
        skipSpeech(scene); // the shield, then "press 9"
        assertEquals(1, num(GameRun.get(scene, "stage")));
        assertEquals(3, monsters(scene).size());
        Object deck = GameRun.call(GameRun.cls("unnamed.SaveManager"), "getHero");
        assertEquals(1, num(GameRun.call(GameRun.call(deck, "getSkill", new Object[] { new Integer(0) }), "getLevel")));
        GameRun.key(Canvas.KEY_NUM9);
        GameRun.waitUntil("skill cast", new GameRun.Check() { public boolean ok() throws Exception { return num(GameRun.get(scene, "stage")) == 2; } }, 5000);
        skipSpeech(scene);
        Object town = waitScene("unnamed.WorldMap");
        assertEquals(255, num(GameRun.call(GameRun.call(town, "getPlayer"), "getX")));
        assertEquals(2, num(GameRun.call(deck, "getLevel")));
        assertEquals(6, num(GameRun.call(GameRun.call(GameRun.cls("unnamed.SaveManager"), "getProgress"), "getCurrentStep")));
    }

    @Test
    public void tutorialHoldsBackSkillsMapAndMountUntilTaught() throws Exception {
        Object scene = enter(-1, "unnamed.TutorialForm");
        skipSpeech(scene);
        GameRun.key(Canvas.KEY_NUM9); // no skill before stage 1
        assertEquals(0, num(GameRun.call(GameRun.call(scene, "getPlayer"), "getRow")));
        synchronized (lock()) {
            // Must not advance the tutorial stage before the key 9 skill is taught.
            GameRun.call(scene, "onBattleEnd"); // a finished skill action before the skill is taught
        }
        assertEquals(0, num(GameRun.get(scene, "stage")));
        GameRun.key(Canvas.KEY_NUM7);
        assertNull(child("unnamed.MiniMapPanel"));
        runRow(scene, 41, new Object[0]);
        GameRun.key(Canvas.KEY_NUM3); // even with the script mount
        assertFalse(paused());
    }

    @Test
    public void rightSoftKeyPausesWhereTheHeroCannotMoveAndGoesToTown() throws Exception {
        enter(1, "unnamed.StageScreen");
        GameRun.key(RSK);
        assertNotNull(child("unnamed.MainMenuScreen"));
        assertNull(child("unnamed.ActionMenu"));
        // In the tutorial the same key opens the pause menu instead of the main menu.
        skipSpeech(enter(-1, "unnamed.TutorialForm"));
        GameRun.key(RSK);
        Object pause = waitChild("unnamed.ActionMenu");
        waitUntil(pause, 1);
        GameRun.key(Canvas.KEY_NUM5); // back
        GameRun.waitUntil("pause closed", new GameRun.Check() { public boolean ok() throws Exception { return child("unnamed.ActionMenu") == null; } }, 3000);
        GameRun.key(RSK);
        waitUntil(waitChild("unnamed.ActionMenu"), 1);
        // Moves the selection from back down to the town entry.
        GameRun.key(Canvas.KEY_NUM8);
        GameRun.key(Canvas.KEY_NUM5); // to town
        waitScene("unnamed.WorldMap");
    }

    @Test
    public void endingPansAwayShowsTheStoryUnlocksNightmareSavesAndReturnsToTitle() throws Exception {
        final Object scene = enter(1, "unnamed.StageScreen");
        Class save = GameRun.cls("unnamed.SaveManager");
        queueRow(scene, 23, new Object[] { new Integer(100) }); // a level script's ending row
        GameRun.waitUntil("leaving", new GameRun.Check() { public boolean ok() throws Exception { return ((Boolean) GameRun.get(scene, "leaving")).booleanValue(); } }, 3000);
        // The camera is released once the scene starts leaving, so the pan no longer follows the
        // hero.
        assertNull(GameRun.get(scene, "camera"));
        GameRun.waitFor("unnamed.StoryScene", 20000);
        assertTrue(num(GameRun.call(scene, "getY")) >= 300); // panned up, then slid off the screen
        assertEquals(1, num(GameRun.get(GameRun.screen(), "chapter")));
        GameRun.key(RSK); // skip
        assertEquals(1, num(GameRun.call(save, "getUnlockedDifficulty", new Object[] { new Integer(0) })));
        waitChild("unnamed.BackCommand");
        // Clearing the unlock in memory and reloading the slots shows the ending wrote it to
        // storage, not just to memory.
        GameRun.call(save, "setUnlockedDifficulty", new Object[] { new Integer(0), new Integer(0) });
        GameRun.call(save, "loadSlots");
        assertEquals(1, num(GameRun.call(save, "getUnlockedDifficulty", new Object[] { new Integer(0) })));
        GameRun.key(Canvas.KEY_NUM5);
        GameRun.waitFor("unnamed.LoadingScreen", 5000);
    }

    @Test
    public void theLastStagesBossFallingEndsTheChapter() throws Exception {
        Object scene = enter(1, "unnamed.StageScreen");
        queueRow(scene, 1, new Object[] { new Integer(83), new Integer(0), new Integer(256), new Integer(300) }); // warp to the last stage
        GameRun.waitUntil("stage 83", new GameRun.Check() { public boolean ok() throws Exception {
            return num(GameRun.call(GameRun.call(GameRun.call(GameRun.cls("unnamed.GameController"), "getInstance"), "getScene"), "getId")) == 83; } }, 10000);
        // The warp replaces the scene, so the old reference is dropped and the new stage fetched.
        scene = waitScene("unnamed.StageScreen");
        // A final copy for the anonymous Check, since scene is reassigned.
        final Object stage = scene;
        GameRun.waitUntil("the boss", new GameRun.Check() { public boolean ok() throws Exception { return GameRun.get(stage, "boss") != null; } }, 5000);
        Object boss = GameRun.get(scene, "boss");
        assertEquals("unnamed.BossMonster", boss.getClass().getName()); // spawned by the stage's script
        kill(scene, boss);
        GameRun.waitFor("unnamed.StoryScene", 20000);
        assertEquals(1, num(GameRun.get(GameRun.screen(), "chapter")));
        GameRun.key(RSK);
        waitChild("unnamed.BackCommand");
        GameRun.key(Canvas.KEY_NUM5);
        GameRun.waitFor("unnamed.LoadingScreen", 5000);
    }

    @Test
    public void endingUnlocksDifficultiesInOrderAndStopsAtHell() throws Exception {
        Class save = GameRun.cls("unnamed.SaveManager");
        // Ending at difficulty 0 unlocks 1, at 1 unlocks 2, and at 2 stays at 2, the highest.
        int[] expected = { 1, 2, 2 };
        for (int slot = 0; slot < 3; slot++) {
            GameRun.call(save, "initSlot", new Object[] { new Integer(0) });
            GameRun.call(save, "setDifficulty", new Object[] { new Integer(slot) });
            GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createStoryScene", new Object[] { new Integer(1) }) });
            GameRun.waitFor("unnamed.StoryScene", 5000);
            GameRun.key(RSK);
            assertEquals(expected[slot], num(GameRun.call(save, "getUnlockedDifficulty", new Object[] { new Integer(0) })));
            // Only slot 0 played the ending, so slot 1 must stay locked.
            assertEquals(0, num(GameRun.call(save, "getUnlockedDifficulty", new Object[] { new Integer(1) })));
            waitChild("unnamed.BackCommand");
            GameRun.key(RSK);
            GameRun.waitFor("unnamed.LoadingScreen", 5000);
        }
    }

    // ---- helpers ----

    /** A new knight at normal difficulty enters scene id as the game does (SoulLight.createDialog), once the scene has started. */
    private static Object enter(int id, final String sceneClass) throws Exception {
        // Every test resets slot 0 to a new knight, so tests don't depend on each other's order.
        GameRun.call(GameRun.cls("unnamed.SaveManager"), "initSlot", new Object[] { new Integer(0) });
        GameRun.call(GameRun.cls("unnamed.Config"), "setScreen", new Object[] { GameRun.call(GameRun.cls("game.soullight.SoulLight"), "createGameController", new Object[] { new Integer(id) }) });
        return waitScene(sceneClass);
    }

    private static Object waitScene(final String sceneClass) throws Exception {
        // A one-element array lets the anonymous Check hand back the scene it found, since
        // captured locals must be final.
        final Object[] found = new Object[1];
        GameRun.waitUntil(sceneClass, new GameRun.Check() {
            public boolean ok() throws Exception {
                Object c = GameRun.call(GameRun.cls("unnamed.GameController"), "getInstance");
                // A controller left over from before doesn't count until it is the shown screen
                // again, so the wait keeps polling instead of returning a stale scene.
                Object s = c == null || GameRun.screen() != c ? null : GameRun.call(c, "getScene");
                found[0] = s;
                // State 0 marks a scene that has started, so keys sent after this reach a running
                // scene.
                return s != null && s.getClass().getName().equals(sceneClass) && num(GameRun.get(s, "state")) == 0;
            }
        }, 10000);
        return found[0];
    }

    private static Object child(String cls) throws Exception {
        Object screen = GameRun.screen();
        // Scans from the highest index down, so when several children share the class the last one
        // wins.
        for (int i = num(GameRun.call(screen, "getChildCount")) - 1; i >= 0; i--) {
            Object w = GameRun.call(screen, "getChild", new Object[] { new Integer(i) });
            if (w.getClass().getName().equals(cls)) return w;
        }
        return null;
    }

    private static Object waitChild(final String cls) throws Exception {
        GameRun.waitUntil(cls, new GameRun.Check() { public boolean ok() throws Exception { return child(cls) != null; } }, 3000);
        return child(cls);
    }

    /** Waits for a panel's open animation to end (Scene state 1 takes keys). */
    private static void waitUntil(final Object panel, final int state) throws Exception {
        GameRun.waitUntil("panel state " + state, new GameRun.Check() { public boolean ok() throws Exception { return num(GameRun.call(panel, "getState")) == state; } }, 3000);
    }

    /** Queues a script row as a level's script does and waits until the scene has run it. */
    private static void runRow(final Object scene, int type, Object[] values) throws Exception {
        queueRow(scene, type, values);
        // The scene has run the row once its queue is empty.
        GameRun.waitUntil("row " + type, new GameRun.Check() { public boolean ok() throws Exception { return !bool(scene, "hasPending"); } }, 3000);
    }

    private static void queueRow(Object scene, int type, Object[] values) throws Exception {
        Constructor k = GameRun.cls("unnamed.DataRow").getConstructor(new Class[] { byte.class, Object[].class });
        // Queued under the game's lock so the row doesn't interleave with a frame reading the
        // queue.
        synchronized (lock()) {
            GameRun.call(scene, "queue", new Object[] { k.newInstance(new Object[] { new Byte((byte) type), values }) });
        }
    }

    /** Presses OK until the scene's speech rows are done and it is idle again. */
    private static void skipSpeech(final Object scene) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Gives the scene time to queue its speech rows; checked at once, hasPending could still
        // be false and the loop would press nothing.
        Thread.sleep(1200);
        // Stops once the controller is gone or shows another scene, so OK presses don't leak into
        // the town or the next stage.
        while (bool(scene, "hasPending") && GameRun.call(GameRun.cls("unnamed.GameController"), "getInstance") != null
                && GameRun.call(GameRun.call(GameRun.cls("unnamed.GameController"), "getInstance"), "getScene") == scene) {
            if (System.currentTimeMillis() > end) throw new AssertionError("speech did not end");
            GameRun.key(Canvas.KEY_NUM5);
        }
        Thread.sleep(200);
    }

    /** The hero's hits, as the battle deals them, until the monster dies. */
    private static void kill(Object scene, Object monster) throws Exception {
        Object hero = GameRun.call(scene, "getPlayer");
        // Capped at 50 hits, about five seconds, so a monster that never dies fails the assert
        // below instead of hanging.
        for (int i = 0; i < 50 && bool(monster, "isAlive"); i++) {
            synchronized (lock()) {
                GameRun.call(monster, "onDamaged", new Object[] { hero, new Integer(100000), Boolean.FALSE });
            }
            Thread.sleep(100);
        }
        assertFalse(bool(monster, "isAlive"));
    }

    private static Vector monsters(Object scene) throws Exception {
        return (Vector) GameRun.call(scene, "getMonsters");
    }

    private static boolean paused() throws Exception {
        return bool(GameRun.cls("unnamed.BattleScene"), "isRiding");
    }

    private static boolean flag(String name) throws Exception {
        return bool(GameRun.call(GameRun.cls("unnamed.SaveManager"), "getFlags"), name);
    }

    private static boolean bool(Object target, String method) throws Exception {
        return ((Boolean) GameRun.call(target, method)).booleanValue();
    }
}
