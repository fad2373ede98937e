package unnamed;

public final class BossStage extends Mount {
   private int spawnTimer;

   public BossStage(BattleScene battle, int x, int y) {
      super(battle, x, y);
   }

   protected final void onFire() {
      if (MathUtil.randomInt(2) == 0) {
         this.setState(5);
      } else if (MathUtil.randomInt(2) == 0) {
         this.setState(6);
      } else {
         this.setState(7);
      }

   }

   protected final void onStateChange(int state) {
      switch(state) {
      case 5:
      case 6:
      case 7:
         this.clearSpawns();
         this.finishAction();
         break;
      default:
         super.onStateChange(state);
      }

   }

   protected final void onAction(int frame) {
      int angle;
      int i;
      int radius;
      int x;
      int y;
      Rect area;
      switch(this.getPhase()) {
      case 2:
         if (frame == 1) {
            area = this.makeRect(40, this.getFacing(), 64, 64);
            TargetSlot target = this.makeTarget(100, 0);
            this.getBattle().handleHeroAction(target, area);
            angle = this.getFacing() * 90 - 90;

            for(i = 0; i < 5; ++i) {
               x = this.getX() + (40 * MathUtil.cos(angle) >> 10);
               y = this.getY() + (40 * MathUtil.sin(angle) >> 10);
               this.getBattle().addOverlay((byte)5, x, y, 0, 0);
               angle += 45;
            }

            angle = this.getFacing() * 90 - 90;

            for(i = 0; i < 7; ++i) {
               x = this.getX() + (80 * MathUtil.cos(angle) >> 10);
               y = this.getY() + (80 * MathUtil.sin(angle) >> 10);
               this.getBattle().addOverlay((byte)5, x, y, 0, 2);
               angle += 30;
            }
         }
         break;
      case 5:
         if (frame == 3) {
            area = this.makeRect(0, this.getFacing(), 64, 64);
            TargetSlot target = this.makeTarget(50, 0);
            this.getBattle().handleHeroAction(target, area);
            angle = this.getFacing() * 90;
            TargetSlot orbTarget = this.makeTarget(0, 20);

            for(i = 0; i < 16; ++i) {
               x = this.getX() + (64 * MathUtil.cos(angle) >> 10);
               y = this.getY() + (64 * MathUtil.sin(angle) >> 10);
               SoulOrb orb = new SoulOrb(this, (byte)10, x, y);
               orb.setTarget(orbTarget);
               orb.setDelay(i);
               this.getBattle().getEffects().addChild(orb);
               angle += 45;
            }
         } else if (frame == 8) {
            area = this.makeRect(0, this.getFacing(), 64, 64);
            TargetSlot target = this.makeTarget(50, 0);
            this.getBattle().handleHeroAction(target, area);
            angle = this.getFacing() * 90;
            TargetSlot orbTarget = this.makeTarget(0, 20);

            for(i = 0; i < 16; ++i) {
               x = this.getX() + (64 * MathUtil.cos(angle) >> 10);
               y = this.getY() + (64 * MathUtil.sin(angle) >> 10);
               SoulOrb orb = new SoulOrb(this, (byte)10, x, y);
               orb.setTarget(orbTarget);
               orb.setDelay(i);
               this.getBattle().getEffects().addChild(orb);
               angle -= 45;
            }
         }
         break;
      case 6:
         if (frame == 0) {
            this.getBattle().addGroundEffect((byte)17, this.getX(), this.getY() - this.getElevation(), 0, 0);
         } else if (frame == 3) {
            area = this.makeRect(0, this.getFacing(), 80, 80);
            this.getBattle().handleHeroAction(this.makeTarget(100, 0), area);
            this.getBattle().addOverlay((byte)33, this.getX(), this.getY() + 1, 0, 0);
            this.getBattle().setShake(8);
         }
         break;
      case 7:
         if (frame == 0) {
            this.getBattle().addGroundEffect((byte)17, this.getX(), this.getY() - this.getElevation(), 0, 0);
            this.spawnTimer = 32;
         } else if (frame == 11) {
            angle = MathUtil.randomInt(360);
            radius = MathUtil.randomInt(128);
            x = this.getX() + (radius * MathUtil.cos(angle) >> 10);
            y = this.getY() + (radius * MathUtil.sin(angle) >> 10);
            SoulOrb orb;
            (orb = new SoulOrb(this, (byte)10, x, y)).setTarget(this.makeTarget(0, 20));
            this.getBattle().getEffects().addChild(orb);
            angle = MathUtil.randomInt(360);
            radius = MathUtil.randomInt(128);
            x = this.getX() + (radius * MathUtil.cos(angle) >> 10);
            y = this.getY() + (radius * MathUtil.sin(angle) >> 10);
            SoulOrb secondOrb;
            (secondOrb = new SoulOrb(this, (byte)8, x, y)).setTarget(this.makeTarget(0, 20));
            this.getBattle().getEffects().addChild(secondOrb);
         } else if (frame == 12 && this.spawnTimer > 0) {
            --this.spawnTimer;
            this.scheduleAction(11);
         }
      }

   }

   public final void applyEffect(Actor target, int value, boolean flag) {
      switch(this.getPhase()) {
      case 2:
         target.setStatus(8);
         target.addStatus(12, 1, MathUtil.angleBetween(this.getX(), this.getY(), target.getX(), target.getY()));
         break;
      case 5:
         target.setStatus(8);
         target.addStatus(4, 1, MathUtil.angleBetween(this.getX(), this.getY(), target.getX(), target.getY()));
         target.addBuff(8, 1);
         break;
      case 6:
         target.setStatus(8);
         target.takeDamage(1000 / Config.tickMs);
      }

   }
}
