package unnamed;

public final class SpinningProjectile extends MapActor {
   private int angle;

   public SpinningProjectile(Actor owner, int x, int y, int angle) {
      super(owner.getGame(), (byte)23, x, y, 0);
      this.setBody(owner);
      this.angle = angle;
      this.setPhase(MathUtil.randomInt(15));
   }

   protected final void onRowChange(int row) {
      if (row == 1) {
         if (this.getBody() instanceof PlayerUnit) {
            this.getGame().applyAreaHit(this, this.getTarget(), this.getArea());
         } else {
            this.getGame().applySingleHit(this, this.getTarget(), this.getArea());
         }

         this.getGame().getActors().addChild(new EffectSprite(this.getGame(), this.getX(), this.getY(), 0));
         this.getGame().shake(4);
      }

   }

   public final void onHit(Actor target) {
      target.setKind(8);
      target.setImpulse(6, 2, this.angle * 90);
   }
}
