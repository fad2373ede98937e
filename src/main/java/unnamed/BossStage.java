/*
 * Drives a boss actor's attack animations: onFire picks one of three attack rows, onFrameChange
 * fires hits, overlays and orb spawns on set frames of the current row, onDealtDamage applies a
 * per-row reaction to anyone struck, and onEnd returns to idle and picks the next action once an
 * attack row finishes. The spawnRepeats counter is its only state of its own and is shared between
 * frames of row 7.
 */
package unnamed;

public final class BossStage extends Mount {
   /**
    * Spawn passes left in row 7; set to 32 on frame 0 and spent one per frame 12.
    */
   private int spawnRepeats;

   public BossStage(BattleScene battle, int kind, int level) {
      super(battle, kind, level);
   }

   /**
    * Row 5 is tried first, so if randomInt(2) yields 0 and 1 equally, row 5 comes up half the time
    * and rows 6 and 7 a quarter each.
    */
   protected final void onFire() {
      if (MathUtil.randomInt(2) == 0) {
         this.setRow(5);
      } else if (MathUtil.randomInt(2) == 0) {
         this.setRow(6);
      } else {
         this.setRow(7);
      }

   }

   /**
    * Attack rows 5 to 7 go straight back to idle and choose a fresh action; every other row keeps
    * the parent's end handling.
    */
   protected final void onEnd(int row) {
      switch(row) {
      case 5:
      case 6:
      case 7:
         this.idle();
         this.pickAction();
         break;
      default:
         super.onEnd(row);
      }

   }

   /**
    * Offsets treat MathUtil cos and sin as fixed-point values with 10 fractional bits: radius
    * times cos, shifted right by 10, gives the pixel offset. Angles are in degrees, with dir times
    * 90 as the facing direction.
    */
   protected final void onFrameChange(int frame) {
      int angle;
      int i;
      int radius;
      int x;
      int y;
      Rect area;
      switch(this.getRow()) {
      case 2:
         if (frame == 1) {
            area = this.sideZone(40, this.getDir(), 64, 64);
            TargetSlot target = this.createHit(100, 0);
            this.getGame().resolveMeleeHit(target, area);
            // Both fans start 90 degrees back from the facing and cover a half circle: five marks
            // 45 degrees apart at radius 40, then seven 30 degrees apart at radius 80. With dir 1
            // the inner marks fall at 0, 45, 90, 135 and 180 degrees.
            angle = this.getDir() * 90 - 90;

            for(i = 0; i < 5; ++i) {
               x = this.getX() + (40 * MathUtil.cos(angle) >> 10);
               y = this.getY() + (40 * MathUtil.sin(angle) >> 10);
               this.getGame().addOverlay((byte)5, x, y, 0, 0);
               angle += 45;
            }

            angle = this.getDir() * 90 - 90;

            for(i = 0; i < 7; ++i) {
               x = this.getX() + (80 * MathUtil.cos(angle) >> 10);
               y = this.getY() + (80 * MathUtil.sin(angle) >> 10);
               this.getGame().addOverlay((byte)5, x, y, 0, 2);
               angle += 30;
            }
         }
         break;
      case 5:
         if (frame == 3) {
            area = this.sideZone(0, this.getDir(), 64, 64);
            TargetSlot target = this.createHit(50, 0);
            this.getGame().resolveMeleeHit(target, area);
            angle = this.getDir() * 90;
            TargetSlot orbTarget = this.createHit(0, 20);

            // Sixteen orbs at 45-degree steps make two laps over the same eight points at radius
            // 64 around the boss; setDelay(i) staggers them, and all share the one slot from
            // createHit(0, 20), apart from the body hit's createHit(50, 0).
            for(i = 0; i < 16; ++i) {
               x = this.getX() + (64 * MathUtil.cos(angle) >> 10);
               y = this.getY() + (64 * MathUtil.sin(angle) >> 10);
               SoulOrb orb = new SoulOrb(this, (byte)10, x, y);
               orb.setTarget(orbTarget);
               orb.setDelay(i);
               this.getGame().getUnitLayer().addChild(orb);
               angle += 45;
            }
         } else if (frame == 8) {
            area = this.sideZone(0, this.getDir(), 64, 64);
            TargetSlot target = this.createHit(50, 0);
            this.getGame().resolveMeleeHit(target, area);
            angle = this.getDir() * 90;
            TargetSlot orbTarget = this.createHit(0, 20);

            for(i = 0; i < 16; ++i) {
               x = this.getX() + (64 * MathUtil.cos(angle) >> 10);
               y = this.getY() + (64 * MathUtil.sin(angle) >> 10);
               SoulOrb orb = new SoulOrb(this, (byte)10, x, y);
               orb.setTarget(orbTarget);
               orb.setDelay(i);
               this.getGame().getUnitLayer().addChild(orb);
               angle -= 45;
            }
         }
         break;
      case 6:
         // Frame 0 shows a ground effect raised by the body height; frame 3 lands an 80 by 80 hit
         // on the facing side with an overlay and a screen shake of 8.
         if (frame == 0) {
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - this.getBodyHeight(), 0, 0);
         } else if (frame == 3) {
            area = this.sideZone(0, this.getDir(), 80, 80);
            this.getGame().resolveMeleeHit(this.createHit(100, 0), area);
            this.getGame().addOverlay((byte)33, this.getX(), this.getY() + 1, 0, 0);
            this.getGame().setShake(8);
         }
         break;
      case 7:
         if (frame == 0) {
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - this.getBodyHeight(), 0, 0);
            // Arms the spawn passes for this use of the row.
            this.spawnRepeats = 32;
         } else if (frame == 11) {
            // Each pass drops two orbs, types 10 and 8, at independent random points up to 128 px
            // from the boss, each with its own createHit(0, 20) slot.
            angle = MathUtil.randomInt(360);
            radius = MathUtil.randomInt(128);
            x = this.getX() + (radius * MathUtil.cos(angle) >> 10);
            y = this.getY() + (radius * MathUtil.sin(angle) >> 10);
            SoulOrb orb;
            (orb = new SoulOrb(this, (byte)10, x, y)).setTarget(this.createHit(0, 20));
            this.getGame().getUnitLayer().addChild(orb);
            angle = MathUtil.randomInt(360);
            radius = MathUtil.randomInt(128);
            x = this.getX() + (radius * MathUtil.cos(angle) >> 10);
            y = this.getY() + (radius * MathUtil.sin(angle) >> 10);
            SoulOrb secondOrb;
            (secondOrb = new SoulOrb(this, (byte)8, x, y)).setTarget(this.createHit(0, 20));
            this.getGame().getUnitLayer().addChild(secondOrb);
         } else if (frame == 12 && this.spawnRepeats > 0) {
            --this.spawnRepeats;
            this.moveTo(11);
         }
      }

   }

   /**
    * The reaction depends on which attack row landed the hit: row 2 knocks the target away from
    * the boss by 12, row 5 by 4 and also launches it up, row 6 stuns without knockback; other rows
    * apply nothing, and damage and crit are not used.
    */
   public final void onDealtDamage(Actor target, int damage, boolean crit) {
      switch(this.getRow()) {
      case 2:
         target.setHurt(8);
         target.knockBack(12, 1, MathUtil.angleBetween(this.getX(), this.getY(), target.getX(), target.getY()));
         break;
      case 5:
         target.setHurt(8);
         target.knockBack(4, 1, MathUtil.angleBetween(this.getX(), this.getY(), target.getX(), target.getY()));
         target.launchUp(8, 1);
         break;
      case 6:
         target.setHurt(8);
         // Stun length is one second in frames: with frameMillis 50, 1000 / 50 gives 20.
         target.setStun(1000 / Config.frameMillis);
      }

   }
}
