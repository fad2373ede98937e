/*
 * A map actor that moves in a straight line at a set speed and heading, with the speed changed by
 * a constant acceleration on each position sync.
 */
package unnamed;

public class Projectile extends MapActor {
   private int velocity;
   private int angle;
   private int acceleration;

   public Projectile(BattleScene battle, byte type, int x, int y, int z) {
      super(battle, type, x, y, z);
   }

   public final int getVelocity() {
      return this.velocity;
   }

   public final int getAngle() {
      return this.angle;
   }

   public final void setVelocity(int velocity) {
      this.velocity = velocity;
   }

   public final void setAngle(int angle) {
      this.angle = angle;
   }

   public final void setAcceleration(int acceleration) {
      this.acceleration = acceleration;
   }

   /**
    * Moves first, then applies acceleration, so a change shows on the next call: velocity 8 with
    * acceleration -2 gives steps of 8, 6, 4 and so on. Acceleration still applies at velocity 0,
    * and nothing stops velocity from going below 0.
    */
   protected void syncPosition() {
      if (this.velocity != 0) {
         this.moveBy(this.velocity * MathUtil.cos(this.angle) >> 10, this.velocity * MathUtil.sin(this.angle) >> 10);
      }

      if (this.acceleration != 0) {
         this.velocity += this.acceleration;
      }

   }
}
