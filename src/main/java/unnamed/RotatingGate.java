/*
 * A projectile fired along the actor's facing, starting at velocity 8 with acceleration 1 and
 * looping. Its content size and hit area are long along the travel axis: 12x3 and 20x8 for
 * directions 0 and 2, 3x12 and 8x20 for 1 and 3. Each position sync rebuilds the area and calls
 * trigger, and the projectile stops being selectable once velocity reaches 24 or after its first
 * hit.
 */
package unnamed;

public final class RotatingGate extends Projectile {
   public RotatingGate(Actor actor, int x, int y, int z, TargetSlot target) {
      super(actor.getGame(), (byte)2, x, y, 10);
      super.setDir(actor.getDir());
      super.setVelocity(8);
      // The direction times 90 gives the travel angle, which onHit reuses as the knockback angle.
      super.setAngle(actor.getDir() * 90);
      super.setBody(actor);
      super.setTarget(target);
      super.setAcceleration(1);
      super.setLooping(true);
      switch(actor.getDir()) {
      case 0:
      case 2:
         super.setContentSize(12, 3);
         break;
      case 1:
      case 3:
         super.setContentSize(3, 12);
      }

      super.enableShadow(true);
   }

   protected final void syncPosition() {
      super.syncPosition();
      switch(this.getDir()) {
      case 0:
      case 2:
         super.setArea(new Rect(this.getX(), this.getY(), 20, 8));
         break;
      case 1:
      case 3:
         super.setArea(new Rect(this.getX(), this.getY(), 8, 20));
      }

      super.trigger();
      if(super.getVelocity() >= 24) {
         super.setSelectable(false);
      }

   }

   public final void onHit(Actor actor) {
      super.setSelectable(false);
      actor.setHurt(4);
      actor.knockBack(6, 1, super.getAngle());
      super.getGame().setShake(2);
   }

   public final void onExpire() {
      super.setSelectable(false);
   }
}
