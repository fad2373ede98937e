/*
 * A mount sprite with two attack rows: row 2 hits a 64x64 zone on its facing side at frame 2, and
 * row 5, started by onFire, drops a ground effect and then at frame 2 spawns 24 shield sprites in
 * three rings ahead of it. onDealtDamage applies hurt and knock-back by row, and a stun for row 2
 * alone. When row 5 ends the sprite goes idle and picks its next action.
 */
package unnamed;

/**
 * Magic bolt projectile - knocks targets back; in state 5 it releases
 * rings of shield sprites around its facing point.
 */
public final class MagicBoltSprite extends Mount {
    public MagicBoltSprite(BattleScene scene, int kind, int level) {
        super(scene, kind, level);
        setContentSize(20, 10);
    }

    /**
     * Only row 5 is handled here; every other row keeps the parent's end-of-row behaviour.
     */
    protected final void onEnd(int row) {
        switch (row) {
            case 5:
                idle();
                pickAction();
                break;

            default:
                super.onEnd(row);
        }

    }

    public final void onFire() {
        setRow(5);
    }

    public final void onDealtDamage(Actor target, int damage,
                                  boolean crit) {
        // Knock-back uses the angle from this sprite to the target, so targets are pushed away
        // from it; row 2 also stuns for 2000 / Config.frameMillis, while row 5 only hurts and
        // pushes.
        switch (getRow()) {
            case 2:
                target.setHurt(8);
                target.knockBack(8, 1,
                        MathUtil.angleBetween(getX(), getY(),
                                target.getX(), target.getY()));
                target.setStun(2000 / Config.frameMillis);
                break;

            case 5:
                target.setHurt(4);
                target.knockBack(8, 1,
                        MathUtil.angleBetween(getX(), getY(),
                                target.getX(), target.getY()));
        }

    }

    protected final void onFrameChange(int frame) {
        ShieldSprite shield;
        switch (getRow()) {
            case 2:
                if (frame == 2) {
                    getGame().setShake(6);
                    getGame().addGroundEffect((byte) 33,
                            getX(), getY() + 1, 0, 0);
                    // The 64x64 zone on the facing side is resolved once, on frame 2, as a melee
                    // hit.
                    Rect area = sideZone(0,
                            getDir(), 64, 64);
                    TargetSlot slot = createHit(100,
                            0);
                    getGame().resolveMeleeHit(
                            slot, area);
                }
                break;

            case 5:
                if (frame == 0) {
                    getGame().addGroundEffect((byte) 17,
                            getX(), getY() - getBodyHeight(), 0, 0);
                }
                if (frame == 2) {
                    getGame().setShake(8);
                    // The ring centre lies 32 pixels ahead along the facing angle dir * 90.
                    // Because * binds before >>, (32 * trig) >> 10 brings the fixed-point trig
                    // value back to pixels.
                    int centerX = getX()
                            + (32 * MathUtil.cos(getDir() * 90) >> 10);
                    int centerY = getY()
                            + (32 * MathUtil.sin(getDir() * 90) >> 10);
                    // One TargetSlot is shared by all 24 shields, so they all report through the
                    // same hit.
                    TargetSlot slot = createHit(0,
                            10);

                    // 三圈, 每圈八个方向
                    for (int ring = 0; ring < 3; ++ring) {
                        // The radii are 24, 48 and 72, with eight points 45 degrees apart on each
                        // ring.
                        int radius = 24 + ring * 24;

                        for (int step = 0; step < 8; ++step) {
                            int angle = step * 45;
                            int x = centerX + (radius * MathUtil.cos(angle) >> 10);
                            int y = centerY + (radius * MathUtil.sin(angle) >> 10);
                            getGame().addEffect((byte) 4,
                                    x, y, 0,
                                    ring << 1);

                            shield = new ShieldSprite(this, slot, x,
                                    y, 0);
                            // Effect and shield delays of 0, 2 and 4 (ring << 1) make the outer
                            // rings appear later.
                            shield.setDelay(ring << 1);
                            getGame().getTopLayer().addChild(shield);
                        }
                    }

                    getGame().setShake(6);
                }
        }

    }
}
