/*
 * Projectile of kind 23. At frame 1 it hits monsters when its body is a PlayerUnit and the hero
 * otherwise, using the target and area its creator set.
 */
package unnamed;

public final class SpinningProjectile extends MapActor {
   private int knockbackDir;

   public SpinningProjectile(Actor owner, int x, int y, int knockbackDir) {
      super(owner.getGame(), (byte)23, x, y, 0);
      this.setBody(owner);
      this.knockbackDir = knockbackDir;
      // Begins at a random frame from randomInt(15).
      this.moveTo(MathUtil.randomInt(15));
   }

   protected final void onFrameChange(int frame) {
      if (frame == 1) {
         if (this.getBody() instanceof PlayerUnit) {
            this.getGame().applySkillHitToMonsters(this, this.getTarget(), this.getArea());
         } else {
            this.getGame().applySkillHitToHero(this, this.getTarget(), this.getArea());
         }

         this.getGame().getUnitLayer().addChild(new EffectSprite(this.getGame(), this.getX(), this.getY(), 0));
         this.getGame().setShake(4);
      }

   }

   public final void onHit(Actor target) {
      target.setHurt(8);
      // knockbackDir is a facing; times 90 gives degrees, so 2 gives 180.
      target.knockBack(6, 2, this.knockbackDir * 90);
   }
}
