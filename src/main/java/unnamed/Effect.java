/*
 * Runs a hostile battle unit that wanders, chases and attacks the player. setLevel fills its stats
 * from ItemData rows chosen by kind and difficulty. update then drives a wait/walk state machine
 * whose timer, target and state are reset by pickAction; attack animations bypass that machine and
 * call pickAction again through onEnd. onFrameChange lands each kind's hit, bolt or push on a
 * fixed attack frame, and onDealtDamage adds knockback and shake to those hits. mode 1 is a
 * strengthened form with higher stats and rewards, drawn over an animated sprite instead of a
 * shadow.
 */
package unnamed;

import game.soullight.ItemData;

public class Effect extends Actor
{

   /**
    * Rows-per-facing value handed to setRowsPerFacing in the constructor, one per kind; its 25
    * entries, like those of SIZE_VALUES, bound the usable kind range.
    */
   private static final byte[] SIZE_CLASSES = new byte[] {
      5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
      7, 6, 7, 8, 7, 8, 7, 9, 7, 7, 7
   };
   /**
    * Per-kind size returned by getSize and getBodyHeight; onDamaged uses it as the height above
    * the unit's position where the occasional projectile spawns.
    */
   private static final int[] SIZE_VALUES = new int[] {
      52, 52, 52, 42, 42, 42,
      36, 42, 50, 50, 20, 32,
      32, 12, 72, 64, 60, 104,
      60, 140, 84, 118, 72, 60, 60
   };
   /**
    * Indexes both tables above and the per-kind ItemData arrays; setLevel adds difficulty * 25 to
    * it for the stat tables.
    */
   private int kind; //生物对照值
   /**
    * 0 for the plain form, 1 for the strengthened one: mode 1 doubles attack, the hit-rate bonus,
    * dodge and MP, triples HP, multiplies exp by 5, and changes drops, shadow, hurt and interrupt
    * handling.
    */
   private int mode;
   /**
    * Pixel point the walk state heads for; pickAction places it up to 64 pixels away on each axis,
    * from either the player or this unit.
    */
   private int targetX; //目标位置
   private int targetY;
   private int state; // 0 stop,1-move
   /**
    * Counts down once per update while thinking is allowed, and pickAction runs when it reaches
    * zero. setState overwrites the value pickAction sets first, so the getThinkDelay value
    * survives only when an attack starts.
    */
   private int timer;//计时器
   private int level;
   //生物属性
   private int hp;
   private int currentHp;
   private int currentMp;
   private int attack;
   private int magicDefense;
   private int defense;
   private int hitRate;
   private int dodge;
   private int gold;
   /**
    * Frame of the last attack roll; the constructor sets it to the spawn frame so no attack can
    * start before getAttackInterval frames pass.
    */
   private int lastTick;
   private int walkSpeed; //行走速度（每帧像素）
   /**
    * Animated effect sprite drawn under the unit in mode 1, in place of the black ellipse.
    */
   private SpriteData sprite;

   public Effect(final BattleScene scene, final int kind,
           final int level, final int mode)
   {
      super(scene, BattleScene.loadMonsterSprite((byte) kind));
      this.kind = kind;
      this.mode = mode;
      sprite = BattleScene.loadEffectSprite((byte) 25);
      sprite.loadImages();
      enableShadow(true); //脚下阴影/精英法阵
      lastTick = Config.frameCount;
      // kind must already be set here because setState reads ItemData.stateTicks[kind]; since
      // lastTick was just set to the current frame, this first plan is never an attack.
      pickAction();
      setLevel(level);
      setRowsPerFacing(SIZE_CLASSES[kind]);
      // Speed grows with difficulty, for example 1 pixel per frame at difficulty 0 and 3 at
      // difficulty 2.
      setWalkSpeed(1 + SaveManager.getDifficulty());
   }

   /**
    * Stats grow with the square of the level under integer division: hpGrowth 5 at level 10 adds 5
    * * 100 * 60 / 1000 = 30 HP, while attackGrowth 5 adds only 5 * 100 * 50 / 10000 = 2. Calling
    * this again refills HP and MP to the new maxima.
    */
   public final void setLevel(final int level)
   {
      final int idx;
      this.level = level;
      // The tables hold 25 entries per difficulty, so kind 3 at difficulty 1 reads index 28.
      hp = ItemData.baseHp[idx = kind + SaveManager.getDifficulty() * 25]
              + ItemData.hpGrowth[idx] * level * level * 60 / 1000;
      this.attack = ItemData.baseAttack[idx] + ItemData.attackGrowth[idx] * level * level * 50 / 10000;
      this.magicDefense = ItemData.baseMagicDefense[idx] + ItemData.defenseGrowth[idx] * level * level * 30 / 1000;
      this.defense = ItemData.baseDefense[idx] + ItemData.defenseGrowth[idx] * level * level * 30 / 1000;
      this.hitRate = ItemData.baseHitRate[idx] + ItemData.hitRateGrowth[idx] * level * level * 39 / 1000;
      this.dodge = ItemData.baseDodge[idx] + ItemData.dodgeGrowth[idx] * level * level * 39 / 1000;
      gold = ItemData.goldRewards[idx];
      setHp(getMaxHp());
      setMp(getMaxMp());
   }

   public final void setWalkSpeed(final int speed)
   {
      walkSpeed = speed;
   }

   public final int getWalkSpeed()
   {
      return walkSpeed;
   }

   public final int getSize()
   {
      return SIZE_VALUES[kind];
   }

   public final int getKind()
   {
      return kind;
   }

   public final int getMode()
   {
      return mode;
   }

   public final int getBaseHeight()
   {
      return 24;
   }

   /**
    * Default plan delay in frames; subclasses may override this and the chance getters below to
    * change the behaviour.
    */
   public int getThinkDelay()
   {
      return MathUtil.randomRange(20, 30);
   }

   /**
    * True only while the idle or walk row plays.
    */
   public final boolean canAct()
   {
      switch (getRow())
      {
         case  ROW_IDLE:
         case  ROW_WALK:
            return true;
         default:
            return false;
      }
   }

   /**
    * Mode 1 cycles sprite frames 0 to 5 on the global frame counter. Otherwise a black ellipse is
    * filled around point (0, 0) of g, with radii equal to the bounds width and height, so 12 by 6
    * bounds give a 24 by 12 ellipse.
    */
   public final void drawShadow(final OffsetGraphics g)
   {
      if (mode == 1)
      {
         sprite.drawFrame(g, Config.frameCount % 6, 0, 0, 0);
      }
      else
      {
         final Rect rect = getBounds();
         final int x = 0;
         final int y = 0;
         g.setColor(0);
         g.fillArc(x - rect.width, y - rect.height,
                 rect.width << 1, rect.height << 1, 0, 360);
      }
   }

   /**
    * Directions 1 and 3 face down and up (see faceTarget) and use the third and fourth boundsSizes
    * entries; left and right use the first two. The rectangle starts at the unit's position.
    */
   public final Rect getBounds()
   {
      switch (getDir())
      {
         case  1:
         case  3:
            return new Rect(getX(), getY(), ItemData.boundsSizes[kind][2], ItemData.boundsSizes[kind][3]);
         default:
            return new Rect(getX(), getY(), ItemData.boundsSizes[kind][0], ItemData.boundsSizes[kind][1]);
      }
   }

   public void setHurt(final int power)
   {
      if (mode == 0)
      {
         super.setHurt(power);
      }
      else
      {
         super.setHurt(MathUtil.minWithOne(1, power));
      }
   }

   /**
    * Mode 1 drops the inherited rule and can be interrupted in any row except the attack row.
    */
   public boolean isInterruptible()
   {
      if (mode == 1)
      {
         if (getRow() != ROW_ATTACK)
         {
            return true;
         }
         return false;
      }
      return super.isInterruptible();
   }

   public void startAttack()
   {
      setRow(ROW_ATTACK);
   }

   /**
    * Thinking also pauses while the game is not idle or has something pending, so the plan timer
    * freezes during those periods.
    */
   public boolean canThink()
   {
      if (!getGame().isIdle())
      {
         return false;
      }
      if (getGame().hasPending())
      {
         return false;
      }
      switch (getRow())
      {
         case  ROW_IDLE:
         case  ROW_WALK:
            return true;
         default:
            return false;
      }
   }

   /**
    * Damage taken is scaled through scaleInt with the hero's magic bonus when isMagic is true,
    * which this class never returns, and otherwise with the physical bonus; a bonus of zero or
    * less leaves it unchanged. The hero's crit chance is a percentage rolled against
    * randomInt(100), and a success scales the damage by 150 over 100.
    */
   public void onDamaged(final Actor attacker, final int baseDamage, final boolean crit)
   {
      int bonus;
      int damage = baseDamage;
      if (isMagic())
      {
         if ((bonus = SaveManager.getHero().getMagicBonus()) > 0)
         {
            damage = MathUtil.scaleInt(bonus + 100, 100, damage);
         }
      }
      else
      {
         if ((bonus = SaveManager.getHero().getPhysicalBonus()) > 0)
         {
            damage = MathUtil.scaleInt(bonus + 100, 100, damage);
         }
      }
      if ((bonus = SaveManager.getHero().getCritChance()) > 0)
      {
         if (MathUtil.randomInt(100) < bonus)
         {
            damage = MathUtil.scaleInt(150, 100, damage);
         }
      }
      // The unit turns toward whoever hit it before the hit is passed on.
      faceTarget(attacker.getX(), attacker.getY());
      // Roughly a 2 in 100 chance per hit to spawn a type 15 Projectile2 at body height, using
      // this unit's direction.
      if (MathUtil.randomInt(100) < 2)
      {
         final int projectileKind = 15;
         getGame().getTopLayer().addChild(new Projectile2(this, projectileKind, getX(),
                 getY() - getBodyHeight(), getDir(), false));
      }
      super.onDamaged(attacker, damage, crit);
   }

   public boolean isMagic()
   {
      return false;
   }

   public final void onMissed(final Actor target)
   {
      super.onMissed(target);
      faceTarget(target.getX(), target.getY());//优先面朝最后攻击宿主
   }

   /**
    * The axis with the larger distance decides, and a tie picks the vertical axis. From (100, 100)
    * toward (60, 90), dx 40 beats dy 10 and this x is greater, so the direction is 2 (left); 0 is
    * right, 1 down and 3 up.
    */
   private void faceTarget(final int x, final int y)
   {
      if (Math.abs(getX() - x) > Math.abs(getY() - y))
      {
         if (getX() > x)
         {
            setDir(2);
         }
         else
         {
            setDir(0);
         }
      }
      else
      {
         if (getY() > y)
         {
            setDir(3);
         }
         else
         {
            setDir(1);
         }
      }
   }

   public final int getBodyHeight()
   {
      return getSize();
   }

   /**
    * Rows other than idle, walk, hurt and down, such as the attack row, plan again as soon as they
    * finish, because canThink stays false while they play.
    */
   protected void onEnd(final int row)
   {
      switch (row)
      {
         case  ROW_IDLE:
         case  ROW_WALK:
         case  ROW_HURT:
         case  ROW_DOWN:
         {
            super.onEnd(row);
            break;
         }
         default:
         {
            super.onEnd(row);
            pickAction();
         }
      }

   }

   /**
    * Resets the timer, then chooses one plan: attack, wait (state 0) or walk (state 1). An attack
    * roll is made only on foot and after getAttackInterval frames since the last roll, and
    * lastTick moves even when the roll fails, so a failed roll waits a full interval again. With
    * the defaults, 25% of rolls attack, and 25% of the remaining plans wait.
    */
   public final void pickAction()
   {
      timer = getThinkDelay();
      final int px;
      final int py;
      px = getGame().getPlayer().getX();
      py = getGame().getPlayer().getY();
      boolean attackNow = false;
      if (BattleScene.isOnFoot())
      {
         if (Config.frameCount - lastTick > getAttackInterval())
         {
            final int rate;
            rate = getAttackChance();
            if (MathUtil.randomInt(100) < rate)
            {
               attackNow = true;
            }
            lastTick = Config.frameCount;
         }
      }
      if (attackNow)
      {
         // An attack turns toward the player and leaves state and target as they were; onEnd calls
         // back here when the attack row ends.
         faceTarget(px, py);
         startAttack();
         return;
      }
      if (MathUtil.randomInt(100) < getIdleChance())
      {
         setState(0); //待命
      }
      else
      {
         setState(1);
         if (BattleScene.isOnFoot())
         {
            final int rate;
            if (MathUtil.randomInt(100) < (rate = getChaseChance()))
            {
               // On foot, 75% of walks head for a point within 64 pixels of the player on each
               // axis; the others, and every walk when not on foot, wander around the current
               // position.
               targetX = px + MathUtil.randomRange(-2 * 32, 2 * 32);
               targetY = py + MathUtil.randomRange(-2 * 32, 2 * 32);
            }
            else
            {
               targetX = getX() + MathUtil.randomRange(-2 * 32, 2 * 32);
               targetY = getY() + MathUtil.randomRange(-2 * 32, 2 * 32);
            }
         }
         else
         {
            targetX = getX() + MathUtil.randomRange(-2 * 32, 2 * 32);
            targetY = getY() + MathUtil.randomRange(-2 * 32, 2 * 32);
         }
      }
   }

   public int getIdleChance()
   {
      //probablity,0-100%
      return 25;
   }

   public int getChaseChance()
   {
      return 75;
   }

   /**
    * Percent chance that an eligible attack roll starts an attack.
    */
   public int getAttackChance()
   {
      return 25;
   }

   /**
    * Minimum frames between attack rolls; the check is strictly greater than, so the default 40
    * first allows a roll on the 41st frame.
    */
   public int getAttackInterval()
   {
      return 40;
   }

   /**
    * The state lasts the per-kind ItemData.stateTicks value plus a randomInt(10) extra, replacing
    * the timer set at the top of pickAction.
    */
   private void setState(final int state)
   {
      this.state = state;
      //设定状态持续时间
      timer = ItemData.stateTicks[kind] + MathUtil.randomInt(10);
   }

   /**
    * Planning runs only when canThink allows it, the game is active and no stun remains;
    * super.update runs every frame regardless, so animation keeps going.
    */
   public final void update()
   {
      final Effect self;
      if (canThink())
      {
         if ((self = this).getGame().isActive())
         {
            if (self.getStunTimer() <= 0)
            {
               self.timer--;
               switch (self.state)
               {
                  case  0:
                     //停留阶段
                     if (self.timer <= 0)
                     {
                        self.pickAction();
                     }
                     break;
                  case  1:
                     //移动阶段
                     if (self.getX() != self.targetX
                             || self.getY() != self.targetY)
                     {
                        self.faceTarget(self.targetX, self.targetY);
                        self.moveToward(self.targetX, self.targetY);
                     }
                     // On reaching the exact target the unit switches to the idle row but stays in
                     // state 1, so it stands there until the timer runs out.
                     if (self.getX() == self.targetX
                             && self.getY() == self.targetY
                             && self.getRow() != ROW_IDLE)
                     {
                        self.setRow(ROW_IDLE);
                     }
                     if (self.timer <= 0)
                     {
                        self.pickAction();
                     }
                     break;
                  default:
                     break;
               }
            }
         }
      }
      super.update();
   }

   /**
    * Each kind acts on a fixed frame of the attack row. Melee kinds call resolveMeleeHit with a
    * sideZone built from the facing direction, kinds 1 and 4 launch a Bolt, and kind 7 a
    * RotatingGate. Kinds 9 to 12 also push themselves with knockBack at getDir() * 90 degrees, and
    * kind 12 additionally calls launchUp. Kinds 14 and above do nothing here.
    */
   protected void onFrameChange(final int frame)
   {
      switch (getRow())
      {
         case  ROW_ATTACK:
            switch (kind)
            {
               case  0:
               case  2:
                  if (frame == 2)
                  {
                     getGame().resolveMeleeHit(slotFor(kind),
                             sideZone(26, getDir(), 26, 12));
                  }
                  break;
               case  1:
                  if (frame == 3)
                  {
                     getGame().getUnitLayer().addChild(new Bolt(this,
                             getX(), getY(), 20, slotFor(kind)));
                  }
                  break;
               case  3:
               case  5:
               case  8:
                  if (frame == 2)
                  {
                     getGame().resolveMeleeHit(slotFor(kind),
                             sideZone(28, getDir(), 28, 12));
                  }
                  break;
               case  4:
                  if (frame == 2)
                  {
                     getGame().getUnitLayer().addChild(new Bolt(this,
                             getX(), getY(), 20, slotFor(kind)));
                  }
                  break;
               case  6:
                  if (frame == 2)
                  {
                     getGame().resolveMeleeHit(slotFor(kind),
                             sideZone(16, getDir(), 16, 12));
                  }
                  break;
               case  7:
                  if (frame == 2)
                  {
                     getGame().getUnitLayer().addChild(new RotatingGate(this,
                             getX(), getY(), 10, slotFor(kind)));
                  }
                  break;
               case  9:
                  if (frame == 2)
                  {
                     knockBack(6, 1, getDir() * 90);
                     getGame().resolveMeleeHit(slotFor(kind),
                             sideZone(20, getDir(), 20, 10));
                  }
                  break;
               case  10:
                  if (frame == 2)
                  {
                     knockBack(8, 1, getDir() * 90);
                  }
                  else if (frame == 4)
                  {
                     getGame().resolveMeleeHit(slotFor(kind),
                             sideZone(0, getDir(), 16, 16));
                  }
                  break;
               case  11:
                  if (frame == 0)
                  {
                     knockBack(8, 1, getDir() * 90);
                  }
                  else if (frame == 2)
                  {
                     getGame().resolveMeleeHit(slotFor(kind),
                             sideZone(0, getDir(), 20, 20));
                  }
                  break;
               case  12:
                  if (frame == 1)
                  {
                     knockBack(8, 1, getDir() * 90);
                     launchUp(6, 1);
                  }
                  else if (frame == 3)
                  {
                     getGame().resolveMeleeHit(slotFor(kind),
                             sideZone(0, getDir(), 16, 16));
                  }
                  break;
               case  13:
                  if (frame == 2)
                  {
                     getGame().resolveMeleeHit(slotFor(kind),
                             sideZone(16, getDir(), 16, 8));
                  }
                  break;
               default:
                  break;
            }
            break;
         default:
            break;
      }
   }

   /**
    * A hit landed while the attack row plays also calls setHurt(4) on the target, knocks it back 4
    * along the angle from this unit to the target, and calls setShake(2).
    */
   public void onDealtDamage(Actor target, int damage, boolean crit)
   {
      switch (getRow())
      {
         case  ROW_ATTACK:
         {
            final int angle = MathUtil.angleBetween(getX(), getY(),
                    target.getX(), target.getY());
            target.setHurt(4);
            target.knockBack(4, 1, angle);
            getGame().setShake(2);
            break;
         }
         default:
            break;
      }
   }

   /**
    * Kinds 0 to 6 and any other kind get createHit(100, 0); kinds 7 to 13 swap the two arguments.
    */
   private TargetSlot slotFor(final int kind)
   {
      switch (kind)
      {
         case  0:
         case  1:
         case  2:
         case  3:
         case  4:
         case  5:
         case  6:
            return createHit(100, 0);
         case  7:
         case  8:
         case  9:
         case  10:
         case  11:
         case  12:
         case  13:
            return createHit(0, 100);
         default:
            return createHit(100, 0);
      }
   }

   /**
    * Level squared shifted right by 3, with a minimum of 1: level 10 gives 100 >> 3 = 12, and
    * levels 1 and 2 both give 1.
    */
   public static final int baseExp(final int level)
   {
      return Math.max(1, level * level >> 3);
   }

   public void onRemoved()
   {
      super.onRemoved();
   }

   public final int getLevel()
   {
      return level;
   }

   /**
    * Repeats the baseExp formula, then multiplies by 10 for a Mount, or otherwise by 5 in mode 1,
    * so a level 10 mode 1 unit gives 60.
    */
   public final int getExpReward()
   {
      final int level = getLevel();
      int exp = Math.max(1, level * level >> 3);
      if (this instanceof Mount)
      {
         exp *= 10;
      }
      else
      {
         if (this.mode == 1)
         {
            exp *= 5;
         }
      }
      return exp;
   }

   /**
    * Mode 1 always drops 100 plus a random amount between (level - 1) * 5 and (level + 1) * 5, so
    * level 4 gives about 215 to 225. Otherwise one call in four (randomInt(4) == 0) yields level +
    * 20 within 5 either way, and the rest yield 0.
    */
   public int getDropAmount()
   {
      final int level = getLevel();
      if (mode == 1)
      {
         return 100 + MathUtil.randomRange((level - 1) * 5,
                 (level + 1) * 5);
      }
      if (MathUtil.randomInt(4) == 0)
      {
         return level + 20 + MathUtil.randomRange(-5, 5);
      }
      return 0;
   }

   /**
    * Tripled in mode 1; setLevel fills currentHp from this value.
    */
   public final int getMaxHp()
   {
      if (mode == 1)
      {
         return hp * 3;
      }
      return hp;
   }

   public final int getMaxMp()
   {
      if (mode == 1)
      {
         return ItemData.maxMp[kind] << 1;
      }
      return ItemData.maxMp[kind];
   }

   public final int getHp()
   {
      return currentHp;
   }

   public final int getMp()
   {
      return currentMp;
   }

   public final int getScore()
   {
      return ItemData.scores[kind];
   }

   /**
    * 100 plus the level-based bonus, with the bonus doubled in mode 1.
    */
   public final int getHitRate()
   {
      if (mode == 1)
      {
         return 100 + (hitRate << 1);
      }
      return 100 + hitRate;
   }

   public int getDodgeRate()
   {
      if (mode == 1)
      {
         return dodge << 1;
      }
      return dodge;
   }

   public final int getGold()
   {
      return gold;
   }

   public final int getAttack()
   {
      if (mode == 1)
      {
         return attack << 1;
      }
      return attack;
   }

   public final int getMagicAttack()
   {
      if (mode == 1)
      {
         return attack << 1;
      }
      return attack;
   }

   public final int getMagicDefense()
   {
      return magicDefense;
   }

   public final int getDefense()
   {
      return defense;
   }

   public final void setHp(final int value)
   {
      currentHp = value;
   }

   public final void setMp(final int value)
   {
      currentMp = value;
   }
}
