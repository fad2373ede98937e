/*
 * A Tower entity whose hit lands on animation frame 1. It damages monsters when its body is a
 * PlayerUnit and the hero otherwise, flashing the screen. Each target it hits is hurt, knocked
 * back along the facing direction, and the screen shakes.
 */
package unnamed;

// 射击状态实体
public final class ShootState extends Tower {
    /**
     * Remaps index modulo 4: 0 becomes 2, 1 becomes 3, 2 becomes 0 and 3 becomes 1.
     */
    private static final int[] TURN_INDEX = {
        2, 3, 0, 1
    };

    public ShootState(Actor body, int offsetX, int offsetY, int index, int dir) {
        super(body, offsetX, offsetY, TURN_INDEX[index % TURN_INDEX.length], dir);
    }

    public final void onFrameChange(int frame) {
        if (frame == 1) { // 命中结算
            if (getBody() instanceof PlayerUnit) {
                getGame().applySkillHitToMonsters(this, getTarget(), getArea());
            } else {
                getGame().applySkillHitToHero(this, getTarget(), getArea());
            }
            getGame().setFlashFrames(2);
        }
    }

    public final void onHit(Actor target) {
        setDelay(1);
        target.setHurt(4);
        target.knockBack(2, 1, getDir() * 90);
        getGame().setShake(1);
    }
}
