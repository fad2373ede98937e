/*
 * A map actor that spawns a monster of its given type, with a random facing, at frame 2 of its
 * animation. It is hidden and unselectable while the game has something pending.
 */
package unnamed;

public final class SkillAttackEvent extends MapActor {
   private int monsterType;

   public SkillAttackEvent(BattleScene scene, int monsterType, int x, int y) {
      super(scene, (byte)19, x, y, 0);
      this.monsterType = monsterType;
   }

   protected final void update() {
      if (this.getGame().hasPending()) {
         this.setSelectable(false);
      } else {
         super.update();
      }
   }

   public final boolean isVisible() {
      if (super.isVisible() && !this.getGame().hasPending()) {
         return true;
      }
      return false;
   }

   protected final void onFrameChange(int frame) {
      if (frame == 2) {
         if (this.getGame().getBoss() != null && this.getGame().getBoss().getHp() <= 0) {
            return;
         }

         // The elite variant (argument 1) is spawned when the draw falls below getEliteChance();
         // if randomInt(100) yields 0 to 99, a chance of 15 gives elites on 15 of every 100 draws.
         if (MathUtil.randomInt(100) < this.getGame().getEliteChance()) {
            this.getGame().spawnMonster(this.monsterType, 1, this.getX(), this.getY(), MathUtil.randomInt(4));
         } else {
            this.getGame().spawnMonster(this.monsterType, 0, this.getX(), this.getY(), MathUtil.randomInt(4));
         }
      }

   }
}
