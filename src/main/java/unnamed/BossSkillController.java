/*
 * Drives a boss mount through its skill rows. onFire picks one of three special rows at random.
 * onFrameChange fires each row's effects on set animation frames, and onEnd sends the actor back
 * to idle and a new action once a special row ends. onDealtDamage adds per-row after-effects to
 * any target a hit reaches. Row 2 is a 64×64 melee hit, row 5 a 128×128 one, row 6 a repeated
 * thrown drop and row 7 a ring that pushes the player plus two missiles. Offsets along the facing
 * use dir * 90 as the angle and shift each sine or cosine product right by 10.
 */
package unnamed;

public final class BossSkillController extends Mount {
   /**
    * Extra throws left for row 6; reset to 12 at its frame 0 and spent at frame 4.
    */
   private int throwRepeats;

   public BossSkillController(BattleScene scene, int kind, int level) {
      super(scene, kind, level);
   }

   protected final void onFire() {
      // Row 5 is taken when the first draw is 0; only otherwise is a second draw made to choose
      // between rows 6 and 7.
      if (MathUtil.randomInt(2) == 0) {
         this.setRow(5);
      } else if (MathUtil.randomInt(2) == 0) {
         this.setRow(6);
      } else {
         this.setRow(7);
      }

   }

   protected final void onEnd(int row) {
      // Rows 5 to 7 are this class's own skills and end by idling and choosing the next action;
      // any other row is left to Mount.
      switch(row) {
      case 5:
      case 6:
      case 7:
         this.idle();
         this.pickAction();
         return;
      default:
         super.onEnd(row);
      }
   }

   protected final void onFrameChange(int frame) {
      switch(this.getRow()) {
      case 2:
         if (frame == 3) {
            this.getGame().setShake(6);
            this.getGame().addOverlay((byte)33, this.getX(), this.getY() + 1, 0, 0);
            Rect area = this.sideZone(0, this.getDir(), 64, 64);
            TargetSlot target = this.createHit(100, 0);
            this.getGame().resolveMeleeHit(target, area);
         }
         break;
      case 5:
         if (frame == 3) {
            this.getGame().setShake(8);
            this.getGame().setFlashFrames(8);
            Rect area = this.sideZone(0, this.getDir(), 128, 128);
            TargetSlot target = this.createHit(100, 0);
            this.getGame().resolveMeleeHit(target, area);
         }
         break;
      case 6:
         if (frame == 0) {
            // Each pass through frame 4 spends one repeat and calls moveTo(3), so this count caps
            // how often that happens per use.
            this.throwRepeats = 12;
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - this.getBodyHeight(), 0, 0);
         } else if (frame == 3) {
            int angle = this.getDir() * 90;
            // The drop is placed 88 units along the facing in x and 44 in y, each jittered by up
            // to 12 either way, and flies within 40 degrees of the facing.
            int dropX = this.getX() + (88 * MathUtil.cos(angle) >> 10) + MathUtil.randomRange(-12, 12);
            int dropY = this.getY() + (44 * MathUtil.sin(angle) >> 10) + MathUtil.randomRange(-12, 12);
            ItemDrop drop;
            (drop = new ItemDrop(this.getGame(), (byte)24, dropX, dropY, 44)).setAngle(MathUtil.randomRange(angle - 40, angle + 40));
            drop.setVelocity(8);
            drop.setAcceleration(0);
            TargetSlot target = this.createHit(0, 20);
            drop.setTarget(target);
            drop.setBody(this);
            this.getGame().getUnitLayer().addChild(drop);
         } else if (frame == 4 && this.throwRepeats > 0) {
            --this.throwRepeats;
            this.moveTo(3);
         }
         break;
      case 7:
         if (frame == 0) {
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - this.getBodyHeight(), 0, 0);
         } else if (frame != 2 && frame != 5) {
            if (frame == 9) {
               int angle = this.getDir() * 90;

               for(int i = 0; i < 2; ++i) {
                  // Shots start 48 units out at angle minus 60 and angle plus 60, but both travel
                  // along the facing; for dir 1 (angle 90) they start at 30 and 150 degrees.
                  int shotAngle = angle - 60 + i * 120;
                  int shotX = this.getX() + (48 * MathUtil.cos(shotAngle) >> 10);
                  int shotY = this.getY() + (48 * MathUtil.sin(shotAngle) >> 10);
                  TargetSlot target = this.createHit(0, 30);
                  Missile missile = new Missile(this, target, shotX, shotY, 0, 32, angle, 10);
                  this.getGame().getUnitLayer().addChild(missile);
               }
            }
         } else {
            for(int i = 0; i < 8; ++i) {
               int angle = i * 45;
               int overlayX = this.getX() + (64 * MathUtil.cos(angle) >> 10);
               int overlayY = this.getY() + (64 * MathUtil.sin(angle) >> 10);
               this.getGame().addOverlay((byte)7, overlayX, overlayY, 0, 0);
            }

            // The player is pushed along the facing whenever its bounds meet this 128×128
            // rectangle.
            Rect area = new Rect(this.getX(), this.getY(), 128, 128);
            if (area.intersects(this.getGame().getPlayer().getBounds())) {
               this.getGame().getPlayer().knockBack(10, 1, this.getDir() * 90);
            }
         }
         break;
      default:
         break;
      }

   }

   public final void onDealtDamage(Actor target, int damage, boolean critical) {
      switch(this.getRow()) {
      case 2:
         target.setHurt(8);
         target.knockBack(8, 1, MathUtil.angleBetween(this.getX(), this.getY(), target.getX(), target.getY()));
         // Stun length is a frame count: 2000 divided by the frame time, e.g. 40 frames at 50 ms
         // per frame.
         target.setStun(2000 / Config.frameMillis);
         break;
      case 5:
         target.launchToHeight(100);
         target.setHurt(12);
         break;
      default:
         break;
      }

   }
}
