package unnamed;

public final class RotatingGate extends Projectile {
   public RotatingGate(Actor actor, int x, int y, int z, TargetSlot target) {
      super(actor.getGame(), (byte)2, x, y, 10);
      super.setSpeed2(actor.getFacing());
      super.setAngle(8);
      super.setAcceleration(actor.getFacing() * 90);
      super.setOwner(actor);
      super.setTarget(target);
      super.setSpeedScaled(1);
      super.setActive2(true);
      switch(actor.getFacing()) {
      case 0:
      case 2:
         super.setBounds(12, 3);
         break;
      case 1:
      case 3:
         super.setBounds(3, 12);
      }

      super.setVisible(true);
   }

   protected final void syncPosition() {
      super.syncPosition();
      switch(this.getDirection()) {
      case 0:
      case 2:
         super.setArea(new Rect(this.getX(), this.getY(), 20, 8));
         break;
      case 1:
      case 3:
         super.setArea(new Rect(this.getX(), this.getY(), 8, 20));
      }

      super.trigger();
      if(super.getSpeed2() >= 24) {
         super.setActive(false);
      }

   }

   public final void onHit(Actor actor) {
      super.setActive(false);
      actor.takeDamage(4);
      actor.knockBack(6, 1, super.getAngle());
      super.getGame().shakeScreen(2);
   }

   public final void onExpire() {
      super.setActive(false);
   }
}
