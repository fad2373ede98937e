/*
 * Map actor of kind 10, bound to an owner, that hits a 16x16 area at its spawn point.
 */
package unnamed;

public final class ShieldSprite extends MapActor {
   public ShieldSprite(Actor owner, TargetSlot hit, int x, int y, int z) {
      super(owner.getGame(), (byte)10, x, y, 0);
      this.setBody(owner);
      this.setTarget(hit);
      this.setArea(new Rect(x, y, 16, 16));
   }

   protected final void onFrameChange(int frame) {
      // Frame 1 fires the hit with effect 4 and a shake of 6; frame 6 only adds an EffectSprite.
      if (frame == 1) {
         this.getGame().addEffect((byte)4, this.getX(), this.getY(), 0, 0);
         this.getGame().setShake(6);
         this.trigger();
      } else if (frame == 6) {
         this.getGame().getUnitLayer().addChild(new EffectSprite(this.getGame(), this.getX(), this.getY(), 0));
      }

   }

   /**
    * Hurts for 8, lifts, and pushes away from this sprite.
    */
   public final void onHit(Actor target) {
      target.setHurt(8);
      target.launchUp(8, 1);
      target.knockBack(4, 1, MathUtil.angleBetween(this.getX(), this.getY(), target.getX(), target.getY()));
   }
}
