/*
 * Enemy that runs a four-step melee combo (ROW_ATTACK, then rows 5, 6 and 7) and can break into
 * one of seven skill rows, 8 to 14. Each row acts at set animation events by spawning towers,
 * missiles or projectiles, or by making hits. tryStartSkill chooses the skill row and resets two
 * counters: onEnd reads burstLeft to replay finished rows, and onFrameChange reads strikesLeft to
 * loop row 9. computeDamage and onDamaged add chance-based extras around the inherited damage
 * handling.
 */
package unnamed;

public final class SkillCaster extends Enemy {
   /**
    * Parallel with slotIndices: entry i is the row to play, and slotIndices[i] is the spellLevels
    * column that must be above 0 for it. Example: index 1 plays row 12 only if spellLevels[0][5] >
    * 0, the same column row 12 uses for its damage.
    */
   private static final int[] skillRows = new int[]{8, 12, 9, 10, 11, 13, 14};
   private static final int[] slotIndices = new int[]{0, 5, 2, 3, 4, 8, 9};
   /**
    * Remaining replays for rows that finish in onEnd; set by randomRange(5, 8) on every
    * tryStartSkill call.
    */
   private int burstLeft;
   /**
    * Strike loop counter for row 9. Frame event 0 of that row resets it, so the value
    * tryStartSkill sets is overwritten there.
    */
   private int strikesLeft;

   public SkillCaster(BattleScene battle, CharacterTemplate template) {
      super(battle, 0, template);
      // Fifteen rows per facing; drawFrame scales this by the facing's row block.
      this.setRowsPerFacing(15);
   }

   public final void drawFrame(OffsetGraphics g, int x, int y, int dir, int sx, int sy) {
      // Shifts the first lookup argument by 15 times the facing's block, so the frame value comes
      // from that facing's rows.
      int nextX = x + this.getRowsPerFacing() * Building.facingRowBlocks[dir];
      int elevation = this.getElevation();
      // The resulting value indexes SwordHero's shield and sword flag tables and is passed to the
      // draw calls.
      int tile = this.getSprite().getFrameValue(nextX, y, 0);
      int layer = Building.facingTransforms[dir];
      // Layers flagged 1 are drawn below the body, layers flagged 0 above it.
      if (SwordHero.shieldBehindFlags[tile] == 1) {
         // Shield and sword are raised by the current elevation so they stay with the body while
         // it is launched.
         this.drawShield(g, tile, layer, sx, sy - elevation);
      }

      if (SwordHero.swordBehindFlags[tile] == 1) {
         this.drawSword(g, tile, layer, sx, sy - elevation);
      }

      // The body is drawn between the two passes, so flags decide whether each part ends up under
      // or over it.
      super.drawFrame(g, x, y, dir, sx, sy);
      if (SwordHero.shieldBehindFlags[tile] == 0) {
         this.drawShield(g, tile, layer, sx, sy - elevation);
      }

      if (SwordHero.swordBehindFlags[tile] == 0) {
         this.drawSword(g, tile, layer, sx, sy - elevation);
      }
   }

   public final void strikeHero(TargetSlot target, Rect area) {
      this.getGame().resolveMeleeHit(target, area);
   }

   private void chooseTarget() {
      // Only turns toward the player's position; no other state is picked.
      this.faceToward(this.getGame().getPlayer().getX(), this.getGame().getPlayer().getY());
   }

   /**
    * Called when a row's animation finishes. The listed combo and skill rows call idle(), then,
    * while burstLeft is positive, decrement it and call moveTo(0). Example: after burstLeft is set
    * to 6, such a row replays up to six more times. Row 10 skips the first idle() call. Any other
    * row goes to the base class.
    */
   protected final void onEnd(int row) {
      switch(row) {
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 11:
      case 12:
      case 13:
      case 14:
         this.idle();
         if (this.burstLeft > 0) {
            --this.burstLeft;
            this.moveTo(0);
         } else {
            this.idle();
         }
         break;
      case 10:
         if (this.burstLeft > 0) {
            --this.burstLeft;
            this.moveTo(0);
         } else {
            this.idle();
         }
         break;
      default:
         super.onEnd(row);
      }

   }

   public final boolean tryStartSkill() {
      // Both counters are reset even when the roll below fails. Combo rows ending afterwards
      // therefore replay burstLeft times too.
      this.burstLeft = MathUtil.randomRange(5, 8);
      this.strikesLeft = MathUtil.randomRange(4, 6);
      // About a 30% chance when randomInt(100) yields 0 to 99. On success it returns true and sets
      // the new row; on failure it leaves the row alone.
      if (MathUtil.randomInt(100) < 30) {
         int index = MathUtil.randomInt(skillRows.length);
         // If the chosen slot's spell level is 0, it falls back to skillRows[0], which is row 8.
         if (this.data.spellLevels[0][slotIndices[index]] > 0) {
            this.setRow(skillRows[index]);
            this.setTimer(this.randomDelay());
         } else {
            this.setRow(skillRows[0]);
            this.setTimer(this.randomDelay());
         }
         return true;
      } else {
         return false;
      }
   }

   protected final void onFrameChange(int event) {
      switch(this.getRow()) {
      case ROW_ATTACK:
         switch(event) {
         case 1:
            this.chooseTarget();
            this.getGame().getUnitLayer().addChild(new Tower(this, 0, this.getDir()));
            // Combo damage grows per step: 80 here and in row 5, 100 in row 6, 120 in row 7, each
            // within a 24-wide zone in front.
            this.strikeHero(this.createHit(80, 0), this.sideZone(24, this.getDir(), 24, 20));
            return;
         case 2:
         default:
            break;
         case 3:
            // Short-circuit: tryStartSkill runs only when the 95% roll passes. A started skill
            // keeps its row; a refused one moves on to row 5. On the 5% miss the row simply ends.
            // The next steps roll 90% and then 85%.
            if (MathUtil.randomInt(100) < 95 && !this.tryStartSkill()) {
               this.setRow(5);
               this.setTimer(this.randomDelay());
            }
         }

         return;
      case 5:
         switch(event) {
         case 0:
            this.chooseTarget();
            // Pushes the caster itself along its facing (dir times 90 degrees): 4 here, 8 in row
            // 6, 6 in row 7.
            this.knockBack(4, 1, this.getDir() * 90);
            return;
         case 1:
            this.getGame().getUnitLayer().addChild(new Tower(this, 1, this.getDir()));
            this.strikeHero(this.createHit(80, 0), this.sideZone(24, this.getDir(), 24, 20));
            return;
         case 2:
         default:
            break;
         case 3:
            if (MathUtil.randomInt(100) < 90 && !this.tryStartSkill()) {
               this.setRow(6);
               this.setTimer(this.randomDelay());
            }
         }

         return;
      case 6:
         switch(event) {
         case 0:
            this.chooseTarget();
            this.knockBack(8, 1, this.getDir() * 90);
            return;
         case 1:
            this.getGame().getUnitLayer().addChild(new Tower(this, 2, this.getDir()));
            this.strikeHero(this.createHit(100, 0), this.sideZone(24, this.getDir(), 24, 20));
            return;
         case 2:
         default:
            break;
         case 3:
            if (MathUtil.randomInt(100) < 85 && !this.tryStartSkill()) {
               this.setRow(7);
               this.setTimer(this.randomDelay());
            }
         }

         return;
      case 7:
         switch(event) {
         case 0:
            this.chooseTarget();
            this.knockBack(6, 1, this.getDir() * 90);
            return;
         case 1:
         default:
            break;
         case 2:
            this.getGame().getUnitLayer().addChild(new Tower(this, 3, this.getDir()));
            this.strikeHero(this.createHit(120, 0), this.sideZone(24, this.getDir(), 24, 20));
         }

         return;
      case 8:
         if (event == 0) {
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
         } else if (event == 1) {
            this.launchUp(4, 4);
            this.knockBack(4, 4, this.getDir() * 90);
         } else if (event == 3) {
            int angle = this.getDir() * 90;
            int count = MathUtil.randomRange(3, 5);
            // cos and sin results are shifted right by 10, so they are read as 1024-scaled. The
            // missile starts 24 units ahead, with damage 50 plus 5 per level (level 3 gives 65)
            // and a count of 3 to 5.
            int spawnX = this.getX() + (24 * MathUtil.cos(angle) >> 10);
            int spawnY = this.getY() + (24 * MathUtil.sin(angle) >> 10);
            this.getGame().getUnitLayer().addChild(new Missile(this, this.createHit(50 + this.data.spellLevels[0][0] * 5, 0), spawnX, spawnY, 0, 24, angle, count));
            this.getGame().setShake(4);
         }

         return;
      case 9:
         if (event == 0) {
            // Starts a loop of 6 to 10 strikes. Event 4 returns to frame 2 through moveTo(2) while
            // strikes remain, so events 2 and 3 repeat.
            this.strikesLeft = MathUtil.randomRange(6, 10);
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
            this.setDelay(2);
         } else if (event == 2) {
            this.knockBack(8, 2, this.getDir() * 90);
         } else if (event == 3) {
            --this.strikesLeft;
            // Power is 100 plus 8 per level, since << 3 multiplies by 8: level 2 gives 116, in a
            // 40-wide zone.
            this.getGame().resolveMeleeHit(this.createHit(100 + (this.data.spellLevels[0][2] << 3), 0), this.sideZone(40, this.getDir(), 40, 20));
            int angle = this.getDir() * 90;
            int offsetX = 24 * MathUtil.cos(angle) >> 10;
            int offsetY = 24 * MathUtil.sin(angle) >> 10;
            // This Tower form takes offsets: 24 ahead, jittered by up to 16 each way and lifted
            // 20.
            this.getGame().getUnitLayer().addChild(new Tower(this, offsetX + MathUtil.randomRange(-16, 16), offsetY + MathUtil.randomRange(-16, 16) - 20, 4, this.getDir()));
         } else if (event == 4 && this.strikesLeft > 0) {
            this.moveTo(2);
         }

         return;
      case 10:
         if (event == 1) {
            // Damage is 60 plus 6 per level.
            this.getGame().getUnitLayer().addChild(new ChaseEffect(this, this.createHit(60 + this.data.spellLevels[0][3] * 6, 0)));
         }
         break;
      case 11:
         if (event == 0) {
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
         } else if (event == 3) {
            // Launches high at event 3; event 7 sets elevation back to 0 before the ring attack at
            // event 8.
            this.launchUp(15, 5);
            this.knockBack(4, 4, this.getDir() * 90);
         } else if (event == 7) {
            this.setElevation(0);
         } else if (event == 8) {
            this.getGame().setFlashFrames(4);
            int angle = this.getDir() * 90;
            int ringX = this.getX() + (40 * MathUtil.cos(angle) >> 10);
            int ringY = this.getY() + (40 * MathUtil.sin(angle) >> 10);
            int rings = MathUtil.randomRange(2, 4);
            // RingPlacer gets a main hit of 500 plus 80 per level, a second hit of 25, and 2 to 4
            // rings with spacing 24 minus twice the count: 3 rings give 18. It is placed 40 units
            // ahead.
            this.getGame().getUnitLayer().addChild(new RingPlacer(this, this.createHit(500 + this.data.spellLevels[0][4] * 80, 0), this.createHit(25, 0), rings, 24 - (rings << 1), ringX, ringY, 0));
            this.getGame().setShake(8);
         }
         break;
      case 12:
         if (event == 0) {
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
         } else if (event == 1) {
            this.launchUp(6, 3);
         }

         // A separate if rather than else-if, though events 1 and 3 never coincide. On landing, a
         // Spinner bound to the caster covers a 64x64 zone.
         if (event == 3) {
            this.setElevation(0);
            MapActor spinner;
            (spinner = new Spinner(this, this.getX(), this.getY(), 0, 1)).setBody(this);
            spinner.setTarget(this.createHit(120 + this.data.spellLevels[0][5] * 5, 0));
            spinner.setArea(this.sideZone(0, 0, 64, 64));
            this.getGame().getUnitLayer().addChild(spinner);
         }
         break;
      case 13:
         if (event == 0) {
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
         }

         if (event == 2) {
            // All 5 to 8 shots share one TargetSlot. Shot i gets distance 2i, a zone starting
            // 2i+24 ahead and a delay of 2i: i = 3 gives distance 6, a zone at 30 and delay 6.
            int count = MathUtil.randomRange(5, 8);
            TargetSlot damage = this.createHit(80 + this.data.spellLevels[0][8] * 5, 0);

            for(int i = 0; i < count; ++i) {
               int distance = i << 1;
               int angle = this.getDir() * 90;
               int offsetX = distance * MathUtil.cos(angle) >> 10;
               int offsetY = distance * MathUtil.sin(angle) >> 10;
               ShootState shot;
               (shot = new ShootState(this, offsetX, offsetY, i, this.getDir())).setTarget(damage);
               shot.setArea(this.sideZone(distance + 24, this.getDir(), 32, 32));
               shot.setDelay(i << 1);
               this.getGame().getUnitLayer().addChild(shot);
            }
         }
         break;
      case 14:
         if (event == 0) {
            this.getGame().addGroundEffect((byte)17, this.getX(), this.getY() - 24, 0, 0);
         } else if (event == 1) {
            this.getGame().setShake(8);
            // Projectiles sit 16i units ahead with delay 4i and 64x64 zones. Example: i = 2 spawns
            // 32 ahead and waits 8. Damage is 90 plus 12 per level.
            int count = MathUtil.randomRange(5, 8);
            TargetSlot damage = this.createHit(90 + this.data.spellLevels[0][9] * 12, 0);

            for(int i = 0; i < count; ++i) {
               int distance = i << 4;
               int angle = this.getDir() * 90;
               int spawnX = this.getX() + (distance * MathUtil.cos(angle) >> 10);
               int spawnY = this.getY() + (distance * MathUtil.sin(angle) >> 10);
               SpinningProjectile projectile;
               (projectile = new SpinningProjectile(this, spawnX, spawnY, this.getDir())).setTarget(damage);
               projectile.setArea(this.sideZone(distance, this.getDir(), 64, 64));
               projectile.setDelay(i << 2);
               this.getGame().getUnitLayer().addChild(projectile);
            }
         }
      }

   }

   /**
    * After the base handling, adds reactions by current row. Rows ROW_ATTACK, 5 and 6 hurt for 2
    * and push 4. Rows 7 and 9 hurt for 4 and push 8, and row 9 also shakes. Row 10 hurts for 4 and
    * shakes. Row 12 hurts for 16 and pushes away from the caster. Other rows add nothing.
    */
   public final void onDealtDamage(Actor target, int damage, boolean crit) {
      super.onDealtDamage(target, damage, crit);
      switch(this.getRow()) {
      case ROW_ATTACK:
      case 5:
      case 6:
         target.setHurt(2);
         target.knockBack(4, 1, this.getDir() * 90);
         return;
      case ROW_HURT:
      case ROW_DOWN:
      case 8:
      case 11:
      case 13:
      default:
         break;
      case 7:
         target.setHurt(4);
         target.knockBack(8, 1, this.getDir() * 90);
         return;
      case 9:
         target.setHurt(4);
         target.knockBack(8, 1, this.getDir() * 90);
         this.getGame().setShake(1);
         return;
      case 10:
         target.setHurt(4);
         this.getGame().setShake(1);
         return;
      case 12:
         target.setHurt(16);
         target.knockBack(8, 1, MathUtil.angleBetween(this.getX(), this.getY(), target.getX(), target.getY()));
      }

   }

   public final int computeDamage(TargetSlot target) {
      int chance;
      // getBonusDamage acts as a percent chance. On success the target's physical and magic
      // percentages are cut by MathUtil.scaleInt(attack speed + 30, 100, pct) before the base
      // class computes damage, so this hit already uses the lowered values.
      if ((chance = this.getBonusDamage()) > 0) {
         int rate = this.getAttackSpeed() + 30;
         if (MathUtil.randomInt(100) < chance) {
            if (target.getPhysicalPct() > 0) {
               int reduction = MathUtil.scaleInt(rate, 100, target.getPhysicalPct());
               target.setPhysicalPct(target.getPhysicalPct() - reduction);
            }

            if (target.getMagicPct() > 0) {
               int reduction = MathUtil.scaleInt(rate, 100, target.getMagicPct());
               target.setMagicPct(target.getMagicPct() - reduction);
            }

            this.getGame().showParry(this);
         }
      }

      return super.computeDamage(target);
   }

   public final void onDamaged(Actor attacker, int damage, boolean crit) {
      // With a getHealBonus percent chance, a ChaseEffect of power 100 plus 10 per level of column
      // 14 is spawned before the normal damage handling.
      if (this.getHealBonus() > 0 && MathUtil.randomInt(100) < this.getHealBonus()) {
         int power = 100 + this.data.spellLevels[0][14] * 10;
         this.getGame().getUnitLayer().addChild(new ChaseEffect(this, this.createHit(power, 0)));
      }

      super.onDamaged(attacker, damage, crit);
   }
}
