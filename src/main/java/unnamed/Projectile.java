package unnamed;

public class Projectile extends MapActor {
   private int speed2;
   private int angle;
   private int acceleration;

   public Projectile(BattleScene battle, byte type, int x, int y, int z) {
      super(battle, type, x, y, z);
   }

   public final int getSpeed2() {
      return this.speed2;
   }

   public final int getAngle() {
      return this.angle;
   }

   public final void setSpeed2(int speed) {
      this.speed2 = speed;
   }

   public final void setAngle(int angle) {
      this.angle = angle;
   }

   public final void setAcceleration(int acceleration) {
      this.acceleration = acceleration;
   }

   protected void syncPosition() {
      if (this.speed2 != 0) {
         this.moveBy(this.speed2 * MathUtil.cos(this.angle) >> 10, this.speed2 * MathUtil.sin(this.angle) >> 10);
      }

      if (this.acceleration != 0) {
         this.speed2 += this.acceleration;
      }

   }
}
