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
        this.limit = owner.getRewardGold();
    }

    public final int getLimit() {
        return this.limit;
    }

    public final void tickDown() {
        --this.count;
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
            final ScreenRect screenRect = (ScreenRect) this.spawnPoints.elementAt(MathUtil.randomInt(this.spawnPoints.size()));
            final int n = screenRect.x + (screenRect.width >> 1);
            final int n2 = screenRect.y + (screenRect.height >> 1);
            final int randomRange = MathUtil.randomRange(n - 8, n + 8);
            final int randomRange2 = MathUtil.randomRange(n2 - 8, n2 + 8);
            final BattleScene owner = this.owner;
            final int rollDamage = owner.rollDamage();
            final SkillAttackEvent skillAttackEvent = new SkillAttackEvent(owner, rollDamage, randomRange, randomRange2);
            this.owner.getLayer1().addChild(skillAttackEvent);
            ++this.count;
            this.delay = MathUtil.randomRange(4, 8);
        }
    }

    public final void pause() {
        this.paused = true;
    }
}
