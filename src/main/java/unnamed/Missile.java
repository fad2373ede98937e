/*
 * A chain of explosions launched by a Monster. Each Missile detonates on frame 1, triggering its
 * hit, shaking the screen and adding an effect. On frame 2 it spawns the next link speed units
 * further along angle, with one fewer remaining. A starting count of 7 therefore yields eight
 * blasts in a line.
 */
package unnamed;

public final class Missile extends Tower {
    private int speed;
    private int angle;
    private int remaining;
    
    public Missile(Actor owner, TargetSlot target, int x, int y, int dirX, int speed, int angle, int remaining) {
        super(owner.getGame(), x, y, 0);
        this.setBody(owner);
        this.setTarget(target);
        this.setArea(new Rect(x, y, 20, 20));
        
        this.speed = speed;
        this.angle = angle;
        this.remaining = remaining;
    }
    
    protected final void onFrameChange(int frame) {
        if (frame == 1) {
            this.trigger();
            
            this.getGame().setShake(4);
            this.getGame().addEffect((byte) 4, this.getX(), this.getY(), 0, 0);
        } else if (frame == 2) {
            if (this.remaining > 0) {
                // The >> 10 treats cos and sin as fixed-point values scaled by 1024, so each link
                // lands speed units from the last.
                int x = this.getX() + (this.speed * MathUtil.cos(this.angle) >> 10);
                int y = this.getY() + (this.speed * MathUtil.sin(this.angle) >> 10);
                this.getGame().getUnitLayer().addChild(new Missile(this.getBody(), this.getTarget(), x, y, 0,
                                this.speed, this.angle, this.remaining - 1));
            }
        }
    }
    
    public final void onHit(Actor target) {
        target.setHurt(8);
        target.launchUp(8, 2);
        // The knock-back direction follows the creating body's facing times 90 degrees, not the
        // missile's own angle.
        target.knockBack(2, 1, this.getBody().getDir() * 90);
    }
    
    public final void onExpire() {
    }
}
