/*
 * Controls a dashing mount whose two special rows are gated by a cooldown. onFire picks row 5 only
 * once enough frames have passed since row 5 last began, and row 6 otherwise. Row 5 steps forward
 * repeatedly and turns to face the player between steps; row 6 charges 160 units and leaves a line
 * of shield sprites behind. Both rows end through onEnd in idle and a new action. stepCount and
 * startTick are set at row 5's frame 0 and read later by onFrameChange and onFire.
 */
package unnamed;

public final class DashSkillController extends Mount {
   private int stepCount;
   /**
    * Value of Config.frameCount when row 5 last started; 0 before the first one.
    */
   private int startTick;

   public DashSkillController(BattleScene scene, int x, int y) {
      super(scene, x, y);
   }

   protected final void onEnd(int row) {
      switch(row) {
      case 5:
      case 6:
         this.idle();
         this.pickAction();
         return;
      default:
         super.onEnd(row);
      }
   }

   public final void onFire() {
      // Cooldown in frames is 10000 divided by the frame time, e.g. 200 frames at 50 ms.
      if (Config.frameCount - this.startTick >= 10000 / Config.frameMillis) {
         this.setRow(5);
      } else {
         this.setRow(6);
      }

   }

   protected final void onFrameChange(int frame) {
      switch(this.getRow()) {
      case ROW_ATTACK:
         if (frame == 4) {
            TargetSlot target = this.createHit(100, 0);
            this.getGame().resolveMeleeHit(target, this.sideZone(35, this.getDir(), 35, 20));
         }
         break;
      case 5:
         if (frame == 0) {
            this.stepCount = 3;
            this.startTick = Config.frameCount;
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - this.getBodyHeight(), 0, 0);
         } else if (frame == 3) {
            this.getGame().resolveMeleeHit(this.createHit(50, 0), this.sideZone(30, this.getDir(), 60, 24));
         } else if (frame == 4) {
            // Facings 0, 1, 2 and 3 map to +x, +y, −x and −y, matching the dir * 90 angle used
            // elsewhere.
            this.knockBack(12, 4, this.getDir() * 90);
            switch(this.getDir()) {
            case 0:
               this.moveBy(80, 0);
               break;
            case 1:
               this.moveBy(0, 80);
               break;
            case 2:
               this.moveBy(-80, 0);
               break;
            case 3:
               this.moveBy(0, -80);
            }
         } else if (frame == 5 && this.stepCount > 0) {
            --this.stepCount;
            this.moveTo(1);
            int dx = this.getX() - this.getGame().getPlayer().getX();
            int dy = this.getY() - this.getGame().getPlayer().getY();
            if (Math.abs(dx) > Math.abs(dy)) {
               if (dx > 0) {
                  this.setDir(2);
               } else {
                  this.setDir(0);
               }
            } else if (dy > 0) {
               this.setDir(3);
            } else {
               this.setDir(1);
            }
         }
         break;
      case 6:
         if (frame == 0) {
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - this.getBodyHeight(), 0, 0);
         } else if (frame == 3) {
            TargetSlot target = this.createHit(0, 50);
            int angle = this.getDir() * 90;

            for(int i = 0; i < 10; ++i) {
               // Shields are spaced 16 units apart, from 0 to 144 along the facing, and each is
               // delayed by its index. They are placed from the position held before the 160-unit
               // move below.
               int distance = i << 4;
               int shieldX = this.getX() + (distance * MathUtil.cos(angle) >> 10);
               int shieldY = this.getY() + (distance * MathUtil.sin(angle) >> 10);
               ShieldSprite shield;
               (shield = new ShieldSprite(this, target, shieldX, shieldY, 0)).setDelay(i);
               this.getGame().getUnitLayer().addChild(shield);
            }

            switch(this.getDir()) {
            case 0:
               this.moveBy(160, 0);
               break;
            case 1:
               this.moveBy(0, 160);
               break;
            case 2:
               this.moveBy(-160, 0);
               break;
            case 3:
               this.moveBy(0, -160);
            }

            // This hit is resolved after the move, so its zone sits at the charge's end point.
            this.getGame().resolveMeleeHit(this.createHit(200, 0), this.sideZone(30, this.getDir(), 60, 24));
         }
      }

   }

   public final void onDealtDamage(Actor target, int damage, boolean critical) {
      switch(this.getRow()) {
      case ROW_ATTACK:
         target.setHurt(8);
         target.knockBack(4, 1, this.getDir() * 90);
         break;
      case 5:
         target.setHurt(4);
         target.knockBack(4, 1, this.getDir() * 90);
         break;
      case 6:
         target.setHurt(4);
         break;
      default:
         break;
      }

   }
}
