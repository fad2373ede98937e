/*
 * Timed battle mission in which a quota of units must be removed before a countdown ends. The
 * difficulty index picks a row of missionTable, which gives the spawn kind, the quota and the time
 * limit. While phase is 0, update drives the SpawnController and the timer, and each removed unit
 * counts toward the quota. Reaching the quota records progress, may set the hero's branch and
 * hands off to a RestoreStateHandler; running out of time shows a banner. Either outcome moves
 * phase to 1, which stops spawning, counting and the timer overlay.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GatheringMission extends BattleScene
{
    /**
     * Rows are indexed by difficulty 0 to 3. The columns are spawn kind, unit quota and time limit
     * in seconds.
     */
    private static final int[][] missionTable;
    /**
     * 0 while the mission runs and 1 once it has ended by quota or timeout; nothing sets it back
     * to 0.
     */
    private int phase;
    private CountTimer timer;
    private SpawnController spawner;
    private int difficulty;
    /**
     * Units removed during phase 0. The overlay shows quota minus this, floored at 0.
     */
    private int progress;
    private Image icon;
    /**
     * Paints left on the alternate icon frame after a removal: set to 4 and lowered by one per
     * overlay paint.
     */
    private int flash;

    public GatheringMission(final GameController gameController, final int level, final int tile, final int map, final int difficulty) {
        super(gameController, level, tile, map);
        this.difficulty = difficulty;
        (this.timer = new CountTimer(GatheringMission.missionTable[difficulty][2] * 1000, false)).setVisible(true);
        this.timer.setPosition(0, 0);
        BattleScene.setRiding(false);
        this.icon = Resources.loadImage("ui/kuloutou.png");
        gameController.getOverlay().addChild(new SlideBanner(0, 10));
    }

    protected final void update() {
        super.update();
        if (this.phase == 0) {
            // The spawner exists only after onBattleBegin, and spawning is skipped while
            // hasPending() is true.
            if (!this.hasPending() && this.spawner != null) {
                this.spawner.spawn();
            }
            this.timer.update();
            // On timeout the timer is clamped to 0 and stopped, an end banner is added, and phase
            // moves to 1 so no later removal counts.
            if (this.timer.getTime() <= 0) {
                this.timer.reset(0);
                this.timer.stop();
                this.getController().getOverlay().addChild(new SlideBanner(2, 20));
                this.phase = 1;
            }
        }
    }

    public final boolean canToggleMount() {
        return false;
    }

    /**
     * Every spawn in this mission uses the same kind from the table, for example kind 8 at
     * difficulty 2.
     */
    public final int rollSpawnKind() {
        return GatheringMission.missionTable[this.difficulty][0];
    }

    /**
     * hasBoss and canUseItem both just report whether phase is still 0. SpawnController.tickDown
     * reads canUseItem, so its limit is not lowered while the mission runs.
     */
    public final boolean hasBoss() {
        if (this.phase == 0) {
            return true;
        }
        return false;
    }

    public final boolean canUseItem() {
        if (this.phase == 0) {
            return true;
        }
        return false;
    }

    public final int getEliteChance() {
        return 0;
    }

    public final int getMonsterLevel() {
        return 5;
    }

    /**
     * At most 10 spawned units are out at once, because SpawnController's count drops again on
     * each tickDown.
     */
    public final int getSpawnLimit() {
        return 10;
    }

    public final void createDoors() {
    }

    protected final void paintOverlay(final OffsetGraphics g) {
        super.paintOverlay(g);
        if (this.phase == 0) {
            this.timer.paint(g);
            int iconX;
            if (this.flash == 0) {
                iconX = 0;
            }
            else {
                iconX = 15;
            }
            // Draws a 15x18 region of the icon, taking the second frame at x=15 while flash is
            // non-zero.
            g.drawImageRegion(this.icon, iconX, 0, 15, 18, 0, 2, 44, 20);
            g.setColor(16711680);
            // With a quota of 30 and 12 removed this draws x18.
            UiRenderer.drawColoredText(g, new StringBuffer().append("x").append(Math.max(0, GatheringMission.missionTable[this.difficulty][1] - this.progress)).toString(), 20, 44, 20);
            // Floored at 0, so the highlight lasts four overlay paints after a removal.
            --this.flash;
            this.flash = Math.max(0, this.flash);
        }
    }

    public final void onBattleBegin() {
        // The spawner is created only at battle start, and update tolerates it being null before
        // then.
        this.spawner = new SpawnController(this);
    }

    public final void onMonsterKilled(final Effect effect) {
    }

    public final void removeUnit(final Actor actor) {
        // Counting happens after the parent has removed the unit, and only in phase 0.
        super.removeUnit(actor);
        if (this.phase == 0) {
            ++this.progress;
            this.flash = 4;
            // Frees a spawner slot and restarts its delay at 4 to 8 ticks, so a replacement can
            // appear.
            this.spawner.tickDown();
            // Exact equality is enough because progress rises by one per removal and counting
            // stops once phase becomes 1.
            if (this.progress == GatheringMission.missionTable[this.difficulty][1]) {
                // Difficulties 0 and 1 pass 0 as the first setStep argument and difficulties 2 and
                // 3 pass 10, all with 13.
                if (this.difficulty != 0 && this.difficulty != 1) {
                    SaveManager.getProgress().setStep(10, 13);
                }
                else {
                    SaveManager.getProgress().setStep(0, 13);
                }
                // The branch is set only while it is still 0: difficulties 0 and 2 choose branch
                // 1, and difficulties 1 and 3 choose branch 2.
                switch (this.difficulty) {
                    case 0: {
                        if (SaveManager.getHero().getBranch() == 0) {
                            SaveManager.getHero().setBranch(1);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (SaveManager.getHero().getBranch() == 0) {
                            SaveManager.getHero().setBranch(1);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (SaveManager.getHero().getBranch() == 0) {
                            SaveManager.getHero().setBranch(2);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (SaveManager.getHero().getBranch() == 0) {
                            SaveManager.getHero().setBranch(2);
                            break;
                        }
                        break;
                    }
                }
                // Ending the phase before the handler is added keeps any later removal from
                // counting again.
                this.phase = 1;
                this.getController().getOverlay().addChild(new RestoreStateHandler(this, 1, 40));
            }
        }
    }

    static {
        missionTable = new int[][] { { 3, 30, 150 }, { 2, 30, 150 }, { 8, 30, 150 }, { 11, 30, 150 } };
    }
}
