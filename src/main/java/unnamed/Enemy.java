package unnamed;

public class Enemy extends Actor
{
  private int currentHp;

  private int actionTimer;

  private int state;

  private SpriteData effectLayer0;

  private SpriteData effectLayer3;

  private SpriteData effectLayer1;

  private SpriteData effectLayer2;

  private SpriteData shadow;

  private int frameIndex;

  protected CharacterTemplate data;

  private int typeIndex;

  private int targetX;

  private int targetY;

  private int weaponId;

  private int level;

  private int currentMp;

  public Enemy(BattleScene scene, int type, CharacterTemplate character) {
    super(scene, Hero.loadEffect((byte) type));
    data = character;
    typeIndex = type;
    actionTimer = randomDelay();
    setHp(getMaxHp());
    weaponId = data.skillIds[typeIndex][0];
    level = game.soullight.WeaponData.kinds[weaponId];
    byte rarity = game.soullight.WeaponData.spriteIds[weaponId];
    if (effectLayer0 != null) {
      effectLayer0.releaseImages();
      effectLayer0 = null;
    }
    if (effectLayer3 != null) {
      effectLayer3.releaseImages();
      effectLayer3 = null;
    }
    if (effectLayer1 != null) {
      effectLayer1.releaseImages();
      effectLayer1 = null;
    }
    if (effectLayer2 != null) {
      effectLayer2.releaseImages();
      effectLayer2 = null;
    }
    switch (level) {
    case 0:
      effectLayer0 = Resources.loadSprite(Hero.weaponSpriteNames[1][rarity]);
      effectLayer0.loadImages();
      break;
    case 1:
      effectLayer0 = Resources.loadSprite(Hero.weaponSpriteNames[0][rarity]);
      effectLayer0.loadImages();
      effectLayer3 = Resources.loadSprite(Hero.weaponSpriteNames[2][rarity]);
      effectLayer3.loadImages();
      break;
    case 2:
      effectLayer1 = Resources.loadSprite(Hero.weaponSpriteNames[3][rarity]);
      effectLayer1.loadImages();
      break;
    case 3:
      effectLayer2 = Resources.loadSprite(Hero.weaponSpriteNames[4][rarity]);
      effectLayer2.loadImages();
      break;
    }
    setSpeed(4);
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
    shadow.drawFrame(g, frameIndex, 0, 0, 0);
    frameIndex = (frameIndex + 1) % 4;
  }

  
  
  public final String getName() {
	    return data.title;
	  }
  
  private void setState(int newState) {
    state = newState;
    actionTimer = randomDelay();
  }

  private void chooseTarget() {
    int playerX = getGame().getPlayer().getX();
    int playerY = getGame().getPlayer().getY();
    boolean attackNow = false;
    if (BattleScene.isNotPaused()) {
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
      if (BattleScene.isNotPaused()) {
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
    if (!isBusy()) {
      setRow(ROW_ATTACK);
    }
  }

  public boolean isBusy() {
    return false;
  }

  public void onAttacked(final TargetSlot target, final Rect area) {
    getGame().handleHeroAction(target, area);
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
    return (data.hp[typeIndex] << 2) * (1 + getLevel() / 5);
  }

  public final int getHp() {
    return this.currentHp;
  }

  public final int getAttack() {
    return data.mp[typeIndex];
  }

  public final int getMagicAttack() {
    return data.attack[typeIndex];
  }

  public final int getDefense() {
    return data.defense[typeIndex];
  }

  public final int getMagicDefense() {
    return data.magic[typeIndex];
  }

  public final int getHitRate() {
    return 100 + data.speed[typeIndex];
  }

  public final int getDodgeRate() {
    return data.luck[typeIndex];
  }

  public final int getCritRate() {
    return data.resistA[typeIndex];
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
      return 30 + (data.spellLevels[0][14] << 1);
    }
    return 0;
  }

  /**
   * @Description 身高（头顶偏移）
   */
  public final int getHeight2() {
    return 44;
  }

  // walk speed
  public final int getRange() {
    return 2;
  }

  public final int rollDamage(int base) {
    return MathUtil.scaleInt(data.resistB[typeIndex], 100, base);
  }

  public final void drawLayer0(final OffsetGraphics g, final int frame,
      final int trans, final int offX, final int offY) {
    if (effectLayer0 != null) {
      effectLayer0.drawFrame(g, frame, trans, offX, offY);
    }
  }

  public final void drawLayer1(final OffsetGraphics g, final int frame,
      final int trans, final int offX, final int offY) {
    if (effectLayer1 != null) {
      effectLayer1.drawFrame(g, frame, trans, offX, offY);
    }
  }

  public final void drawLayer2(final OffsetGraphics g, final int frame,
      final int trans, final int offX, final int offY) {
    if (effectLayer2 != null) {
      effectLayer2.drawFrame(g, frame, trans, offX, offY);
    }
  }

  public final void drawLayer3(final OffsetGraphics g, final int frame,
      final int trans, final int offX, final int offY) {
    if (effectLayer3 != null) {
      effectLayer3.drawFrame(g, frame, trans, offX, offY);
    }
  }
}
