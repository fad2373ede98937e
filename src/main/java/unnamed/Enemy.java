/*
 * Computer-controlled fighter whose stats come from one column, typeIndex, of a shared
 * CharacterTemplate. The weapon in the first item slot sets both the weapon kind and which weapon
 * sprites are loaded, and the draw helpers paint those layers when they exist. Each update counts
 * down actionTimer, and when it runs out chooseTarget either attacks the player, stands still, or
 * picks a spot to walk to. setState resets the timer after every decision, so the enemy decides
 * again every 20 to 30 updates.
 */
package unnamed;

public class Enemy extends Actor
{
  private int currentHp;

  /**
   * Counts down once per update while the enemy can act; reaching zero triggers the next decision.
   */
  private int actionTimer;

  /**
   * 0 stands, 1 walks to targetX/targetY, and 2 follows an attack; states 0 and 2 only wait for
   * the timer.
   */
  private int state;

  private SpriteData swordSprite;

  private SpriteData shieldSprite;

  private SpriteData staffSprite;

  private SpriteData orbSprite;

  private SpriteData shadow;

  private int frameIndex;

  protected CharacterTemplate data;

  private int typeIndex;

  private int targetX;

  private int targetY;

  private int weaponId;

  /**
   * Holds the weapon kind read from WeaponData.kinds, not the character level, which getLevel
   * reads instead.
   */
  private int level;

  private int currentMp;

  public Enemy(BattleScene scene, int type, CharacterTemplate character) {
    super(scene, Hero.loadBodySprite((byte) type));
    data = character;
    typeIndex = type;
    actionTimer = randomDelay();
    // Starts at full health, which is only correct because data and typeIndex are already set
    // above.
    setHp(getMaxHp());
    weaponId = data.itemIds[typeIndex][0];
    level = game.soullight.WeaponData.kinds[weaponId];
    byte rarity = game.soullight.WeaponData.spriteIds[weaponId];
    if (swordSprite != null) {
      swordSprite.releaseImages();
      swordSprite = null;
    }
    if (shieldSprite != null) {
      shieldSprite.releaseImages();
      shieldSprite = null;
    }
    if (staffSprite != null) {
      staffSprite.releaseImages();
      staffSprite = null;
    }
    if (orbSprite != null) {
      orbSprite.releaseImages();
      orbSprite = null;
    }
    // Each kind loads its layers from a fixed row of Hero.weaponSpriteNames: kind 0 uses row 1,
    // kind 1 uses rows 0 and 2, kind 2 row 3 and kind 3 row 4, with the column chosen by the
    // weapon's sprite id.
    switch (level) {
    case 0:
      swordSprite = Resources.loadSprite(Hero.weaponSpriteNames[1][rarity]);
      swordSprite.loadImages();
      break;
    case 1:
      swordSprite = Resources.loadSprite(Hero.weaponSpriteNames[0][rarity]);
      swordSprite.loadImages();
      shieldSprite = Resources.loadSprite(Hero.weaponSpriteNames[2][rarity]);
      shieldSprite.loadImages();
      break;
    case 2:
      staffSprite = Resources.loadSprite(Hero.weaponSpriteNames[3][rarity]);
      staffSprite.loadImages();
      break;
    case 3:
      orbSprite = Resources.loadSprite(Hero.weaponSpriteNames[4][rarity]);
      orbSprite.loadImages();
      break;
    }
    setRowsPerFacing(4);
    setContentSize(12, 6);
    shadow = BattleScene.loadEffectSprite((byte) 25);
    enableShadow(true); // drawShadow: magic circle underfoot
  }

  // weapon kind: 0 sword, 1 sword and shield, 2 staff, 3 orb
  public final int getWeaponType() {
    return level;
  }

  public int randomDelay() {
    return MathUtil.randomRange(20, 30);
  }

  public final void setTimer(int timer) {
    actionTimer = timer;
  }

  public final void update() {
    // The timer is frozen while the game blocks actions or a stun is running, but the base update
    // still runs every frame.
    if (getGame().canUseItem() && getStunTimer() <= 0) {
      actionTimer--;
      switch (state) {
      case 0:
      case 2:
        if (actionTimer <= 0) {
          chooseTarget();
        }
        break;

      case 1:
        if (getX() != targetX || getY() != targetY) {
          faceToward(targetX, targetY);
          moveToward(targetX, targetY);
        }
        // On arrival the walk row switches back to idle once, and the enemy then waits for the
        // timer to expire.
        if (getX() == targetX && getY() == targetY && getRow() != ROW_IDLE) {
          setRow(ROW_IDLE);
        }
        if (actionTimer <= 0) {
          chooseTarget();
        }
        break;
      }
    }
    super.update();
  }

  public final void drawShadow(final OffsetGraphics g) {
    // Cycles through four frames, one per call, regardless of state.
    shadow.drawFrame(g, frameIndex, 0, 0, 0);
    frameIndex = (frameIndex + 1) % 4;
  }

  
  
  public final String getName() {
	    return data.nickName;
	  }
  
  private void setState(int newState) {
    state = newState;
    // Every state change gives a fresh random delay of 20 to 30 updates.
    actionTimer = randomDelay();
  }

  private void chooseTarget() {
    int playerX = getGame().getPlayer().getX();
    int playerY = getGame().getPlayer().getY();
    boolean attackNow = false;
    // Attacks happen only when on foot, with a 75% chance; otherwise there is a 5% chance of
    // standing still, and the rest are walks.
    if (BattleScene.isOnFoot()) {
      attackNow = MathUtil.randomInt(100) < 75;
    }
    if (attackNow) {
      faceToward(playerX, playerY);
      attackIfReady();
      setState(2);
    }
    else if (MathUtil.randomInt(100) < 5) {
      setState(0);
    }
    else {
      setState(1);
      if (BattleScene.isOnFoot()) {
        // On foot, 80% of walks aim within 64 pixels of the player on each axis, for example
        // around (100, 200) the target lands somewhere from (36, 136) to (164, 264); all other
        // walks wander around the enemy's own spot.
        if (MathUtil.randomInt(100) < 80) {
          this.targetX = playerX + MathUtil.randomRange(-64, 64);
          this.targetY = playerY + MathUtil.randomRange(-64, 64);
        }
        else {
          this.targetX = getX() + MathUtil.randomRange(-64, 64);
          this.targetY = getY() + MathUtil.randomRange(-64, 64);
        }
      }
      else {
        this.targetX = getX() + MathUtil.randomRange(-64, 64);
        this.targetY = getY() + MathUtil.randomRange(-64, 64);
      }
    }
  }

  public final void attackIfReady() {
    // Subclasses override tryStartSkill; the plain attack row plays only when no skill was
    // started.
    if (!tryStartSkill()) {
      setRow(ROW_ATTACK);
    }
  }

  public boolean tryStartSkill() {
    return false;
  }

  public void strikeHero(final TargetSlot target, final Rect area) {
    getGame().resolveMeleeHit(target, area);
  }

  public final int getLevel() {
    return data.level[typeIndex];
  }

  public final void setHp(int hp) {
    this.currentHp = hp;
  }

  /**
   * @Description 最大生命
   */
  public final int getMaxHp() {
    // Four times the base hp, multiplied by one plus a fifth of the level in whole numbers; base
    // 30 at level 12 gives 120 * (1 + 2) = 360.
    return (data.hp[typeIndex] << 2) * (1 + getLevel() / 5);
  }

  public final int getHp() {
    return this.currentHp;
  }

  public final int getAttack() {
    return data.physicalAttack[typeIndex];
  }

  public final int getMagicAttack() {
    return data.magicAttack[typeIndex];
  }

  public final int getDefense() {
    return data.defense[typeIndex];
  }

  public final int getMagicDefense() {
    return data.magicDefense[typeIndex];
  }

  public final int getHitRate() {
    // The template stores only the bonus over a base hit rate of 100.
    return 100 + data.hitRate[typeIndex];
  }

  public final int getDodgeRate() {
    return data.dodgeRate[typeIndex];
  }

  public final int getCritRate() {
    return data.critRate[typeIndex];
  }

  public final int getMaxMp() {
    return 100 + getLevel() * 5;
  }

  public final int getMp() {
    return currentMp;
  }

  public final void setMp(int value) {
    currentMp = value;
  }

  public final int getBonusDamage() {
    // Nonzero only when tier[0] is 2 or 3 and the weapon kind is 1; it then returns the weapon's
    // block chance plus spell level 6.
    return data.tier[0] != 2
        && data.tier[0] != 3
        || level != 1 ? 0 : game.soullight.WeaponData.blockChances[weaponId]
        + data.spellLevels[0][6];
  }

  public final int getAttackSpeed() {
    return data.spellLevels[0][7] << 1;
  }

  public final int getHealBonus() {
    if (data.spellLevels[0][14] > 0) {
      // With spell level 14 at 3, this gives 30 + 6 = 36; at level 0 there is no bonus.
      return 30 + (data.spellLevels[0][14] << 1);
    }
    return 0;
  }

  /**
   * @Description 身高（头顶偏移）
   */
  public final int getBodyHeight() {
    return 44;
  }

  // walk speed
  public final int getWalkSpeed() {
    return 2;
  }

  public final int scaleCritDamage(int base) {
    return MathUtil.scaleInt(data.luck[typeIndex], 100, base);
  }

  public final void drawSword(final OffsetGraphics g, final int frame,
      final int trans, final int offX, final int offY) {
    // Each draw helper does nothing when its weapon kind did not load that layer.
    if (swordSprite != null) {
      swordSprite.drawFrame(g, frame, trans, offX, offY);
    }
  }

  public final void drawStaff(final OffsetGraphics g, final int frame,
      final int trans, final int offX, final int offY) {
    if (staffSprite != null) {
      staffSprite.drawFrame(g, frame, trans, offX, offY);
    }
  }

  public final void drawOrb(final OffsetGraphics g, final int frame,
      final int trans, final int offX, final int offY) {
    if (orbSprite != null) {
      orbSprite.drawFrame(g, frame, trans, offX, offY);
    }
  }

  public final void drawShield(final OffsetGraphics g, final int frame,
      final int trans, final int offX, final int offY) {
    if (shieldSprite != null) {
      shieldSprite.drawFrame(g, frame, trans, offX, offY);
    }
  }
}
