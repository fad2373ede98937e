package unnamed;

/**
 * Magic bolt projectile - knocks targets back; in state 5 it releases
 * rings of shield sprites around its facing point.
 */
public final class MagicBoltSprite extends Mount {
    public MagicBoltSprite(BattleScene scene, int x, int y) {
        super(scene, x, y);
        setContentSize(20, 10);
    }

    protected final void handleState(int state) {
        switch (state) {
            case 5:
                resetAnimation();
                playAction();
                break;

            default:
                super.handleState(state);
        }

    }

    public final void onFire() {
        setActionState(5);
    }

    public final void onTargetHit(Actor target, int damage,
                                  boolean isFirstHit) {
        switch (getActionState()) {
            case 2:
                target.applyHit(8);
                target.knockBack(8, 1,
                        MathUtil.angleBetween(getX(), getY(),
                                target.getX(), target.getY()));
                target.setStunTime(2000 / Config.frameInterval);
                break;

            case 5:
                target.applyHit(4);
                target.knockBack(8, 1,
                        MathUtil.angleBetween(getX(), getY(),
                                target.getX(), target.getY()));
        }

    }

    protected final void spawnBurst(int type) {
        ShieldSprite shield;
        switch (getActionState()) {
            case 2:
                if (type == 2) {
                    getBattleScene().shakeScreen(6);
                    getBattleScene().addGroundEffect((byte) 33,
                            getX(), getY() + 1, 0, 0);
                    Rect area = getAttackArea(0,
                            getDirection(), 64, 64);
                    TargetSlot slot = createHit(100,
                            0);
                    getBattleScene().dealDamage(
                            slot, area);
                }
                break;

            case 5:
                if (type == 0) {
                    getBattleScene().addTopEffect((byte) 17,
                            getX(), getY() - getBodyHeight(), 0, 0);
                }
                if (type == 2) {
                    getBattleScene().shakeScreen(8);
                    int centerX = getX()
                            + (32 * MathUtil.cos(getDirection() * 90) >> 10);
                    int centerY = getY()
                            + (32 * MathUtil.sin(getDirection() * 90) >> 10);
                    TargetSlot slot = createHit(0,
                            10);

                    // 三圈, 每圈八个方向
                    for (int ring = 0; ring < 3; ++ring) {
                        int radius = 24 + ring * 24;

                        for (int step = 0; step < 8; ++step) {
                            int angle = step * 45;
                            int x = centerX + (radius * MathUtil.cos(angle) >> 10);
                            int y = centerY + (radius * MathUtil.sin(angle) >> 10);
                            getBattleScene().addEffect((byte) 4,
                                    x, y, 0,
                                    ring << 1);

                            shield = new ShieldSprite(this, slot, x,
                                    y, 0);
                            shield.setDelay(ring << 1);
                            getBattleScene().getSpriteLayer().add(shield);
                        }
                    }

                    getBattleScene().shakeScreen(6);
                }
        }

    }
}
