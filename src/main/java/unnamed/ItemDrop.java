/*
 * A projectile that sinks a little on each position sync, keeps a 16 by 16 hit area, and keeps
 * calling trigger until a hit marks it picked up.
 */
package unnamed;

public final class ItemDrop extends Projectile {
   private boolean pickedUp;

   public ItemDrop(BattleScene battle, byte kind, int x, int y, int z) {
      super(battle, kind, x, y, z);
   }

   protected final void syncPosition() {
      super.syncPosition();
      // Elevation falls by 16 per sync and is clamped at 0, so 40 goes to 24, then 8, then 0.
      this.setElevation(Math.max(0, this.getElevation() - 16));
      this.setArea(new Rect(this.getX(), this.getY(), 16, 16));
      if (!this.pickedUp) {
         this.trigger();
      }

   }

   public final void onHit(Actor target) {
      this.pickedUp = true;
      target.setHurt(2);
      target.knockBack(4, 1, this.getAngle());
   }

   public final void onExpire() {
      this.setSelectable(false);
   }
}
