/*
 * Map actor bound to an owner. It draws effect sprite 25 beneath its own content; at frame 2 it
 * sets a 24x24 area at its position, shakes the screen and triggers.
 */
package unnamed;

public final class SoulOrb extends MapActor {
   public SoulOrb(Actor owner, byte kind, int x, int y) {
      super(owner.getGame(), kind, x, y, 0);
      this.setBody(owner);
   }

   protected final void paintContent(OffsetGraphics g) {
      BattleScene.loadEffectSprite((byte)25).drawFrame(g, 0, 0, 0, 0);
      super.paintContent(g);
   }

   protected final void onFrameChange(int frame) {
      if (frame == 2) {
         this.setArea(new Rect(this.getX(), this.getY(), 24, 24));
         this.getGame().setShake(2);
         this.trigger();
      }

   }

   /**
    * Hurts for 4 and pushes away from the orb.
    */
   public final void onHit(Actor target) {
      target.setHurt(4);
      target.knockBack(4, 1, MathUtil.angleBetween(this.getX(), this.getY(), target.getX(), target.getY()));
   }
}
