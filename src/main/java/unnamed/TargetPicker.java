/*
 * Projectile fired by an actor that, after each position sync, tests a hit box aligned with its
 * direction. On an overlap it spawns a GatherTile at its position. Shots whose body is an Enemy
 * test only the player; other shots test the monster list and stop at the first match. The tile
 * inherits the shooter as body and the same target slot. The projectile marks itself unselectable
 * after a hit, or once its velocity reaches 20.
 */
package unnamed;

import java.util.Vector;

public final class TargetPicker extends Projectile {
    /**
     * The drawn size is long along the direction of travel: 12x3 for directions 0 and 2, and 3x12
     * for 1 and 3.
     */
    public TargetPicker(final Actor owner, final TargetSlot targetSlot, final int x, final int y, final int z, final int dir, final int angle) {
        super(owner.getGame(), (byte) 2, x, y, 16);
        this.setDir(dir);
        this.setBody(owner);
        this.setTarget(targetSlot);
        this.setAngle(angle);
        this.setVelocity(4);
        this.setAcceleration(1);
        this.setLooping(true);
        switch (dir) {
            case 0:
            case 2: {
                this.setContentSize(12, 3);
                break;
            }
            case 1:
            case 3: {
                this.setContentSize(3, 12);
                break;
            }
        }
        this.enableShadow(true);
    }

    protected final void syncPosition() {
        // Runs after the parent's syncPosition, so the hit box is rebuilt at the current position
        // on each call.
        super.syncPosition();
        Rect bounds = null;
        // The hit box is 20x8 or 8x20, larger than the drawn size.
        switch (this.getDir()) {
            case 0:
            case 2: {
                this.setArea(bounds = new Rect(this.getX(), this.getY(), 20, 8));
                break;
            }
            case 1:
            case 3: {
                this.setArea(bounds = new Rect(this.getX(), this.getY(), 8, 20));
                break;
            }
        }
        // No hit testing happens while the scene reports hasPending().
        if (!this.getGame().hasPending()) {
            if (!(this.getBody() instanceof Enemy)) {
                final Vector monsters = this.getGame().getMonsters();
                for (int i = 0; i < monsters.size(); ++i) {
                    final Actor target;
                    // A monster counts only if it is alive, targetable and overlapping.
                    if ((target = (Actor) monsters.elementAt(i)).isAlive() && target.isTargetable() && bounds.intersects(target.getBounds())) {
                        this.getGame().setShake(1);
                        final MapActor hitTile;
                        (hitTile = new GatherTile(this.getGame(), this.getX(), this.getY(), this.getElevation())).setBody(this.getBody());
                        hitTile.setTarget(this.getTarget());
                        hitTile.setArea(new Rect(this.getX(), this.getY(), 24, 24));
                        this.getGame().getUnitLayer().addChild(hitTile);
                        this.setSelectable(false);
                        // break keeps it to one tile per call even if several monsters overlap.
                        break;
                    }
                }
            }
            else {
                final Actor player;
                if ((player = this.getGame().getPlayer()).isAlive() && player.isTargetable() && bounds.intersects(player.getBounds())) {
                    this.getGame().setShake(1);
                    final MapActor hitTile;
                    (hitTile = new GatherTile(this.getGame(), this.getX(), this.getY(), this.getElevation())).setBody(this.getBody());
                    hitTile.setTarget(this.getTarget());
                    hitTile.setArea(new Rect(this.getX(), this.getY(), 24, 24));
                    this.getGame().getUnitLayer().addChild(hitTile);
                    this.setSelectable(false);
                }
            }
        }
        // Once velocity reaches 20 the projectile is made unselectable even without a hit.
        if (this.getVelocity() >= 20) {
            this.setSelectable(false);
        }
    }

    public final void onHit(final Actor actor) {
    }

    public final void onExpire() {
    }
}
