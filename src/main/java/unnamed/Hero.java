/*
 * Models one player character of job 0 or 1: level, experience, gold, stat and skill allocations,
 * equipment choices, titles and per-zone records, from which it derives its combat figures.
 * recalculate is the hub. It re-reads the six equipped items from SaveManager inventory 0 and
 * tallies their affects. It then applies skill passives and the job's stat formulas, swaps weapon
 * sprites, and clamps or refills hp, mp and magic. Finally it publishes a summary string and score
 * to SaveManager. The compute and bonus getters only read fields that recalculate fills, so a
 * freshly created or loaded hero reports zero-based values until recalculate has run. save and the
 * stream constructor must keep the same field order.
 */
package unnamed;

import game.soullight.AffectTable;
import game.soullight.ArmorSetData;
import game.soullight.ChapterData;
import game.soullight.PlayerData;
import game.soullight.SkillData;
import game.soullight.ZoneData;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Hero {
    /**
     * Two rows, one for job 0 and one for job 1, each holding four display strings.
     */
    public static final String jobTitles[][] = {
        { "\u9a91\u58eb", "\u60e9\u6212\u9a91\u58eb", "\u5723\u5802\u9a91\u58eb", "\u82f1\u96c4\u738b" }, 
        { "\u6cd5\u5e08", "\u5143\u7d20\u6cd5\u5e08", "\u6697\u5f71\u6cd5\u5e08", "\u5927\u8d24\u8005" }
    };
    /**
     * Per job, four short arrays of frame ids; the last array of each job matches that job's row
     * in jobBaseFrames.
     */
    public static final short jobFrames[][][] = {
        { { 92, 93 }, { 90, 91, 92, 93 }, { 94, 95, 92, 93 }, { 0, 1, 2 } }, 
        { { 98, 99 }, { 96, 97, 98, 99 }, { 100, 101, 98, 99 }, { 3, 4, 5 } }
    };
    public static final short jobBaseFrames[][] = { { 0, 1, 2 }, { 3, 4, 5 } };
    /**
     * One row of six item ids for each job index.
     */
    public static final byte startingItems[][] = { { 0, 0, 1, 2, 3, 4 }, { 38, 40, 41, 42, 43, 44 } };

    /**
     * Job index 0 or 1; it selects rows in the per-job tables and offsets skill ids by job * 15.
     */
    private int job;

    /**
     * Branch 0 to 3; canEquip reads it to pick allowed weapon kinds, and isStatCapped uses it to
     * index statCaps.
     */
    private int branch;

    private int gold;

    private int level;

    private int exp;

    /**
     * Always expForLevel(level), recomputed on construction and level-up rather than stored in the
     * save stream.
     */
    private int expToNext;

    private int statPoints;

    private int skillPoints;

    private int hp;

    private int mp;

    /**
     * Current magic value, bounded by computeMaxMagic; it is not part of the save stream, so a
     * loaded hero starts at 0.
     */
    private int magic;

    /**
     * baseHp through baseCrit are set only by recalculate from the job formulas, total stats and
     * level.
     */
    private int baseHp;

    private int baseMp;

    private int baseMaxMagic;

    private int baseLuck;

    private int baseHit;

    private int baseEvade;

    private int baseCrit;

    /**
     * Physical attack from strength; strength is doubled for job 0 and tripled for job 1.
     */
    private int statAttack;

    private int statMagicAttack;

    /**
     * itemAttack through itemMp and blockChance are sums over the six equipped items, zeroed at
     * the start of each recalculate.
     */
    private int itemAttack;

    private int itemMagicAttack;

    private int itemDefense;

    private int itemMagicDefense;

    private int blockChance;

    private int itemHp;

    private int itemMp;

    /**
     * Count of each affect id contributed by equipped items, complete armor sets and the current
     * title; recalculate replaces the array on every run.
     */
    private int affectCounts[] = new int[AffectTable.affectCount];

    /**
     * Number of equipped armor pieces per armor set id; a set counts as complete at five pieces.
     */
    private int setPieceCounts[] = new int[ArmorSetData.armorSetCount];

    /**
     * skillAttackPercent through skillLuck, extraRate, shieldBonus and counterChance are passive
     * skill bonuses, reset and rebuilt in recalculate from skill levels.
     */
    private int skillAttackPercent;

    private int skillAttack;

    private int skillDefensePercent;

    private int skillMagicAttackPercent;

    private int skillMagicAttack;

    private int skillMagicDefensePercent;

    private int extraRate;

    private int skillMpRegen;

    private int shieldBonus;

    private int skillHit;

    private int skillEvade;

    private int skillMaxMagic;

    private int counterChance;

    private int skillCrit;

    private int skillLuck;

    /**
     * Points the player spent on each of the four stats; index 0 strength, 1 agility, 2 endurance,
     * 3 intelligence, matching the item getters summed into extraStats.
     */
    private int allocatedStats[];

    /**
     * Per-stat bonuses from equipped items, rebuilt by recalculate and never saved.
     */
    private int extraStats[];

    /**
     * Extra stat and skill points granted by addTrainingBonus; resetGrowth adds them back on top
     * of the level-derived points.
     */
    private int bonusStatPoints;

    private int bonusSkillPoints;

    private byte stamina;

    private byte energy;

    /**
     * Six indices into SaveManager inventory 0; slot 0 is read as the weapon when recalculate sets
     * weaponType and the sprites.
     */
    private byte equippedSlots[];

    /**
     * Fifteen skills of this job; each Skill holds a global id of job * 15 plus its position.
     */
    private Skill skills[];

    /**
     * Four quick-use slots holding global skill ids, or -1 for empty; setLinkedSlot keeps any id
     * in at most one slot.
     */
    private byte linkedSlots[];

    private byte rank;

    private boolean bonusFlag;

    /**
     * One flag per ChapterData entry; titleIndex should point at an unlocked one, and its
     * ChapterData affect is added in recalculate.
     */
    private boolean unlockedTitles[];

    private int titleIndex;

    /**
     * Weapon kind of the item in equipped slot 0 as of the last recalculate: 0 and 1 use sword
     * sprites, 2 staff, 3 orb.
     */
    private int weaponType;

    /**
     * Shared body sprite from the static cache; the four weapon sprites below are owned by this
     * hero and released on each recalculate.
     */
    private SpriteData bodySprite;

    private SpriteData swordSprite;

    private SpriteData shieldSprite;

    private SpriteData staffSprite;

    private SpriteData orbSprite;

    /**
     * Per-zone counters raised by addRecord, saved in the stream and scored at 10 points each.
     */
    private int records[] = new int[ZoneData.zoneCount];

    /**
     * Builds a new level 1 hero with 1000 gold; callers still need recalculate before the derived
     * stats are meaningful.
     */
    public static final Hero create(int jobIndex) {
        return new Hero(jobIndex);
    }

    /**
     * Restores a hero from a stream written by save; the job is not in the stream, so the caller
     * must pass the same job used when saving.
     */
    public static final Hero load(int jobIndex, DataInputStream in) throws IOException {
        return new Hero(jobIndex, in);
    }

    private Hero(int jobIndex) {
        stamina = 0;
        energy = 0;
        rank = 0;
        bonusFlag = false;
        job = jobIndex;
        branch = 0;
        gold = 1000;
        level = 1;
        exp = 0;
        statPoints = 0;
        skillPoints = 0;
        // Level 1 needs expForLevel(1) = 2 * 2 * 2 = 8 experience.
        expToNext = expForLevel(level);
        skills = new Skill[15];
        // Skill ids are global: job 0 owns 0 to 14 and job 1 owns 15 to 29, which getLinkedSkill
        // relies on to map back to an array index.
        for (int i = 0; i < skills.length; i++)
            skills[i] = new Skill((byte)(job * 15 + i));

        linkedSlots = new byte[4];
        for (byte i = 0; i < linkedSlots.length; i++)
            linkedSlots[i] = -1;

        equippedSlots = new byte[6];
        // A new hero equips inventory entries 0 to 5, one per slot.
        for (byte i = 0; i < equippedSlots.length; i++)
            equippedSlots[i] = i;

        unlockedTitles = new boolean[ChapterData.count];
        // Title 0 starts unlocked and selected, so ChapterData.affectIds[0] applies from the first
        // recalculate.
        unlockedTitles[0] = true;
        titleIndex = 0;
        stamina = 10;
        energy = 10;
        allocatedStats = new int[4];
        extraStats = new int[4];
        bonusStatPoints = 0;
        bonusSkillPoints = 0;
        rank = 0;
        bonusFlag = false;
    }

    /**
     * Reads fields in exactly the order save writes them; any mismatch shifts every following
     * value, and a short stream throws IOException.
     */
    private Hero(int jobIndex, DataInputStream in) throws IOException {
        stamina = 0;
        energy = 0;
        rank = 0;
        bonusFlag = false;
        job = jobIndex;
        branch = in.readByte();
        gold = in.readInt();
        level = in.readByte();
        exp = in.readInt();
        hp = in.readInt();
        mp = in.readInt();
        // Derived from the loaded level rather than read, which keeps it consistent with
        // expForLevel.
        expToNext = expForLevel(level);
        statPoints = in.readShort();
        skillPoints = in.readShort();
        skills = new Skill[15];
        for (int i = 0; i < skills.length; i++)
            skills[i] = new Skill((byte)(job * 15 + i), in.readByte());

        linkedSlots = new byte[4];
        for (byte i = 0; i < linkedSlots.length; i++)
            linkedSlots[i] = in.readByte();

        equippedSlots = new byte[6];
        for (int k = 0; k < 6; k++)
            equippedSlots[k] = in.readByte();

        unlockedTitles = new boolean[ChapterData.count];
        for (int l = 0; l < unlockedTitles.length; l++)
            unlockedTitles[l] = in.readBoolean();

        titleIndex = in.readByte();
        stamina = in.readByte();
        energy = in.readByte();
        allocatedStats = new int[4];
        for (int i = 0; i < allocatedStats.length; i++)
            allocatedStats[i] = in.readInt();

        // Allocated but not read: item bonuses come back through recalculate.
        extraStats = new int[4];
        rank = in.readByte();
        bonusFlag = in.readBoolean();
        bonusStatPoints = in.readInt();
        bonusSkillPoints = in.readInt();
        // The loop length comes from ZoneData.zoneCount, so the stream layout depends on that
        // count matching at save and load.
        for (int i = 0; i < records.length; i++)
            records[i] = in.readInt();

    }

    /**
     * Refunds every allocated stat and skill level and clears the linked slots, then recomputes
     * the pools from level. At level 5 with no bonuses that gives (5 - 1) << 1 = 8 stat points and
     * 5 + 1 = 6 skill points. The shift binds after the subtraction. No recalculate is called
     * here.
     */
    public final void resetGrowth() {
        for (int i = 0; i < allocatedStats.length; i++)
            allocatedStats[i] = 0;

        for (int j = 0; j < skills.length; j++)
            skills[j].setLevel((byte)0);

        for (int k = 0; k < 4; k++)
            linkedSlots[k] = -1;

        statPoints = level - 1 << 1;
        statPoints += bonusStatPoints;
        skillPoints = level + 1;
        skillPoints += bonusSkillPoints;
    }

    /**
     * Adds fixed amounts, 30 stat points and 5 skill points, to the bonus pools that resetGrowth
     * restores.
     */
    public final void addTrainingBonus(int statBonus, int skillBonus) {
        bonusStatPoints += 30;
        bonusSkillPoints += 5;
    }

    /**
     * Writes the hero in the layout the stream constructor reads. branch, level, titleIndex,
     * stamina, energy and rank are narrowed to a byte, and statPoints and skillPoints to a short.
     * Values outside those ranges come back altered.
     */
    public final void save(DataOutputStream out) throws IOException {
        out.writeByte(branch);
        out.writeInt(gold);
        out.writeByte(level);
        out.writeInt(exp);
        out.writeInt(hp);
        out.writeInt(mp);
        out.writeShort(statPoints);
        out.writeShort(skillPoints);
        for (int i = 0; i < skills.length; i++)
            out.writeByte(skills[i].getLevel());

        for (int j = 0; j < linkedSlots.length; j++)
            out.writeByte(linkedSlots[j]);

        for (int k = 0; k < 6; k++)
            out.writeByte(equippedSlots[k]);

        for (int l = 0; l < unlockedTitles.length; l++)
            out.writeBoolean(unlockedTitles[l]);

        out.writeByte(titleIndex);
        out.writeByte(stamina);
        out.writeByte(energy);
        for (int i = 0; i < allocatedStats.length; i++)
            out.writeInt(allocatedStats[i]);

        out.writeByte(rank);
        out.writeBoolean(bonusFlag);
        out.writeInt(bonusStatPoints);
        out.writeInt(bonusSkillPoints);
        for (int i = 0; i < records.length; i++)
            out.writeInt(records[i]);

    }

    public final int getWeaponType() {
        return weaponType;
    }

    public final SpriteData getOrbSprite() {
        return orbSprite;
    }

    /**
     * Each draw method is a no-op while its sprite is null, which happens for weapon parts the
     * current weaponType does not use.
     */
    public final void drawSword(OffsetGraphics g, int frameIndex, int trans, int offX, int offY) {
        if (swordSprite != null)
            swordSprite.drawFrame(g, frameIndex, trans, offX, offY);
    }

    public final void drawStaff(OffsetGraphics g, int frameIndex, int trans, int offX, int offY) {
        if (staffSprite != null)
            staffSprite.drawFrame(g, frameIndex, trans, offX, offY);
    }

    public final void drawOrb(OffsetGraphics g, int frameIndex, int trans, int offX, int offY) {
        if (orbSprite != null)
            orbSprite.drawFrame(g, frameIndex, trans, offX, offY);
    }

    public final void drawShield(OffsetGraphics g, int frameIndex, int trans, int offX, int offY) {
        if (shieldSprite != null)
            shieldSprite.drawFrame(g, frameIndex, trans, offX, offY);
    }

    /**
     * Marks the title unlocked regardless of the flag argument.
     */
    public final void unlockTitle(int title, boolean flag) {
        unlockedTitles[title] = true;
    }

    public final boolean isTitleUnlocked(int title) {
        return unlockedTitles[title];
    }

    public final int getTitle() {
        return titleIndex;
    }

    public final void setTitle(int title) {
        titleIndex = title;
    }

    public final boolean hasBonusFlag() {
        return bonusFlag;
    }

    public final int getRank() {
        return rank;
    }

    public final void setBonusFlag() {
        bonusFlag = true;
    }

    public final void setRank(int newRank) {
        rank = (byte)newRank;
    }

    /**
     * True only at exactly five counted pieces of the given set.
     */
    public final boolean isSetComplete(int set) {
        if (setPieceCounts[set] == 5)
            return true;
        return false;
    }

    /**
     * Rebuilds every derived figure from equipment, title, skills, job, level and stats, then
     * refreshes sprites and publishes the summary and score. When refill is true, hp, mp and magic
     * become their new maxima; otherwise each is lowered to its maximum when above it and left
     * alone when below. It must run after any change to equipment, skills, stats or title for the
     * getters to reflect it.
     */
    public final void recalculate(boolean refill) {
        itemAttack = 0;
        itemMagicAttack = 0;
        itemDefense = 0;
        itemMagicDefense = 0;
        itemHp = 0;
        itemMp = 0;
        blockChance = 0;
        extraStats[0] = 0;
        extraStats[1] = 0;
        extraStats[2] = 0;
        extraStats[3] = 0;
        // Fresh arrays each time, so counts from previously equipped items cannot linger.
        affectCounts = new int[AffectTable.affectCount];
        setPieceCounts = new int[ArmorSetData.armorSetCount];
        for (int i = 0; i < equippedSlots.length; i++) {
            GameItem item;
            // Only type 2 items with a suit id of 0 or more count toward a set; every item still
            // adds its stat totals below.
            switch ((item = SaveManager.getInventory(0).getSlot(equippedSlots[i])).getType()) {
            case 2:
            {
                int suit;
                if ((suit = item.getSuitId()) >= 0)
                    setPieceCounts[suit]++;
                break;
            }
            }
            itemAttack += item.getDamageAtLevel();
            itemMagicAttack += item.getMagicAttackAtLevel();
            itemDefense += item.getPhysicalDefenseAtLevel();
            itemMagicDefense += item.getMagicDefenseAtLevel();
            itemHp += item.getHpBonus();
            itemMp += item.getMpBonus();
            blockChance += item.getBlockChance();
            extraStats[0] += item.getStrength();
            extraStats[1] += item.getAgility();
            extraStats[2] += item.getEndurance();
            extraStats[3] += item.getIntelligence();
            // The item adds its own affect ids into the shared counts array.
            item.tallyKinds(affectCounts);
        }

        // a full armor set grants its set affects
        for (int k = 0; k < setPieceCounts.length; k++)
            if (setPieceCounts[k] == 5) {
                // Each set has four affect slots; negative entries mean no affect and are skipped.
                for (int l = 0; l < 4; l++) {
                    short affect;
                    if ((affect = ArmorSetData.armorSetAffects[k][l]) >= 0)
                        affectCounts[affect]++;
                }

            }

        short titleAffect;
        // The selected title contributes at most one affect.
        if ((titleAffect = ChapterData.affectIds[titleIndex]) >= 0)
            affectCounts[titleAffect]++;
        skillAttackPercent = 0;
        skillAttack = 0;
        skillDefensePercent = 0;
        extraRate = 0;
        skillHit = 0;
        skillEvade = 0;
        skillMaxMagic = 0;
        shieldBonus = 0;
        counterChance = 0;
        skillMagicAttackPercent = 0;
        skillMagicAttack = 0;
        skillMagicDefensePercent = 0;
        skillMpRegen = 0;
        skillCrit = 0;
        skillLuck = 0;
        // Skill passives below are keyed to the slot 0 weapon's kind for some knight skills. Job
        // 0's skill 1 needs kind 0, and its skills 6 and 7 need kind 1.
        GameItem weapon = SaveManager.getInventory(0).getSlot(equippedSlots[0]);
        switch (job) {
        default:
            break;

        case 0:
            if (skills[1].getLevel() > 0 && weapon.getWeaponKind() == 0)
                skillAttackPercent += skills[1].getValue(1);
            if (skills[6].getLevel() > 0 && weapon.getWeaponKind() == 1) {
                skillAttackPercent += skills[6].getValue(1);
                extraRate += skills[6].getValue(0);
            }
            if (skills[7].getLevel() > 0 && weapon.getWeaponKind() == 1)
                shieldBonus = skills[7].getValue(0);
            // A skill contributes only when its level is above zero; getValue(0) and getValue(1)
            // supply its two values.
            if (skills[10].getLevel() > 0) {
                skillDefensePercent += skills[10].getValue(0);
                skillMagicDefensePercent += skills[10].getValue(1);
            }
            if (skills[11].getLevel() > 0) {
                skillCrit += skills[11].getValue(0);
                skillHit += skills[11].getValue(1);
            }
            if (skills[12].getLevel() > 0) {
                skillAttack += skills[12].getValue(0);
                skillLuck += skills[12].getValue(1);
            }
            if (skills[13].getLevel() > 0) {
                skillEvade += skills[13].getValue(0);
                skillMaxMagic += skills[13].getValue(1);
            }
            if (skills[14].getLevel() > 0)
                counterChance += skills[14].getValue(0);
            break;

        case 1:
            if (skills[1].getLevel() > 0)
                skillMagicAttackPercent += skills[1].getValue(0);
            if (skills[6].getLevel() > 0) {
                skillAttackPercent += skills[6].getValue(1);
                skillMagicAttackPercent += skills[6].getValue(1);
            }
            if (skills[10].getLevel() > 0)
                skillMpRegen += skills[10].getValue(1);
            if (skills[11].getLevel() > 0) {
                skillCrit += skills[11].getValue(0);
                skillHit += skills[11].getValue(1);
            }
            if (skills[12].getLevel() > 0) {
                skillMagicAttack += skills[12].getValue(0);
                skillLuck += skills[12].getValue(1);
            }
            break;
        }
        switch (job) {
        case 0:
            // Both jobs share the hp and mp formula: table base, plus per-level gain times level,
            // plus 5 per total endurance or intelligence point.
            baseHp = PlayerData.baseHp[job] + PlayerData.hpPerLevel[job] * level + getTotalStat(2) * 5;
            baseMp = PlayerData.baseMp[job] + PlayerData.mpPerLevel[job] * level + getTotalStat(3) * 5;
            baseMaxMagic = 100;
            statAttack = getTotalStat(0) << 1;
            statMagicAttack = getTotalStat(3) << 1;
            baseLuck = 0;
            // Job 0 hit is four times agility plus strength, so agility 10 and strength 5 give 45;
            // job 1 uses five times agility instead.
            baseHit = (getTotalStat(1) << 2) + getTotalStat(0);
            baseEvade = getTotalStat(1);
            baseCrit = getTotalStat(1) / 3;
            break;

        case 1:
            baseHp = PlayerData.baseHp[job] + PlayerData.hpPerLevel[job] * level + getTotalStat(2) * 5;
            baseMp = PlayerData.baseMp[job] + PlayerData.mpPerLevel[job] * level + getTotalStat(3) * 5;
            baseMaxMagic = 100;
            statAttack = getTotalStat(0) * 3;
            statMagicAttack = getTotalStat(3) << 1;
            baseLuck = 0;
            baseHit = getTotalStat(1) * 5;
            // Integer division truncates, so agility 7 gives 7 * 3 / 2 = 10 evade.
            baseEvade = getTotalStat(1) * 3 / 2;
            baseCrit = getTotalStat(1) / 3;
            break;
        }
        // Weapon sprites from the previous equipment are released first so only the parts needed
        // by the new weapon kind stay loaded.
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
        int spriteIndex = SaveManager.getInventory(0).getSlot(equippedSlots[0]).getSpriteVariant();
        // Kind 0 uses sprite row 1 and kind 1 uses row 0 plus the shield row 2, both with body 0.
        // Kind 2 uses row 3 with body 1, and kind 3 uses row 4 with body 2. Any other kind leaves
        // all weapon sprites null and the body unchanged. spriteIndex must be 0 to 4.
        switch (weaponType = SaveManager.getInventory(0).getSlot(equippedSlots[0]).getWeaponKind()) {
        default:
            break;

        case 0:
            swordSprite = Resources.loadSprite(weaponSpriteNames[1][spriteIndex]);
            swordSprite.loadImages();
            bodySprite = loadBodySprite((byte)0);
            break;

        case 1:
            swordSprite = Resources.loadSprite(weaponSpriteNames[0][spriteIndex]);
            swordSprite.loadImages();
            shieldSprite = Resources.loadSprite(weaponSpriteNames[2][spriteIndex]);
            shieldSprite.loadImages();
            bodySprite = loadBodySprite((byte)0);
            break;

        case 2:
            staffSprite = Resources.loadSprite(weaponSpriteNames[3][spriteIndex]);
            staffSprite.loadImages();
            bodySprite = loadBodySprite((byte)1);
            break;

        case 3:
            orbSprite = Resources.loadSprite(weaponSpriteNames[4][spriteIndex]);
            orbSprite.loadImages();
            bodySprite = loadBodySprite((byte)2);
            break;
        }
        // Refill runs after level-up; clamping is used after stat, skill or equipment changes.
        // With hp 120 and a new maximum of 100, hp becomes 100; if the maximum rises, hp stays
        // put.
        if (refill) {
            hp = computeMaxHp();
            mp = computeMaxMp();
            magic = computeMaxMagic();
        } else {
            hp = Math.min(hp, computeMaxHp());
            mp = Math.min(mp, computeMaxMp());
            magic = Math.min(magic, computeMaxMagic());
        }
        // '|'-separated snapshot of the hero's build
        StringBuffer summary = new StringBuffer();
        // Fields in order: 1, job, branch, level, title; then for each stat its base plus
        // allocated value and its item bonus; then per equipped slot the item index, level and
        // three card entries padded with -1; then 15 skill levels; then nine derived values. Each
        // field is followed by a '|'.
        summary.append(1);
        summary.append('|');
        summary.append(job);
        summary.append('|');
        summary.append(branch);
        summary.append('|');
        summary.append(level);
        summary.append('|');
        summary.append(titleIndex);
        summary.append('|');
        for (int i = 0; i < 4; i++) {
            summary.append(getBaseStat(i) + allocatedStats[i]);
            summary.append('|');
            summary.append(extraStats[i]);
            summary.append('|');
        }

        for (int i = 0; i < 6; i++) {
            // Items are read here through SaveManager.getBagItem with the same slot indices.
            GameItem item = SaveManager.getBagItem(equippedSlots[i]);
            summary.append(item.getIndex());
            summary.append('|');
            summary.append(item.getLevel());
            summary.append('|');
            if (item.socketedCards == null) {
                for (int j = 0; j < 3; j++) {
                    summary.append(-1);
                    summary.append('|');
                }

            } else {
                for (int j = 0; j < 3; j++)
                    if (j >= item.socketedCards.length) {
                        summary.append(-1);
                        summary.append('|');
                    } else {
                        summary.append(item.socketedCards[j]);
                        summary.append('|');
                    }

            }
        }

        for (int i = 0; i < 15; i++) {
            summary.append(skills[i].getLevel());
            summary.append('|');
        }

        summary.append(computeMaxHp());
        summary.append('|');
        summary.append(computeAttack());
        summary.append('|');
        summary.append(computeMagicAttack());
        summary.append('|');
        summary.append(computeDefense());
        summary.append('|');
        summary.append(computeMagicDefense());
        summary.append('|');
        summary.append(computeHit());
        summary.append('|');
        summary.append(computeEvade());
        summary.append('|');
        summary.append(computeCrit());
        summary.append('|');
        summary.append(computeLuck());
        summary.append('|');
        System.out.println(summary.toString());
        // The summary is both printed and stored for this job's save slot.
        SaveManager.setSlotName(summary.toString(), job);
        // score parts: [0] growth, [1] equipment, [2] records and attributes
        int score[] = new int[3];
        // Growth part: 10 per level, 3 per total stat point and 10 per skill level. Level 5, four
        // stats of 10 and skill levels summing to 4 give 50 + 120 + 40 = 210.
        score[0] += level * 10;
        score[0] += getTotalStat(0) * 3;
        score[0] += getTotalStat(1) * 3;
        score[0] += getTotalStat(2) * 3;
        score[0] += getTotalStat(3) * 3;
        for (int i = 0; i < 15; i++)
            score[0] += skills[i].getLevel() * 10;

        // The weapon's base power weighs 50 and each of the other five slots weighs 10.
        score[1] += SaveManager.getInventory(0).getSlot(equippedSlots[0]).getBasePower() * 50;
        score[1] += SaveManager.getInventory(0).getSlot(equippedSlots[1]).getBasePower() * 10;
        score[1] += SaveManager.getInventory(0).getSlot(equippedSlots[2]).getBasePower() * 10;
        score[1] += SaveManager.getInventory(0).getSlot(equippedSlots[3]).getBasePower() * 10;
        score[1] += SaveManager.getInventory(0).getSlot(equippedSlots[4]).getBasePower() * 10;
        score[1] += SaveManager.getInventory(0).getSlot(equippedSlots[5]).getBasePower() * 10;
        int completeSet;
        // Only the first set index with five or more pieces counts; set 9 adds (9 % 8 + 1) * 30 =
        // 60.
        if ((completeSet = findCompleteSet()) >= 0)
            score[1] += (completeSet % 8 + 1) * 30;
        int i;
        for (i = 0; i < 6; i++) {
            GameItem item = SaveManager.getInventory(0).getSlot(equippedSlots[i]);
            // Each equipped item adds 5 per socket total, plus 50 once its level reaches 10.
            score[1] += item.getSocketTotal() * 5;
            if (item.getLevel() >= 10)
                score[1] += 50;
        }

        for (i = 0; i < records.length; i++)
            score[2] += records[i] * 10;

        // Job 1 subtracts 10 from each of the three progress levels before weighting, so a
        // progress level of 12 adds (12 - 10) * 20 = 40.
        if (job == 0) {
            score[2] += SaveManager.getProgress().getLevel(0) * 20;
            score[2] += SaveManager.getProgress().getLevel(1) * 20;
            score[2] += SaveManager.getProgress().getLevel(2) * 20;
        } else {
            score[2] += (SaveManager.getProgress().getLevel(0) - 10) * 20;
            score[2] += (SaveManager.getProgress().getLevel(1) - 10) * 20;
            score[2] += (SaveManager.getProgress().getLevel(2) - 10) * 20;
        }
        SaveManager.setSlotStats(job, score);
    }

    /**
     * Returns the lowest set id with at least five counted pieces, or -1 when none.
     */
    private int findCompleteSet() {
        for (int i = 0; i < setPieceCounts.length; i++)
            if (setPieceCounts[i] >= 5)
                return i;

        return -1;
    }

    public final byte getStamina() {
        return stamina;
    }

    public final byte getEnergy() {
        return energy;
    }

    /**
     * Compound assignment narrows to byte, so totals past 127 wrap around.
     */
    public final void addStamina(int amount) {
        stamina += amount;
    }

    public final void addEnergy(int amount) {
        energy += amount;
    }

    public final void resetStaminaEnergy() {
        stamina = 10;
        energy = 10;
    }

    public final int getJob() {
        return job;
    }

    public final int getBranch() {
        return branch;
    }

    public final int getGold() {
        return gold;
    }

    /**
     * zone must be a valid index below ZoneData.zoneCount.
     */
    public final void addRecord(int zone) {
        records[zone]++;
    }

    public final void addGold(int amount) {
        gold += amount;
    }

    /**
     * Stops raising the level once the cap is reached, but still calls levelUp for each remaining
     * iteration.
     */
    public final void levelUpTimes(int times) {
        for (int j = 0; j < times; j++)
            levelUp();

    }

    public final GameItem getEquippedItem(int slot) {
        return SaveManager.getInventory(0).getSlot(equippedSlots[slot]);
    }

    public final byte[] getEquippedSlots() {
        return equippedSlots;
    }

    /**
     * Changing a slot does not refresh stats; recalculate must follow.
     */
    public final void setEquippedSlot(int slot, int itemIndex) {
        equippedSlots[slot] = (byte)itemIndex;
    }

    public final boolean isEquipped(byte itemIndex) {
        for (int i = 0; i < equippedSlots.length; i++)
            if (itemIndex == equippedSlots[i])
                return true;

        return false;
    }

    /**
     * Weapons (type 1) need the required level plus a kind matching the job: kinds 0 and 1 for job
     * 0, kinds 2 and 3 for job 1. Branches 0 and 3 allow both kinds, branch 1 only the first and
     * branch 2 only the second. A job 0 branch 2 hero can take kind 1 but not kind 0. Armor (type
     * 2) needs its kind equal to the job, and every other type is refused.
     */
    public final boolean canEquip(GameItem item) {
        switch (item.getType()) {
        default:
            break;

        case 1:
        {
            byte weaponKind = item.getWeaponKind();
            int requiredLevel = item.getRequiredLevel();
            if (level >= requiredLevel)
                switch (weaponKind) {
                case 0:
                    if (job == 0 && (branch == 0 || branch == 1 || branch == 3))
                        return true;
                    break;

                case 1:
                    if (job == 0 && (branch == 0 || branch == 2 || branch == 3))
                        return true;
                    break;

                case 2:
                    if (job == 1 && (branch == 0 || branch == 1 || branch == 3))
                        return true;
                    break;

                case 3:
                    if (job == 1 && (branch == 0 || branch == 2 || branch == 3))
                        return true;
                    break;
                }
            break;
        }

        case 2:
        {
            byte armorKind = item.getArmorKind();
            int requiredLevel = item.getRequiredLevel();
            if (level >= requiredLevel && job == armorKind)
                return true;
            break;
        }
        }
        return false;
    }

    public final void setBranch(int newBranch) {
        branch = newBranch;
    }

    public final int getStatPoints() {
        return statPoints;
    }

    public final int getSkillPoints() {
        return skillPoints;
    }

    public final void setSkillPoints(int points) {
        skillPoints = points;
    }

    public final Skill getSkill(int i) {
        return skills[i];
    }

    public final byte getLinkedSlot(int i) {
        return linkedSlots[i];
    }

    /**
     * Clears the id from any other slot before placing it. With slots [3, -1, 5, -1],
     * setLinkedSlot(2, 3) gives [-1, -1, 3, -1].
     */
    public final void setLinkedSlot(int i, byte skillId) {
        for (int j = 0; j < 4; j++)
            if (i != j && linkedSlots[j] == skillId)
                linkedSlots[j] = -1;

        linkedSlots[i] = skillId;
    }

    public final Skill getLinkedSkill(int i) {
        if (linkedSlots[i] < 0)
            return Skill.NONE;
        // Converts a global id back to a local index; for job 1, id 17 maps to skills[2].
        return skills[linkedSlots[i] - job * 15];
    }

    public final boolean isStatCapped(int stat) {
        // The cap is chosen by branch, not by stat: 999 for branch 3 and 99 otherwise.
        if (allocatedStats[stat] + getBaseStat(stat) >= statCaps[branch])
            return true;
        return false;
    }

    /**
     * Performs no checks of its own; callers consult statPoints and isStatCapped first.
     */
    public final void raiseStat(int stat) {
        statPoints--;
        allocatedStats[stat]++;
        recalculate(false);
    }

    /**
     * Clamps experience into 0..expToNext, so any excess beyond the threshold is dropped, and
     * triggers at most one level-up. With exp 5 of 8, adding 10 clamps to 8 and calls levelUp,
     * which resets exp to 0.
     */
    public final boolean addExp(int amount) {
        exp += amount;
        if (exp < 0)
            exp = 0;
        if (exp > expToNext)
            exp = expToNext;
        if (exp >= expToNext) {
            return levelUp();
        } else {
            return false;
        }
    }

    /**
     * Only ids marked learnable in SkillData are placed, into the first empty slot; returns that
     * slot index, or -1 when not learnable or all four are taken.
     */
    public final int linkSkill(int skillId) {
        if (SkillData.learnable[skillId])
            for (int j = 0; j < linkedSlots.length; j++)
                if (linkedSlots[j] == -1) {
                    linkedSlots[j] = (byte)skillId;
                    return j;
                }

        return -1;
    }

    public final boolean upgradeSkill(int i) {
        // Stats refresh only when the skill actually rose.
        if (skills[i].levelUp()) {
            recalculate(false);
            return true;
        } else {
            return false;
        }
    }

    public final boolean canLevelUp(int amount) {
        if (exp + amount >= expToNext)
            return true;
        return false;
    }

    /**
     * The cap is 99 when flag 0 is set and 30 otherwise. Experience is zeroed for any level below
     * 99 before the cap check, even when the level cannot rise. Each level grants 2 stat points
     * and 1 skill point, and hp, mp and magic are refilled through recalculate(true).
     */
    public final boolean levelUp() {
        if (level < 99)
            exp = 0;
        if (level < (SaveManager.getFlags().isFlagSet((byte)0) ? 99 : 30)) {
            level++;
            statPoints += 2;
            skillPoints++;
            expToNext = expForLevel(level);
            recalculate(true);
            return true;
        } else {
            return false;
        }
    }

    public final int[] getExtraStats() {
        return extraStats;
    }

    public final byte[] getBaseAttributes() {
        return PlayerData.attributes[job];
    }

    public final int[] getAllocatedStats() {
        return allocatedStats;
    }

    private int getBaseStat(int stat) {
        return PlayerData.attributes[job][stat];
    }

    /**
     * Total stat is the job's table value plus allocated points plus item bonuses from the last
     * recalculate.
     */
    private int getTotalStat(int stat) {
        return getBaseStat(stat) + allocatedStats[stat] + extraStats[stat];
    }

    public final int[] getCombatStats() {
        return (new int[] {
            computeAttack(), computeMagicAttack(), computeDefense(), computeMagicDefense()
        });
    }

    public final int[] getSecondaryStats() {
        return (new int[] {
            computeHpRegen(), computeMpRegen(), computeHit(), computeEvade(), computeCrit(), computeLuck()
        });
    }

    public final int getLevel() {
        return level;
    }

    public final int getExp() {
        return exp;
    }

    public final int getExpToNext() {
        return expToNext;
    }

    public final int computeMaxHp() {
        // Passes 100 plus the weighted sums of affect rows 11 and 19, together with 100 and
        // baseHp, to MathUtil.scaleInt. It then adds item hp and the flat sums of rows 22 and 37.
        return (MathUtil.scaleInt(100 + (DataRow.weightedSum(11, affectCounts) + DataRow.weightedSum(19, affectCounts)), 100, baseHp) + itemHp) + (DataRow.weightedSum(22, affectCounts) + DataRow.weightedSum(37, affectCounts));
    }

    public final int getHp() {
        return hp;
    }

    public final int computeHpRegen() {
        return 0 + (DataRow.weightedSum(28, affectCounts) + DataRow.weightedSum(42, affectCounts));
    }

    public final int computeMaxMp() {
        // Same shape as computeMaxHp with rows 10 and 19 for the scaling and rows 23 and 37 for
        // the flat part, applied to baseMp and itemMp.
        return (MathUtil.scaleInt(100 + (DataRow.weightedSum(10, affectCounts) + DataRow.weightedSum(19, affectCounts)), 100, baseMp) + itemMp) + (DataRow.weightedSum(23, affectCounts) + DataRow.weightedSum(37, affectCounts));
    }

    public final int getMp() {
        return mp;
    }

    public final int computeMpRegen() {
        return (0 + (DataRow.weightedSum(29, affectCounts) + DataRow.weightedSum(42, affectCounts))) + skillMpRegen;
    }

    public final int computeMaxMagic() {
        // Both parts come from recalculate; baseMaxMagic is 100 for either job.
        return baseMaxMagic + skillMaxMagic;
    }

    public final int getMagic() {
        return magic;
    }

    public final int computeHit() {
        return baseHit + skillHit + DataRow.weightedSum(2, affectCounts);
    }

    public final int computeEvade() {
        return baseEvade + skillEvade + DataRow.weightedSum(27, affectCounts);
    }

    public final int computeCrit() {
        return (baseCrit + (DataRow.weightedSum(3, affectCounts) + DataRow.weightedSum(36, affectCounts))) + skillCrit;
    }

    public final int computeLuck() {
        // Luck starts from a fixed 150 before affect and skill bonuses.
        return (150 + (DataRow.weightedSum(4, affectCounts) + DataRow.weightedSum(35, affectCounts))) + skillLuck;
    }

    // block damage reduction % (knight skill 7)
    public final int getBlockReduction() {
        return shieldBonus;
    }

    // block chance % of the weapon (shield)
    public final int getBlockChance() {
        return blockChance;
    }

    // counterattack chance % when hit (knight skill 14)
    public final int getCounterChance() {
        return counterChance;
    }

    public final int computeAttack() {
        int value;
        // Two scaling stages: the skill percentage over stat, item and flat skill attack, then the
        // affect percentage from rows 5, 17 and 43, then the flat amount from row 0.
        value = MathUtil.scaleInt(100 + skillAttackPercent, 100, statAttack + itemAttack + skillAttack);
        value = MathUtil.scaleInt(100 + (DataRow.weightedSum(5, affectCounts) + DataRow.weightedSum(17, affectCounts) + DataRow.weightedSum(43, affectCounts)), 100, value);
        value += DataRow.weightedSum(0, affectCounts);
        return value;
    }

    public final int computeMagicAttack() {
        int value;
        value = MathUtil.scaleInt(100 + skillMagicAttackPercent, 100, statMagicAttack + itemMagicAttack + skillMagicAttack);
        value = MathUtil.scaleInt(100 + (DataRow.weightedSum(6, affectCounts) + DataRow.weightedSum(18, affectCounts) + DataRow.weightedSum(43, affectCounts)), 100, value);
        value += DataRow.weightedSum(1, affectCounts);
        return value;
    }

    public final int computeDefense() {
        int value;
        // Defense comes only from items, scaled by the skill percentage and then by affect row 33,
        // with row 25 added flat.
        value = MathUtil.scaleInt(100 + skillDefensePercent, 100, itemDefense);
        value = MathUtil.scaleInt(100 + DataRow.weightedSum(33, affectCounts), 100, value);
        value += DataRow.weightedSum(25, affectCounts);
        return value;
    }

    public final int computeMagicDefense() {
        int value;
        // Mirrors computeDefense using magic defense items, the magic skill percentage and affect
        // rows 34 and 26.
        value = MathUtil.scaleInt(100 + skillMagicDefensePercent, 100, itemMagicDefense);
        value = MathUtil.scaleInt(100 + DataRow.weightedSum(34, affectCounts), 100, value);
        value += DataRow.weightedSum(26, affectCounts);
        return value;
    }

    // walk speed bonus
    public final int getBonusSpeed() {
        return DataRow.weightedSum(14, affectCounts);
    }

    // crit-like bonus chance % (affect 41; knight skill 6)
    public final int getCritChance() {
        return DataRow.weightedSum(41, affectCounts) + extraRate;
    }

    // bonus to every skill level
    public final int getBonusLevel() {
        // Checks specific affect ids in priority order, so holding both 101 and 13 yields 3.
        if (affectCounts[101] > 0)
            return 3;
        if (affectCounts[57] > 0)
            return 2;
        if (affectCounts[13] > 0)
            return 1;
        return 0;
    }

    // chance % to strike twice
    public final int getDoubleStrikeChance() {
        return DataRow.weightedSum(16, affectCounts);
    }

    // % of damage dealt drained as HP
    public final int getHpDrain() {
        return DataRow.weightedSum(15, affectCounts);
    }

    // % of damage dealt drained as MP
    public final int getMpDrain() {
        return DataRow.weightedSum(9, affectCounts);
    }

    // damage taken reduction %
    public final int getDamageReduction() {
        return DataRow.weightedSum(7, affectCounts);
    }

    // chance % to stun on hit
    public final int getStunChance() {
        return DataRow.weightedSum(8, affectCounts);
    }

    // physical damage bonus % against monsters
    public final int getPhysicalBonus() {
        return DataRow.weightedSum(20, affectCounts);
    }

    // magic damage bonus % against monsters
    public final int getMagicBonus() {
        return DataRow.weightedSum(21, affectCounts);
    }

    // exp bonus %
    public final int getExpBonus() {
        return DataRow.weightedSum(30, affectCounts) + DataRow.weightedSum(38, affectCounts);
    }

    // coin bonus %
    public final int getCoinBonus() {
        return DataRow.weightedSum(31, affectCounts) + DataRow.weightedSum(39, affectCounts);
    }

    // drop bonus
    public final int getBonusDrop() {
        return DataRow.weightedSum(32, affectCounts) + DataRow.weightedSum(40, affectCounts);
    }

    /**
     * Clears experience; the argument is not read.
     */
    public final void resetExp(int i) {
        exp = 0;
    }

    public final void setHp(int value) {
        hp = value;
    }

    public final void setMp(int value) {
        mp = value;
    }

    public final void setMagic(int value) {
        magic = value;
    }

    public final SpriteData getBodySprite() {
        return bodySprite;
    }

    /**
     * Experience needed is the cube of the next level: level 1 needs 8 and level 10 needs 11 * 11
     * * 11 = 1331.
     */
    private static int expForLevel(int level) {
        int nextLevel = level + 1;
        return nextLevel * nextLevel * nextLevel;
    }

    /**
     * Indexed by branch in isStatCapped.
     */
    private static int statCaps[] = { 99, 99, 99, 999 };

    /**
     * Rows of sprite resource names by weapon part, each with five variants selected by the item's
     * sprite variant; recalculate picks the row from the weapon kind.
     */
    public static final String weaponSpriteNames[][] = {
        {
            "S_xiao-jian01", "S_xiao-jian02", "S_xiao-jian03", "S_xiao-jian04", "S_xiao-jian05"
        }, {
            "D_da-jian01", "D_da-jian02", "D_da-jian03", "D_da-jian04", "D_da-jian05"
        }, {
            "dun_01", "dun_02", "dun_03", "dun_04", "dun_05"
        }, {
            "weapon_fazhang01", "weapon_fazhang02", "weapon_fazhang03", "weapon_fazhang04", "weapon_fazhang05"
        }, {
            "weapon_faqiu01", "weapon_faqiu02", "weapon_faqiu03", "weapon_faqiu04", "weapon_faqiu05"
        }
    };

    private static final String bodySpriteNames[] = { "nan-zhujiao02", "nvzhujiue_fazhang", "nvzhujiue_faqiu" };

    /**
     * Static cache shared by every Hero; entries stay loaded once created, unlike the per-hero
     * weapon sprites.
     */
    private static final SpriteData bodySpriteCache[] = new SpriteData[bodySpriteNames.length];

    /**
     * Loads and caches the body sprite on first use; index must be 0 to 2.
     */
    public static final SpriteData loadBodySprite(byte index) {
        if (bodySpriteCache[index] == null) {
            bodySpriteCache[index] = Resources.loadSprite(bodySpriteNames[index]);
            bodySpriteCache[index].loadImages();
        }
        return bodySpriteCache[index];
    }

}
