package unnamed;

public final class SpinBurst extends MapActor {
   private int shotDamage;

   public SpinBurst(Actor owner, int x, int y, int z, int shotDamage) {
      super(owner.getBattle(), (byte)8, x, y, 0);
      this.setBody(owner);
      this.shotDamage = shotDamage;
   }

   protected final void onRowChange(int row) {
      if (row == 2) {
         this.getBattle().addEffect((byte)4, this.getX(), this.getY(), this.getElevation(), 0);
         this.getBattle().addOverlay((byte)5, this.getX(), this.getY(), this.getElevation(), 0);
         this.setArea(new Rect(this.getX(), this.getY(), 24, 24));
         this.trigger();
      }

   }

   protected final void onEnd(int row) {
      super.onEnd(row);
      this.getBattle().getEffects().addChild(new Missile(this.getBody(), this.getTarget(), this.getX(), this.getY(), 0, 16, this.shotDamage, 3));
   }

   public final void onHit(Actor target) {
      target.setStatus(8);
      target.addBuff(8, 2);
      target.addStatus(2, 1, this.getBody().getFacing() * 90);
   }
}
