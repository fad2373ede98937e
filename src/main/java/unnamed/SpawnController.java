/*
 * Paces monster spawning for a BattleScene. The scene calls spawn once per update. After a tick
 * delay, spawn places one unit of the scene's chosen kind near the centre of a random spawn
 * rectangle, as long as count is below limit. GatheringMission calls tickDown on each removal to
 * free a slot and restart the delay. reset and pause stop spawning for good, since nothing clears
 * paused.
 */
package unnamed;

import java.util.Vector;

public final class SpawnController
{
    private BattleScene owner;
    private int limit;
    private int count;
    private Vector spawnPoints;
    private int delay;
    private boolean paused;

    public SpawnController(final BattleScene owner) {
        this.owner = owner;
        this.spawnPoints = owner.collectPassive(0);
        this.delay = 4;
        this.limit = owner.getSpawnLimit();
    }

    public final int getLimit() {
        return this.limit;
    }

    public final void tickDown() {
        --this.count;
        // When the scene disallows items, the limit shrinks as well, so each removal permanently
        // lowers how many can be spawned.
        if (!this.owner.canUseItem()) {
            --this.limit;
        }
        this.delay = MathUtil.randomRange(4, 8);
    }

    public final void reset() {
        this.limit = (this.count = 0);
        this.paused = true;
    }

    public final void spawn() {
        if (this.paused) {
            return;
        }
        if (this.delay > 0) {
            --this.delay;
            return;
        }
        if (this.count < this.limit) {
            // The spawn point list must be non-empty here. A rect at (100,40) sized 32x16 has its
            // centre at (116,48), and the unit lands within 8 pixels of that.
            final ScreenRect screenRect = (ScreenRect) this.spawnPoints.elementAt(MathUtil.randomInt(this.spawnPoints.size()));
            final int centerX = screenRect.x + (screenRect.width >> 1);
            final int centerY = screenRect.y + (screenRect.height >> 1);
            final int spawnX = MathUtil.randomRange(centerX - 8, centerX + 8);
            final int spawnY = MathUtil.randomRange(centerY - 8, centerY + 8);
            final int monsterType = this.owner.rollSpawnKind();
            final SkillAttackEvent skillAttackEvent = new SkillAttackEvent(this.owner, monsterType, spawnX, spawnY);
            this.owner.getUnitLayer().addChild(skillAttackEvent);
            ++this.count;
            this.delay = MathUtil.randomRange(4, 8);
        }
    }

    public final void pause() {
        this.paused = true;
    }
}
