/*
 * A short-lived map effect tied to an owning actor: on frame 2 it shows effects and strikes a 24
 * by 24 area at its spot, and when its animation ends it launches a missile from the owner at the
 * stored angle.
 */
package unnamed;

public final class SpinBurst extends MapActor {
   private int missileAngle;

   public SpinBurst(Actor owner, int x, int y, int z, int missileAngle) {
      super(owner.getGame(), (byte)8, x, y, 0);
      this.setBody(owner);
      this.missileAngle = missileAngle;
   }

   protected final void onFrameChange(int frame) {
      if (frame == 2) {
         this.getGame().addEffect((byte)4, this.getX(), this.getY(), this.getElevation(), 0);
         this.getGame().addOverlay((byte)5, this.getX(), this.getY(), this.getElevation(), 0);
         this.setArea(new Rect(this.getX(), this.getY(), 24, 24));
         this.trigger();
      }

   }

   protected final void onEnd(int row) {
      super.onEnd(row);
      this.getGame().getUnitLayer().addChild(new Missile(this.getBody(), this.getTarget(), this.getX(), this.getY(), 0, 16, this.missileAngle, 3));
   }

   /**
    * Struck actors are knocked along the owner's facing, dir times 90, not away from the burst.
    */
   public final void onHit(Actor target) {
      target.setHurt(8);
      target.launchUp(8, 2);
      target.knockBack(2, 1, this.getBody().getDir() * 90);
   }
}
