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
    public static final String jobTitles[][] = {
        { "\u9a91\u58eb", "\u60e9\u6212\u9a91\u58eb", "\u5723\u5802\u9a91\u58eb", "\u82f1\u96c4\u738b" }, 
        { "\u6cd5\u5e08", "\u5143\u7d20\u6cd5\u5e08", "\u6697\u5f71\u6cd5\u5e08", "\u5927\u8d24\u8005" }
    };
    public static final short jobFrames[][][] = {
        { { 92, 93 }, { 90, 91, 92, 93 }, { 94, 95, 92, 93 }, { 0, 1, 2 } }, 
        { { 98, 99 }, { 96, 97, 98, 99 }, { 100, 101, 98, 99 }, { 3, 4, 5 } }
    };
    public static final short jobBaseFrames[][] = { { 0, 1, 2 }, { 3, 4, 5 } };
    public static final byte startingItems[][] = { { 0, 0, 1, 2, 3, 4 }, { 38, 40, 41, 42, 43, 44 } };

    private int job;

    private int branch;

    private int gold;

    private int level;

    private int exp;

    private int expToNext;

    private int maxHp;

    private int maxMp;

    private int attack;

    private int defense;

    private int magic;

    private int baseHp;

    private int baseMp;

    private int baseSpeed;

    private int baseLuck;

    private int baseStrength;

    private int baseAgility;

    private int baseWisdom;

    private int bonusHp;

    private int bonusMp;

    private int bonusStrength;

    private int bonusAgility;

    private int bonusWisdom;

    private int bonusVitality;

    private int bonusLuck;

    private int bonusSpirit;

    private int bonusDefense;

    private int statTotals[] = new int[AffectTable.affectCount];

    private int itemCounts[] = new int[ArmorSetData.armorSetCount];

    private int bonusCrit;

    private int bonusEvade;

    private int extraAttack;

    private int extraMagic;

    private int extraDefense;

    private int extraHit;

    private int extraRate;

    private int extraStrength;

    private int shieldBonus;

    private int extraSpeed;

    private int extraAgility;

    private int extraVitality;

    private int extraWisdom;

    private int extraLuck;

    private int extraCrit;

    private int rankCounts[];

    private int extraStats[];

    private int trainingAttack;

    private int trainingDefense;

    private byte stamina;

    private byte energy;

    private byte memberIds[];

    private Skill slots[];

    private byte linkedSlots[];

    private byte rank;

    private boolean bonusFlag;

    private boolean unlocked[];

    private int equipKind;

    private int weaponType;

    private SpriteData mainEffect;

    private SpriteData effect1;

    private SpriteData effect2;

    private SpriteData effect3;

    private SpriteData effect4;

    private int records[] = new int[ZoneData.zoneCount];

    public static final Hero create(int j) {
        return new Hero(j);
    }

    public static final Hero load(int j, DataInputStream datainputstream) throws IOException {
        return new Hero(j, datainputstream);
    }

    private Hero(int j) {
        stamina = 0;
        energy = 0;
        rank = 0;
        bonusFlag = false;
        job = j;
        branch = 0;
        gold = 1000;
        level = 1;
        exp = 0;
        maxHp = 0;
        maxMp = 0;
        expToNext = expForLevel(level);
        slots = new Skill[15];
        for (int i = 0; i < slots.length; i++)
            slots[i] = new Skill((byte)(job * 15 + i));

        linkedSlots = new byte[4];
        for (byte byte3 = 0; byte3 < linkedSlots.length; byte3++)
            linkedSlots[byte3] = -1;

        memberIds = new byte[6];
        for (byte byte6 = 0; byte6 < memberIds.length; byte6++)
            memberIds[byte6] = byte6;

        unlocked = new boolean[ChapterData.count];
        unlocked[0] = true;
        equipKind = 0;
        stamina = 10;
        energy = 10;
        rankCounts = new int[4];
        extraStats = new int[4];
        trainingAttack = 0;
        trainingDefense = 0;
        rank = 0;
        bonusFlag = false;
    }

    private Hero(int j, DataInputStream datainputstream) throws IOException {
        stamina = 0;
        energy = 0;
        rank = 0;
        bonusFlag = false;
        job = j;
        branch = datainputstream.readByte();
        gold = datainputstream.readInt();
        level = datainputstream.readByte();
        exp = datainputstream.readInt();
        attack = datainputstream.readInt();
        defense = datainputstream.readInt();
        expToNext = expForLevel(level);
        maxHp = datainputstream.readShort();
        maxMp = datainputstream.readShort();
        slots = new Skill[15];
        for (int i = 0; i < slots.length; i++)
            slots[i] = new Skill((byte)(job * 15 + i), datainputstream.readByte());

        linkedSlots = new byte[4];
        for (byte byte2 = 0; byte2 < linkedSlots.length; byte2++)
            linkedSlots[byte2] = datainputstream.readByte();

        memberIds = new byte[6];
        for (int k = 0; k < 6; k++)
            memberIds[k] = datainputstream.readByte();

        unlocked = new boolean[ChapterData.count];
        for (int l = 0; l < unlocked.length; l++)
            unlocked[l] = datainputstream.readBoolean();

        equipKind = datainputstream.readByte();
        stamina = datainputstream.readByte();
        energy = datainputstream.readByte();
        rankCounts = new int[4];
        for (int i1 = 0; i1 < rankCounts.length; i1++)
            rankCounts[i1] = datainputstream.readInt();

        extraStats = new int[4];
        rank = datainputstream.readByte();
        bonusFlag = datainputstream.readBoolean();
        trainingAttack = datainputstream.readInt();
        trainingDefense = datainputstream.readInt();
        for (int j1 = 0; j1 < records.length; j1++)
            records[j1] = datainputstream.readInt();

    }

    public final void resetGrowth() {
        for (int i = 0; i < rankCounts.length; i++)
            rankCounts[i] = 0;

        for (int j = 0; j < slots.length; j++)
            slots[j].setLevel((byte)0);

        for (int k = 0; k < 4; k++)
            linkedSlots[k] = -1;

        maxHp = level - 1 << 1;
        maxHp += trainingAttack;
        maxMp = level + 1;
        maxMp += trainingDefense;
    }

    public final void addTrainingBonus(int i, int j) {
        trainingAttack += 30;
        trainingDefense += 5;
    }

    public final void save(DataOutputStream dataoutputstream) throws IOException {
        dataoutputstream.writeByte(branch);
        dataoutputstream.writeInt(gold);
        dataoutputstream.writeByte(level);
        dataoutputstream.writeInt(exp);
        dataoutputstream.writeInt(attack);
        dataoutputstream.writeInt(defense);
        dataoutputstream.writeShort(maxHp);
        dataoutputstream.writeShort(maxMp);
        for (int i = 0; i < slots.length; i++)
            dataoutputstream.writeByte(slots[i].getLevel());

        for (int j = 0; j < linkedSlots.length; j++)
            dataoutputstream.writeByte(linkedSlots[j]);

        for (int k = 0; k < 6; k++)
            dataoutputstream.writeByte(memberIds[k]);

        for (int l = 0; l < unlocked.length; l++)
            dataoutputstream.writeBoolean(unlocked[l]);

        dataoutputstream.writeByte(equipKind);
        dataoutputstream.writeByte(stamina);
        dataoutputstream.writeByte(energy);
        for (int i1 = 0; i1 < rankCounts.length; i1++)
            dataoutputstream.writeInt(rankCounts[i1]);

        dataoutputstream.writeByte(rank);
        dataoutputstream.writeBoolean(bonusFlag);
        dataoutputstream.writeInt(trainingAttack);
        dataoutputstream.writeInt(trainingDefense);
        for (int j1 = 0; j1 < records.length; j1++)
            dataoutputstream.writeInt(records[j1]);

    }

    public final int getWeaponType() {
        return weaponType;
    }

    public final SpriteData getEffect4() {
        return effect4;
    }

    public final void drawEffect1(OffsetGraphics graphics2, int i, int j, int k, int l) {
        if (effect1 != null)
            effect1.drawFrame(graphics2, i, j, k, l);
    }

    public final void drawEffect3(OffsetGraphics graphics2, int i, int j, int k, int l) {
        if (effect3 != null)
            effect3.drawFrame(graphics2, i, j, k, l);
    }

    public final void drawEffect4(OffsetGraphics graphics2, int i, int j, int k, int l) {
        if (effect4 != null)
            effect4.drawFrame(graphics2, i, j, k, l);
    }

    public final void drawEffect2(OffsetGraphics graphics2, int i, int j, int k, int l) {
        if (effect2 != null)
            effect2.drawFrame(graphics2, i, j, k, l);
    }

    public final void unlockChapter(int i, boolean flag) {
        unlocked[i] = true;
    }

    public final boolean isChapterUnlocked(int i) {
        return unlocked[i];
    }

    public final int getEquipKind() {
        return equipKind;
    }

    public final void setEquipKind(int i) {
        equipKind = i;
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

    public final void setRank(int i) {
        rank = (byte)i;
    }

    public final boolean isSetComplete(int i) {
        if (itemCounts[i] == 5)
            return true;
        return false;
    }

    public final void recalculate(boolean flag) {
        bonusStrength = 0;
        bonusAgility = 0;
        bonusWisdom = 0;
        bonusVitality = 0;
        bonusSpirit = 0;
        bonusDefense = 0;
        bonusLuck = 0;
        extraStats[0] = 0;
        extraStats[1] = 0;
        extraStats[2] = 0;
        extraStats[3] = 0;
        statTotals = new int[AffectTable.affectCount];
        itemCounts = new int[ArmorSetData.armorSetCount];
        for (int i = 0; i < memberIds.length; i++) {
            GameItem gameitem;
            switch ((gameitem = SaveManager.getDeckSlot(0).getSlot(memberIds[i])).getType()) {
            case 2: // '\002'
            {
                int j;
                if ((j = gameitem.getSuitId()) >= 0)
                    itemCounts[j]++;
                break;
            }
            }
            bonusStrength += gameitem.getDamageAtLevel();
            bonusAgility += gameitem.getDefenseAtLevel();
            bonusWisdom += gameitem.getHealthAtLevel();
            bonusVitality += gameitem.getDodgeAtLevel();
            bonusSpirit += gameitem.getAccuracyAtLevel();
            bonusDefense += gameitem.getSpeedAtLevelTwo();
            bonusLuck += gameitem.getSpeedAtLevel();
            extraStats[0] += gameitem.getStrength();
            extraStats[1] += gameitem.getAgility();
            extraStats[2] += gameitem.getEndurance();
            extraStats[3] += gameitem.getIntelligence();
            gameitem.tallyKinds(statTotals);
        }

        // a full armor set grants its set affects
        for (int k = 0; k < itemCounts.length; k++)
            if (itemCounts[k] == 5) {
                for (int l = 0; l < 4; l++) {
                    short word0;
                    if ((word0 = ArmorSetData.armorSetParts[k][l]) >= 0)
                        statTotals[word0]++;
                }

            }

        short word1;
        if ((word1 = ChapterData.stages[equipKind]) >= 0)
            statTotals[word1]++;
        bonusCrit = 0;
        bonusEvade = 0;
        extraAttack = 0;
        extraRate = 0;
        extraSpeed = 0;
        extraAgility = 0;
        extraVitality = 0;
        shieldBonus = 0;
        extraWisdom = 0;
        extraMagic = 0;
        extraDefense = 0;
        extraHit = 0;
        extraStrength = 0;
        extraLuck = 0;
        extraCrit = 0;
        GameItem gameitem1 = SaveManager.getDeckSlot(0).getSlot(memberIds[0]);
        switch (job) {
        default:
            break;

        case 0: // '\0'
            if (slots[1].getLevel() > 0 && gameitem1.getWeaponKind() == 0)
                bonusCrit += slots[1].getValue(1);
            if (slots[6].getLevel() > 0 && gameitem1.getWeaponKind() == 1) {
                bonusCrit += slots[6].getValue(1);
                extraRate += slots[6].getValue(0);
            }
            if (slots[7].getLevel() > 0 && gameitem1.getWeaponKind() == 1)
                shieldBonus = slots[7].getValue(0);
            if (slots[10].getLevel() > 0) {
                extraAttack += slots[10].getValue(0);
                extraHit += slots[10].getValue(1);
            }
            if (slots[11].getLevel() > 0) {
                extraLuck += slots[11].getValue(0);
                extraSpeed += slots[11].getValue(1);
            }
            if (slots[12].getLevel() > 0) {
                bonusEvade += slots[12].getValue(0);
                extraCrit += slots[12].getValue(1);
            }
            if (slots[13].getLevel() > 0) {
                extraAgility += slots[13].getValue(0);
                extraVitality += slots[13].getValue(1);
            }
            if (slots[14].getLevel() > 0)
                extraWisdom += slots[14].getValue(0);
            break;

        case 1: // '\001'
            if (slots[1].getLevel() > 0)
                extraMagic += slots[1].getValue(0);
            if (slots[6].getLevel() > 0) {
                bonusCrit += slots[6].getValue(1);
                extraMagic += slots[6].getValue(1);
            }
            if (slots[10].getLevel() > 0)
                extraStrength += slots[10].getValue(1);
            if (slots[11].getLevel() > 0) {
                extraLuck += slots[11].getValue(0);
                extraSpeed += slots[11].getValue(1);
            }
            if (slots[12].getLevel() > 0) {
                extraDefense += slots[12].getValue(0);
                extraCrit += slots[12].getValue(1);
            }
            break;
        }
        switch (job) {
        case 0: // '\0'
            baseHp = PlayerData.levels[job] + PlayerData.classes[job] * level + getTotalStat(2) * 5;
            baseMp = PlayerData.hitPoints[job] + PlayerData.flags[job] * level + getTotalStat(3) * 5;
            baseSpeed = 100;
            bonusHp = getTotalStat(0) << 1;
            bonusMp = getTotalStat(3) << 1;
            baseLuck = 0;
            baseStrength = (getTotalStat(1) << 2) + getTotalStat(0);
            baseAgility = getTotalStat(1);
            baseWisdom = getTotalStat(1) / 3;
            break;

        case 1: // '\001'
            baseHp = PlayerData.levels[job] + PlayerData.classes[job] * level + getTotalStat(2) * 5;
            baseMp = PlayerData.hitPoints[job] + PlayerData.flags[job] * level + getTotalStat(3) * 5;
            baseSpeed = 100;
            bonusHp = getTotalStat(0) * 3;
            bonusMp = getTotalStat(3) << 1;
            baseLuck = 0;
            baseStrength = getTotalStat(1) * 5;
            baseAgility = getTotalStat(1) * 3 / 2;
            baseWisdom = getTotalStat(1) / 3;
            break;
        }
        if (effect1 != null) {
            effect1.releaseImages();
            effect1 = null;
        }
        if (effect2 != null) {
            effect2.releaseImages();
            effect2 = null;
        }
        if (effect3 != null) {
            effect3.releaseImages();
            effect3 = null;
        }
        if (effect4 != null) {
            effect4.releaseImages();
            effect4 = null;
        }
        int i1 = SaveManager.getDeckSlot(0).getSlot(memberIds[0]).getRange();
        switch (weaponType = SaveManager.getDeckSlot(0).getSlot(memberIds[0]).getWeaponKind()) {
        default:
            break;

        case 0: // '\0'
            effect1 = Resources.loadSprite(weaponSpriteNames[1][i1]);
            effect1.loadImages();
            mainEffect = loadEffect((byte)0);
            break;

        case 1: // '\001'
            effect1 = Resources.loadSprite(weaponSpriteNames[0][i1]);
            effect1.loadImages();
            effect2 = Resources.loadSprite(weaponSpriteNames[2][i1]);
            effect2.loadImages();
            mainEffect = loadEffect((byte)0);
            break;

        case 2: // '\002'
            effect3 = Resources.loadSprite(weaponSpriteNames[3][i1]);
            effect3.loadImages();
            mainEffect = loadEffect((byte)1);
            break;

        case 3: // '\003'
            effect4 = Resources.loadSprite(weaponSpriteNames[4][i1]);
            effect4.loadImages();
            mainEffect = loadEffect((byte)2);
            break;
        }
        if (flag) {
            attack = computeMaxHp();
            defense = computeMaxMp();
            magic = computeMaxMagic();
        } else {
            attack = Math.min(attack, computeMaxHp());
            defense = Math.min(defense, computeMaxMp());
            magic = Math.min(magic, computeMaxMagic());
        }
        // '|'-separated snapshot of the hero's build
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(1);
        stringbuffer.append('|');
        stringbuffer.append(job);
        stringbuffer.append('|');
        stringbuffer.append(branch);
        stringbuffer.append('|');
        stringbuffer.append(level);
        stringbuffer.append('|');
        stringbuffer.append(equipKind);
        stringbuffer.append('|');
        for (int j1 = 0; j1 < 4; j1++) {
            stringbuffer.append(getBaseStat(j1) + rankCounts[j1]);
            stringbuffer.append('|');
            stringbuffer.append(extraStats[j1]);
            stringbuffer.append('|');
        }

        for (int k1 = 0; k1 < 6; k1++) {
            GameItem gameitem2 = SaveManager.getCard(memberIds[k1]);
            stringbuffer.append(gameitem2.getIndex());
            stringbuffer.append('|');
            stringbuffer.append(gameitem2.getLevel());
            stringbuffer.append('|');
            if (gameitem2.socketedGems == null) {
                for (int l1 = 0; l1 < 3; l1++) {
                    stringbuffer.append(-1);
                    stringbuffer.append('|');
                }

            } else {
                for (int i2 = 0; i2 < 3; i2++)
                    if (i2 >= gameitem2.socketedGems.length) {
                        stringbuffer.append(-1);
                        stringbuffer.append('|');
                    } else {
                        stringbuffer.append(gameitem2.socketedGems[i2]);
                        stringbuffer.append('|');
                    }

            }
        }

        for (int j2 = 0; j2 < 15; j2++) {
            stringbuffer.append(slots[j2].getLevel());
            stringbuffer.append('|');
        }

        stringbuffer.append(computeMaxHp());
        stringbuffer.append('|');
        stringbuffer.append(computeAttack());
        stringbuffer.append('|');
        stringbuffer.append(computeMagicAttack());
        stringbuffer.append('|');
        stringbuffer.append(computeDefense());
        stringbuffer.append('|');
        stringbuffer.append(computeMagicDefense());
        stringbuffer.append('|');
        stringbuffer.append(computeHit());
        stringbuffer.append('|');
        stringbuffer.append(computeEvade());
        stringbuffer.append('|');
        stringbuffer.append(computeCrit());
        stringbuffer.append('|');
        stringbuffer.append(computeLuck());
        stringbuffer.append('|');
        System.out.println(stringbuffer.toString());
        SaveManager.setSlotName(stringbuffer.toString(), job);
        // score parts: [0] growth, [1] equipment, [2] records and attributes
        int ai[] = new int[3];
        ai[0] += level * 10;
        ai[0] += getTotalStat(0) * 3;
        ai[0] += getTotalStat(1) * 3;
        ai[0] += getTotalStat(2) * 3;
        ai[0] += getTotalStat(3) * 3;
        for (int k2 = 0; k2 < 15; k2++)
            ai[0] += slots[k2].getLevel() * 10;

        ai[1] += SaveManager.getDeckSlot(0).getSlot(memberIds[0]).getBasePower() * 50;
        ai[1] += SaveManager.getDeckSlot(0).getSlot(memberIds[1]).getBasePower() * 10;
        ai[1] += SaveManager.getDeckSlot(0).getSlot(memberIds[2]).getBasePower() * 10;
        ai[1] += SaveManager.getDeckSlot(0).getSlot(memberIds[3]).getBasePower() * 10;
        ai[1] += SaveManager.getDeckSlot(0).getSlot(memberIds[4]).getBasePower() * 10;
        ai[1] += SaveManager.getDeckSlot(0).getSlot(memberIds[5]).getBasePower() * 10;
        int l2;
        if ((l2 = findMaxedIndex()) >= 0)
            ai[1] += (l2 % 8 + 1) * 30;
        int i3;
        for (i3 = 0; i3 < 6; i3++) {
            GameItem gameitem3 = SaveManager.getDeckSlot(0).getSlot(memberIds[i3]);
            ai[1] += gameitem3.getSocketTotal() * 5;
            if (gameitem3.getLevel() >= 10)
                ai[1] += 50;
        }

        for (i3 = 0; i3 < records.length; i3++)
            ai[2] += records[i3] * 10;

        if (job == 0) {
            ai[2] += SaveManager.getProgress().getLevel(0) * 20;
            ai[2] += SaveManager.getProgress().getLevel(1) * 20;
            ai[2] += SaveManager.getProgress().getLevel(2) * 20;
        } else {
            ai[2] += (SaveManager.getProgress().getLevel(0) - 10) * 20;
            ai[2] += (SaveManager.getProgress().getLevel(1) - 10) * 20;
            ai[2] += (SaveManager.getProgress().getLevel(2) - 10) * 20;
        }
        SaveManager.setSlotStats(job, ai);
    }

    private int findMaxedIndex() {
        for (int i = 0; i < itemCounts.length; i++)
            if (itemCounts[i] >= 5)
                return i;

        return -1;
    }

    public final byte getStamina() {
        return stamina;
    }

    public final byte getEnergy() {
        return energy;
    }

    public final void addStamina(int i) {
        stamina += i;
    }

    public final void addEnergy(int i) {
        energy += i;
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

    public final void addRecord(int i) {
        records[i]++;
    }

    public final void addGold(int i) {
        gold += i;
    }

    public final void levelUpTimes(int i) {
        for (int j = 0; j < i; j++)
            levelUp();

    }

    public final GameItem getEquippedItem(int i) {
        return SaveManager.getDeckSlot(0).getSlot(memberIds[i]);
    }

    public final byte[] getMemberIds() {
        return memberIds;
    }

    public final void setMemberId(int i, int j) {
        memberIds[i] = (byte)j;
    }

    public final boolean hasMember(byte byte0) {
        for (int i = 0; i < memberIds.length; i++)
            if (byte0 == memberIds[i])
                return true;

        return false;
    }

    public final boolean canEquip(GameItem gameitem) {
        switch (gameitem.getType()) {
        default:
            break;

        case 1: // '\001'
        {
            byte byte0 = gameitem.getWeaponKind();
            int i = gameitem.getRequiredLevel();
            if (level >= i)
                switch (byte0) {
                case 0: // '\0'
                    if (job == 0 && (branch == 0 || branch == 1 || branch == 3))
                        return true;
                    break;

                case 1: // '\001'
                    if (job == 0 && (branch == 0 || branch == 2 || branch == 3))
                        return true;
                    break;

                case 2: // '\002'
                    if (job == 1 && (branch == 0 || branch == 1 || branch == 3))
                        return true;
                    break;

                case 3: // '\003'
                    if (job == 1 && (branch == 0 || branch == 2 || branch == 3))
                        return true;
                    break;
                }
            break;
        }

        case 2: // '\002'
        {
            byte byte1 = gameitem.getArmorKind();
            int j = gameitem.getRequiredLevel();
            if (level >= j && job == byte1)
                return true;
            break;
        }
        }
        return false;
    }

    public final void setBranch(int i) {
        branch = i;
    }

    public final int getMaxHp() {
        return maxHp;
    }

    public final int getMaxMp() {
        return maxMp;
    }

    public final void setMaxMp(int i) {
        maxMp = i;
    }

    public final Skill getSkill(int i) {
        return slots[i];
    }

    public final byte getLinkedSlot(int i) {
        return linkedSlots[i];
    }

    public final void setLinkedSlot(int i, byte byte0) {
        for (int j = 0; j < 4; j++)
            if (i != j && linkedSlots[j] == byte0)
                linkedSlots[j] = -1;

        linkedSlots[i] = byte0;
    }

    public final Skill getLinkedSkill(int i) {
        if (linkedSlots[i] < 0)
            return Skill.NONE;
        return slots[linkedSlots[i] - job * 15];
    }

    public final boolean isStatCapped(int i) {
        if (rankCounts[i] + getBaseStat(i) >= statCaps[branch])
            return true;
        return false;
    }

    public final void raiseStat(int i) {
        maxHp--;
        rankCounts[i]++;
        recalculate(false);
    }

    public final boolean addExp(int i) {
        exp += i;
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

    public final int linkSkill(int i) {
        if (SkillData.learnable[i])
            for (int j = 0; j < linkedSlots.length; j++)
                if (linkedSlots[j] == -1) {
                    linkedSlots[j] = (byte)i;
                    return j;
                }

        return -1;
    }

    public final boolean upgradeSkill(int i) {
        if (slots[i].levelUp()) {
            recalculate(false);
            return true;
        } else {
            return false;
        }
    }

    public final boolean canLevelUp(int i) {
        if (exp + i >= expToNext)
            return true;
        return false;
    }

    public final boolean levelUp() {
        if (level < 99)
            exp = 0;
        if (level < (SaveManager.getFlags().isFlagSet((byte)0) ? 99 : 30)) {
            level++;
            maxHp += 2;
            maxMp++;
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

    public final int[] getRankCounts() {
        return rankCounts;
    }

    private int getBaseStat(int i) {
        return PlayerData.attributes[job][i];
    }

    private int getTotalStat(int i) {
        return getBaseStat(i) + rankCounts[i] + extraStats[i];
    }

    public final int[] getCombatStats() {
        return (new int[] {
            computeAttack(), computeMagicAttack(), computeDefense(), computeMagicDefense()
        });
    }

    public final int[] getSecondaryStats() {
        return (new int[] {
            computeAgility(), computeStrength(), computeHit(), computeEvade(), computeCrit(), computeLuck()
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
        return (MathUtil.scaleInt(100 + (DataRow.weightedSum(11, statTotals) + DataRow.weightedSum(19, statTotals)), 100, baseHp) + bonusSpirit) + (DataRow.weightedSum(22, statTotals) + DataRow.weightedSum(37, statTotals));
    }

    public final int getAttack() {
        return attack;
    }

    public final int computeAgility() {
        return 0 + (DataRow.weightedSum(28, statTotals) + DataRow.weightedSum(42, statTotals));
    }

    public final int computeMaxMp() {
        return (MathUtil.scaleInt(100 + (DataRow.weightedSum(10, statTotals) + DataRow.weightedSum(19, statTotals)), 100, baseMp) + bonusDefense) + (DataRow.weightedSum(23, statTotals) + DataRow.weightedSum(37, statTotals));
    }

    public final int getDefense() {
        return defense;
    }

    public final int computeStrength() {
        return (0 + (DataRow.weightedSum(29, statTotals) + DataRow.weightedSum(42, statTotals))) + extraStrength;
    }

    public final int computeMaxMagic() {
        return baseSpeed + extraVitality;
    }

    public final int getMagic() {
        return magic;
    }

    public final int computeHit() {
        return baseStrength + extraSpeed + DataRow.weightedSum(2, statTotals);
    }

    public final int computeEvade() {
        return baseAgility + extraAgility + DataRow.weightedSum(27, statTotals);
    }

    public final int computeCrit() {
        return (baseWisdom + (DataRow.weightedSum(3, statTotals) + DataRow.weightedSum(36, statTotals))) + extraLuck;
    }

    public final int computeLuck() {
        return (150 + (DataRow.weightedSum(4, statTotals) + DataRow.weightedSum(35, statTotals))) + extraCrit;
    }

    // block damage reduction % (knight skill 7)
    public final int getShieldBonus() {
        return shieldBonus;
    }

    // block chance % of the weapon (shield)
    public final int getBonusLuck() {
        return bonusLuck;
    }

    // counterattack chance % when hit (knight skill 14)
    public final int getExtraWisdom() {
        return extraWisdom;
    }

    public final int computeAttack() {
        int i;
        i = MathUtil.scaleInt(100 + bonusCrit, 100, bonusHp + bonusStrength + bonusEvade);
        i = MathUtil.scaleInt(100 + (DataRow.weightedSum(5, statTotals) + DataRow.weightedSum(17, statTotals) + DataRow.weightedSum(43, statTotals)), 100, i);
        i += DataRow.weightedSum(0, statTotals);
        return i;
    }

    public final int computeMagicAttack() {
        int i;
        i = MathUtil.scaleInt(100 + extraMagic, 100, bonusMp + bonusAgility + extraDefense);
        i = MathUtil.scaleInt(100 + (DataRow.weightedSum(6, statTotals) + DataRow.weightedSum(18, statTotals) + DataRow.weightedSum(43, statTotals)), 100, i);
        i += DataRow.weightedSum(1, statTotals);
        return i;
    }

    public final int computeDefense() {
        int i;
        i = MathUtil.scaleInt(100 + extraAttack, 100, bonusWisdom);
        i = MathUtil.scaleInt(100 + DataRow.weightedSum(33, statTotals), 100, i);
        i += DataRow.weightedSum(25, statTotals);
        return i;
    }

    public final int computeMagicDefense() {
        int i;
        i = MathUtil.scaleInt(100 + extraHit, 100, bonusVitality);
        i = MathUtil.scaleInt(100 + DataRow.weightedSum(34, statTotals), 100, i);
        i += DataRow.weightedSum(26, statTotals);
        return i;
    }

    // walk speed bonus
    public final int getBonusSpeed() {
        return DataRow.weightedSum(14, statTotals);
    }

    // crit-like bonus chance % (affect 41; knight skill 6)
    public final int getCritChance() {
        return DataRow.weightedSum(41, statTotals) + extraRate;
    }

    // bonus to every skill level
    public final int getBonusLevel() {
        if (statTotals[101] > 0)
            return 3;
        if (statTotals[57] > 0)
            return 2;
        if (statTotals[13] > 0)
            return 1;
        return 0;
    }

    // chance % to strike twice
    public final int getExtraAttack() {
        return DataRow.weightedSum(16, statTotals);
    }

    // % of damage dealt drained as HP
    public final int getAttackBonus() {
        return DataRow.weightedSum(15, statTotals);
    }

    // % of damage dealt drained as MP
    public final int getDefenseBonus() {
        return DataRow.weightedSum(9, statTotals);
    }

    // damage taken reduction %
    public final int getDodgeBonus() {
        return DataRow.weightedSum(7, statTotals);
    }

    // chance % to stun on hit
    public final int getGoldBonus() {
        return DataRow.weightedSum(8, statTotals);
    }

    // physical damage bonus % against monsters
    public final int getPhysicalBonus() {
        return DataRow.weightedSum(20, statTotals);
    }

    // magic damage bonus % against monsters
    public final int getMagicBonus() {
        return DataRow.weightedSum(21, statTotals);
    }

    // exp bonus %
    public final int getBonusAttack() {
        return DataRow.weightedSum(30, statTotals) + DataRow.weightedSum(38, statTotals);
    }

    // coin bonus %
    public final int getBonusDefense() {
        return DataRow.weightedSum(31, statTotals) + DataRow.weightedSum(39, statTotals);
    }

    // drop bonus
    public final int getBonusDrop() {
        return DataRow.weightedSum(32, statTotals) + DataRow.weightedSum(40, statTotals);
    }

    public final void resetExp(int i) {
        exp = 0;
    }

    public final void setAttack(int i) {
        attack = i;
    }

    public final void setDefense(int i) {
        defense = i;
    }

    public final void setMagic(int i) {
        magic = i;
    }

    public final SpriteData getMainEffect() {
        return mainEffect;
    }

    private static int expForLevel(int level) {
        int i = level + 1;
        return i * i * i;
    }

    private static int statCaps[] = { 99, 99, 99, 999 };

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

    private static final String effectNameList[] = { "nan-zhujiao02", "nvzhujiue_fazhang", "nvzhujiue_faqiu" };

    private static final SpriteData effectCache[] = new SpriteData[effectNameList.length];

    public static final SpriteData loadEffect(byte byte0) {
        if (effectCache[byte0] == null) {
            effectCache[byte0] = Resources.loadSprite(effectNameList[byte0]);
            effectCache[byte0].loadImages();
        }
        return effectCache[byte0];
    }

}
