/*
 * Walker that, when each row ends, switches to another of rows 0 to 3 and flips between facings 0
 * and 2.
 */
package unnamed;

public final class WanderNpc extends TrackWalker {
   private boolean idleToggle;

   WanderNpc(Mage mage, SpriteData sprite) {
      super(sprite);
   }

   public final void onEnd(int row) {
      this.setRow((row + MathUtil.randomRange(1, 3)) % 4);
      this.setDir(this.getDir() == 0 ? 2 : 0);
      // Only every other end waits 20 to 40; isVisible hides it while waiting.
      this.setDelay(this.idleToggle ? 0 : MathUtil.randomRange(20, 40));
      this.idleToggle = !this.idleToggle;
   }

   public final boolean isVisible() {
      return super.isVisible() && this.getDelay() <= 0;
   }
}
