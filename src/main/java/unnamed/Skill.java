package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.soullight.LevelTables;
import game.soullight.SkillData;

/**
 * A skill slot: skill ID, level and cooldown, with its effect texts and icon drawing.
 * Effects are computed from the skill tables and the level.
 */
public final class Skill {

  /**
   * Empty skill instance (no skill equipped).
   */
  public static final Skill NONE = new Skill((byte) -1);

  /**
   * Six rows of three skill IDs. Every row ends with 62.
   */
  public static final short[][] SKILL_GROUPS = {
    {40, 41, 62}, {41, 42, 62}, {43, 44, 62},
    {49, 26, 62}, {45, 46, 62}, {47, 48, 62}
  };

  /**
   * Effect codes shown in the description list, indexed by skill ID.
   */
  private static final byte[][] EFFECT_TYPES = {
    {0, 2, 3},
    {0},
    {0, 2, 3},
    {0, 2, 3},
    {0, 2, 3},
    {0, 2, 3},
    {0, 10},
    {22},
    {0, 2, 3},
    {0, 2, 3},
    {7, 14},
    {12, 18},
    {20, 13},
    {8, 19},
    {6, 0},
    {1, 2, 3},
    {1},
    {1, 2, 3},
    {1, 2, 3},
    {1, 2, 3},
    {1, 2, 3, 4},
    {0, 1},
    {1, 2, 3, 4},
    {1, 2, 3, 4},
    {1, 2, 3},
    {11},
    {12, 18},
    {21, 13},
    {6},
    {5, 2, 3, 4}
  };

  // Word strips for the description labels; the original strips are lost, these reuse LevelTables strips by guess.
  private static final short[] rateLabel = LevelTables.skillIdsO2;
  private static final short[] altRateLabel = LevelTables.skillIdsF2;
  private static final short[] durationLabel = LevelTables.skillIdsT2;
  private static final short[] cooldownLabel = LevelTables.skillIdsR2;
  private static final short[] powerLabel = LevelTables.skillIdsC2;
  private static final short[] amountLabel = LevelTables.skillIdsA2;
  private static final short[] chanceLabel = LevelTables.skillIdsW2;
  private static final short[] bonusLabel = LevelTables.skillIdsX2;
  private static final short[] countLabel = LevelTables.skillIdsG2;
  private static final short[] rangeLabel = LevelTables.skillIdsH2;
  private static final short[] boostLabel = LevelTables.skillIdsE2;
  private static final short[] valueLabel = LevelTables.skillIdsI2;
  private static final short[] ratioLabel = LevelTables.skillIdsU2;
  private static final short[] reductionLabel = LevelTables.skillIdsV2;
  private static final short[] resistLabel = LevelTables.magicDefenseLabel;
  private static final short[] limitLabel = LevelTables.hpLabel;
  private static final short[] levelLabel = LevelTables.skillIdsY2;
  private static final short[] shareLabel = LevelTables.physicalDefenseLabel;

  private byte skillId;    // skill ID, or -1 for empty
  private byte level;      // current level (0 = not learned)
  private int cooldown;    // remaining cooldown in ticks

  /**
   * Shared by every Skill. loadImages must run before drawIcon or drawAt draw anything.
   */
  private static Image iconImage;
  private static Image maskImage;


  /**
   * levelUp stops at 15, but setLevel accepts any byte.
   */
  public Skill(byte skillId, byte level) {
    this.skillId = skillId;
    this.level = level;
  }

  public Skill(byte skillId) {
    this(skillId, (byte) 0);
  }

  /**
   * Initializes skill icon and mask images.
   */
  public static final void loadImages() {
    // Replaces the shared images for all instances at once.
    iconImage = Resources.loadImage("ui/common_skill_icon.png");
    maskImage = Resources.loadImage("ui/skill_mask.png");
  }


  // ---- Core data ----

  /**
   * @return skill ID into SkillData arrays.
   */
  public final byte getSkillId() {
    return this.skillId;
  }

  /**
   * @param lv new level value.
   */
  public final void setLevel(byte lv) {
    this.level = lv;
  }

  /**
   * @return raw skill level.
   */
  public final int getLevel() {
    return this.level;
  }

  /**
   * @return effective level = level + bonus level; returns 0 for unlearned skills.
   */
  public final int getEffectiveLevel() {
    // An unlearned skill stays at 0 however large the bonus is. Level 3 with bonus 2 gives 5.
    if (this.level <= 0) {
      return 0;
    }
    return this.level + SaveManager.getHero().getBonusLevel();
  }

  /**
   * @return skill display name.
   */
  public final String getName() {
    // Negative IDs, NONE included, give an empty name instead of indexing the table.
    if (this.skillId < 0) {
      return "";
    }
    return SkillData.names[this.skillId];
  }

  // ---- Effect computations ----

  /**
   * Computes the effect value for a given level and effect slot index.
   * Slot 0 scales with the level divided by the skill's divisor (level - 1 when the divisor is 1);
   * slot 1 scales with (level - 1).
   *
   * @param lv effective level
   * @param slot effect slot (0 = primary, 1 = secondary)
   * @return effect value
   */
  private int computeValue(int lv, int slot) {
    int id = this.skillId;

    if (id < 0) {
      return 0;
    }
    if (lv <= 0) {
      return 0;
    }
    if (slot == 0) {
      // With divisor 1, growth starts at level 2. Base 10, growth 3, level 5 gives 10 + 12 = 22.
      // Other divisors use the full level with integer division: divisor 2 gives 10 + 15/2 = 17.
      if (SkillData.levelDivisors[id] == 1) {
        return SkillData.baseValues[id][slot]
            + SkillData.valueGrowths[id][slot] * (lv - 1) / SkillData.levelDivisors[id];
      } else {
        return SkillData.baseValues[id][slot]
            + SkillData.valueGrowths[id][slot] * lv / SkillData.levelDivisors[id];
      }
    } else {
      // Slot 1 ignores the divisor. Base 5, growth 2, level 4 gives 11.
      return SkillData.baseValues[id][slot]
          + SkillData.valueGrowths[id][slot] * (lv - 1);
    }
  }

  /**
   * @param slot effect slot (0 = primary, 1 = secondary)
   * @return effect value at current effective level.
   */
  public final int getValue(int slot) {
    // Uses the effective level, bonus included. MP cost and cooldown use the raw level instead.
    return this.computeValue(this.getEffectiveLevel(), slot);
  }

  // ---- Learnability ----

  /**
   * @return true if the player can learn this skill at current character rank.
   * Rank 3 and above can learn all skills; lower ranks follow type matching.
   */
  public final boolean canLearn() {
    // Branch 3 and above learns anything. Branch 0 skills are open to all, and the rest must match
    // the hero's branch. skillId must not be negative here.
    if (SaveManager.getHero().getBranch() >= 3) {
      return true;
    }
    if (SkillData.branches[this.skillId] == 0) {
      return true;
    }
    if (SkillData.branches[this.skillId] == SaveManager.getHero().getBranch()) {
      return true;
    }
    return false;
  }

  // ---- Skill leveling ----

  /**
   * Levels up the skill by one if below max (15).
   * @return true if the level was incremented.
   */
  public final boolean levelUp() {
    // 15 is the hard cap. Calls at 15 change nothing.
    if (this.level < 15) {
      ++this.level;
      return true;
    }
    return false;
  }

  // ---- Duration ----

  /**
   * Computes the MP cost at a given level.
   * @param lv level to compute for
   * @return MP cost
   */
  private int computeMpCost(int lv) {
    int id = this.skillId;

    if (id < 0) {
      return 0;
    }
    if (lv <= 0) {
      return 0;
    }
    // Base 20, growth 4, level 3 gives 28.
    return SkillData.baseMpCosts[id] + SkillData.mpCostGrowths[id] * (lv - 1);
  }

  /**
   * @return duration at current level.
   */
  public final int getMpCost() {
    // Raw level, so bonus levels never raise the cost.
    return this.computeMpCost(this.level);
  }

  // ---- Power ----

  /**
   * @return power value of this skill, or 0 when empty or not learned.
   */
  public final int getEffectDuration() {
    int id = this.skillId;
    int level = this.level;

    if (id < 0) {
      return 0;
    }
    if (level <= 0) {
      return 0;
    }
    // A fixed value per skill, not scaled by level. Level only decides zero versus non-zero.
    return SkillData.effectDurations[this.skillId];
  }

  // ---- Effect descriptions ----

  /**
   * Builds human-readable effect description list at current level.
   * @return Vector of ItemCode pairs for TextPopup rendering
   */
  public final Vector getEffectDescriptions() {
    return this.buildDescriptions(this.getEffectiveLevel());
  }

  /**
   * Builds human-readable effect description list at a given level.
   * @param lv effective level to evaluate
   * @return Vector of ItemCode pairs for TextPopup rendering
   */
  public final Vector buildDescriptions(int lv) {
    Vector result = new Vector();
    // skillId must index EFFECT_TYPES, which has 30 rows, so NONE cannot be described. Each code
    // adds one entry in table order. Codes 15 to 17 have no case and add a null entry.
    for (int i = 0; i < EFFECT_TYPES[this.skillId].length; ++i) {
      byte effType = EFFECT_TYPES[this.skillId][i];
      ItemCode item = null;

      switch (effType) {
        case 0:
          // Codes 0, 1, 13, 14, 18 and 19 read slot 1. The others read slot 0. Codes 20 and 21
          // reuse the rate labels without a percent sign.
          item = new ItemCode(rateLabel, new StringBuffer().append(this.computeValue(lv, 1)).append("%").toString());
          break;
        case 1:
          item = new ItemCode(altRateLabel, new StringBuffer().append(this.computeValue(lv, 1)).append("%").toString());
          break;
        case 2:
          item = new ItemCode(durationLabel, this.computeMpCost(lv));
          break;
        case 3:
          // Truncating division: 1550 shows as 15.
          item = new ItemCode(cooldownLabel, this.computeCooldownAt(lv) / 100);
          break;
        case 4:
          // Ignores lv and always reflects the stored level, unlike the other entries.
          item = new ItemCode(powerLabel, this.getEffectDuration() / 100);
          break;
        case 5:
          item = new ItemCode(amountLabel, this.computeValue(lv, 0));
          break;
        case 6:
          item = new ItemCode(chanceLabel, new StringBuffer().append(this.computeValue(lv, 0)).append("%").toString());
          break;
        case 7:
          item = new ItemCode(bonusLabel, new StringBuffer().append(this.computeValue(lv, 0)).append("%").toString());
          break;
        case 8:
          item = new ItemCode(countLabel, this.computeValue(lv, 0));
          break;
        case 9:
          item = new ItemCode(rangeLabel, this.computeValue(lv, 0));
          break;
        case 10:
          item = new ItemCode(boostLabel, new StringBuffer().append(this.computeValue(lv, 0)).append("%").toString());
          break;
        case 11:
          item = new ItemCode(valueLabel, this.computeValue(lv, 0));
          break;
        case 12:
          item = new ItemCode(ratioLabel, new StringBuffer().append(this.computeValue(lv, 0)).append("%").toString());
          break;
        case 13:
          item = new ItemCode(reductionLabel, new StringBuffer().append(this.computeValue(lv, 1)).append("%").toString());
          break;
        case 14:
          item = new ItemCode(resistLabel, new StringBuffer().append(this.computeValue(lv, 1)).append("%").toString());
          break;
        case 18:
          item = new ItemCode(limitLabel, this.computeValue(lv, 1));
          break;
        case 19:
          item = new ItemCode(levelLabel, this.computeValue(lv, 1));
          break;
        case 20:
          item = new ItemCode(rateLabel, this.computeValue(lv, 0));
          break;
        case 21:
          item = new ItemCode(altRateLabel, this.computeValue(lv, 0));
          break;
        case 22:
          item = new ItemCode(shareLabel, new StringBuffer().append(this.computeValue(lv, 0)).append("%").toString());
          break;
      }

      result.addElement(item);
    }
    return result;
  }

  // ---- Cooldown runtime ----

  /**
   * @return remaining cooldown in ticks.
   */
  public final int getCooldown() {
    return this.cooldown;
  }

  /**
   * @return cooldown at the current level.
   */
  private int computeCooldown() {
    return this.computeCooldownAt(this.level);
  }

  /**
   * Computes the cooldown length (ms) at a given level.
   * @param lv level to compute for
   * @return cooldown value
   */
  private int computeCooldownAt(int lv) {
    int id = this.skillId;

    // Level is checked first, so an empty slot at level 0 returns 0 before the table is indexed.
    if (lv <= 0) {
      return 0;
    }
    return SkillData.baseCooldowns[id] + (lv - 1) * SkillData.cooldownGrowths[id];
  }

  /**
   * @return true if this slot holds a skill whose learnable flag is set.
   */
  public final boolean isUnlocked() {
    if (this.skillId < 0) {
      return false;
    }
    return SkillData.learnable[this.skillId];
  }

  /**
   * Starts the cooldown from the cost formula, converted to ticks.
   */
  public final void updateCooldown() {
    // Truncates to whole ticks. With a formula result of 1500 and frameMillis 50, the cooldown is
    // 30 ticks.
    this.cooldown = this.computeCooldown() / Config.frameMillis;
  }

  /**
   * Decrements cooldown by one tick.
   */
  public final void tickCooldown() {
    // Clamped so it never goes below 0.
    this.cooldown = Math.max(0, this.cooldown - 1);
  }

  // ---- Static rendering ----

  /**
   * Draws a skill icon from the common skill sprite sheet.
   * @param canvas draw target
   * @param skillId skill ID to render
   * @param x horizontal position
   * @param y vertical position
   * @param anchor anchor point
   * @param active true for the first icon row, false for the second
   */
  public static void drawIcon(OffsetGraphics canvas, int skillId, int x, int y, int anchor, boolean active) {
    if (skillId < 0) {
      return;
    }
    // The sheet uses 19-pixel cells. The column is the skill ID. The first row is active and the
    // second starts at y 19.
    canvas.drawImageRegion(iconImage, skillId * 19, active ? 0 : 19, 19, 19, 0, x, y, anchor);
  }

  /**
   * Draws this skill instance: icon with cooldown overlay if on cooldown.
   * @param canvas draw target
   * @param x horizontal position
   * @param y unused
   * @param anchor unused
   */
  public final void drawAt(OffsetGraphics canvas, int x, int y, int anchor) {
    if (this.skillId < 0) {
      return;
    }
    if (this.cooldown > 0) {
      // The total is recomputed from the current level, so a level change during a cooldown
      // changes the overlay's proportion.
      int total = this.computeCooldown() / Config.frameMillis;
      canvas.drawImageRegion(iconImage, this.skillId * 19, 0, 19, 19, 0, x, 20, 0);
      // The mask height follows the remaining share of the cooldown within the 14-pixel icon area
      // and shrinks as it ticks down.
      canvas.drawImageRegion(maskImage, 0, 0, 14, MathUtil.scaleInt(this.cooldown, total, 14), 0, x + 2, 22, 0);
    } else {
      canvas.drawImageRegion(iconImage, this.skillId * 19, 0, 19, 19, 0, x, 20, 0);
    }
  }

  /**
   * @return the skill's description text.
   */
  public final String getDescription() {
    return SkillData.descriptions[this.skillId];
  }
}
