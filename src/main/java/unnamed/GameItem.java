/*
 * Represents one inventory entry. Its kind byte selects a static data table: 1 weapons, 2 armor, 3
 * cards, 4 props, 5 materials, and 0 an empty entry. The static roll methods build new entries for
 * chest and monster loot. Weapons and armor carry per-item state set at construction (card
 * sockets, four percentage bonuses and a five-slot attribute array), while the other kinds use
 * level as a stack count. Most getters switch on kind and read the matching table at entryIndex,
 * and derived numbers such as damage, defense and value combine those table entries with the
 * bonuses, upgrade level and socketed cards. write and the stream constructor share one byte
 * layout, and loadIcons must run before any drawing because the icon sheets are static and start
 * null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.soullight.AffectTable;
import game.soullight.ArmorData;
import game.soullight.ArmorSetData;
import game.soullight.CardData;
import game.soullight.DropData;
import game.soullight.GatherTable;
import game.soullight.LevelTables;
import game.soullight.MaterialData;
import game.soullight.PropData;
import game.soullight.WeaponData;

public final class GameItem {

    /**
     * Per monster rank (the row chosen by the monster's getMode), the number of drop attempts for
     * the weapon, armor and pool groups; rank 0 makes a single armor attempt only.
     */
    private static int[][] dropCounts = new int[][]{{0, 1, 0}, {1, 1, 0}, {1, 2, 1}};
    // Drop chances out of 10000, per monster rank and drop group.
    private static int[][] dropChances = new int[][]{{0, 300, 0}, {2000, 3000, 0}, {4000, 5000, 2000}};
    /**
     * Offsets added to the monster's level to form the inclusive required-level window for weapon
     * and armor drops; a rank 1 monster of level 20 draws from items requiring 16 to 25.
     */
    private static int[][] levelRangeOffsets = new int[][]{{-9, 0}, {-4, 5}, {0, 9}};
    /**
     * Extra attempts per group, added when save flag 3 is set, in the same row and column layout
     * as dropCounts.
     */
    private static int[][] bonusCounts = new int[][]{{0, 1, 0}, {0, 1, 0}, {1, 0, 1}};
    // Name colour pairs, indexed by getColorIndex().
    private static int[][] nameColors = new int[][]{{4539717, 15592941}, {471884, 4186108}, {6499843, 16771701}};

    /**
     * Weapon indices for the third drop group, all 76 or above and so outside the range the
     * level-window scans cover. rollMonsterDrops picks a row from the monster kind and difficulty,
     * and an empty row yields no pool drop.
     */
    private static byte[][] dropPools = new byte[][]{{84, 100}, {76, 84, 92, 100},
        {77, 93}, {85, 101},
        {76, 92}, {78, 94},
        {78, 86, 94, 102}, {79, 87, 95, 103},
        new byte[0], {77, 85, 93, 101},
        {86, 102}, {87, 103},
        {79, 87, 95, 103}, {80, 96},
        {88, 104}, {79, 95},
        {89, 105}, {81, 97},
        {81, 89, 97, 105}, new byte[0],
        {80, 88, 96, 104}, {80, 88, 96, 104},
        {81, 89, 97, 105}, {90},
        {82, 98}, {82, 90, 98, 106},
        {106}, {99},
        {83}, {83, 91, 99, 107}};

    /**
     * Upgrade success chance by current level, with ten entries for levels 0 to 9, which is
     * exactly the range where canUpgrade returns true.
     */
    private static final int[] upgradeChances = new int[]{100, 95, 90, 85, 80, 70, 55, 35, 10, 1};
    /**
     * Value bonus percent indexed by socket count 0 to 3, added to the multiplier in rollValue.
     */
    private static final int[] slotBonus = new int[]{0, 0, 15, 30};
    public static final String[] statNames = new String[]{"\u529b\u91cf", "\u654f\u6377", "\u8010\u529b", "\u667a\u529b"};

    /**
     * Selects the data table: 1 reads WeaponData, 2 ArmorData, 3 CardData, 4 PropData, 5
     * MaterialData, and 0 marks an empty entry.
     */
    private byte kind;
    /**
     * Row in the table chosen by kind; held and serialized as a single byte.
     */
    private byte entryIndex;
    /**
     * Upgrade level 0 to 10 for kinds 1 and 2; stack count for kinds 3 to 5, where reaching zero
     * or below empties the item.
     */
    private byte level;
    /**
     * Card index per socket, -1 for an empty socket; stays null for kinds that are not weapon or
     * armor.
     */
    protected byte[] socketedCards;
    /**
     * Slots 0 to 3 are the stat points read by getStrength through getIntelligence; slot 4 is a
     * remaining-use counter that applyEffect spends and rollValue rewards.
     */
    private short[] attributes;
    /**
     * Four per-item percentages, 90 to 110 when rolled. Slot 0 scales damage or physical defense,
     * 1 magic defense, 2 magic attack or HP, and 3 MP.
     */
    private short[] statBonuses;
    /**
     * Shared sheet of 16x16 cell backgrounds; loadIcons fills it and the icon sheets below, which
     * stay null until then.
     */
    public static Image backgroundImage;
    private static Image weaponIcon;
    private static Image armorIcon;
    private static Image materialIcon;
    private static Image cardIcon;
    private static Image propsIcon;

    /**
     * Rolls up to four materials for a chest. Row chest*3 + difficulty of GatherTable lists four
     * candidate ids (negative meaning unused) and chances compared against randomInt(1000); chest
     * 2 on difficulty 1 reads row 7. Each hit adds one material with count 1, so the Vector holds
     * zero to four items.
     */
    public static final Vector rollChestLoot(int chest) {
        Vector loot = new Vector();
        int index = (chest * 3) + SaveManager.getDifficulty();

        for (int i = 0; i < 4; ++i) {
            // The random value is drawn before the id check, so every candidate consumes one roll
            // even when its id is unused.
            int rand = MathUtil.randomInt(1000);
            if (GatherTable.gatherMaterialIds[index][i] >= 0 && rand < GatherTable.gatherChances[index][i]) {
                loot.addElement(new GameItem((byte) 5, GatherTable.gatherMaterialIds[index][i], 1));
            }
        }
        return loot;
    }

    /**
     * Builds a monster's loot in four stages: weapon attempts and armor attempts from a level
     * window, pool attempts for high-index weapons, then one card roll. The monster's getMode
     * picks the row of every per-rank table, and getKind picks its pool and card rows. The level
     * argument only scales the drop chances, while the item window comes from the monster's own
     * level.
     */
    public static final Vector rollMonsterDrops(Effect monster, int level) {
        Vector drops = new Vector();
        int monsterKind = monster.getKind();
        int category = monster.getMode();
        int[] itemCounts = new int[dropCounts[category].length];
        int[] dropRates = new int[dropChances[category].length];
        // Save flag 3 enables the extra attempts from bonusCounts.
        boolean slot = SaveManager.getFlags().isFlagSet((byte) 3);

        for (int group = 0; group < 3; ++group) {
            // Each group's chance out of 10000 goes through scaleInt with level + 100 over 100; at
            // level 20 a rank 1 weapon chance of 2000 is passed together with 120 and 100.
            dropRates[group] = MathUtil.scaleInt(level + 100, 100, dropChances[category][group]);
            itemCounts[group] = dropCounts[category][group];
            if (slot) {
                itemCounts[group] += bonusCounts[category][group];
            }
        }

        // Inclusive window; a rank 2 monster at level 30 gets 30 to 39.
        int minLevel = monster.getLevel() + levelRangeOffsets[category][0];
        int maxLevel = monster.getLevel() + levelRangeOffsets[category][1];
        Vector weapons = new Vector();
        Vector armors = new Vector();

        // Only the first 76 weapons and 80 armors are eligible for window drops; higher weapon
        // indices come only from dropPools.
        for (byte j = 0; j < 76; ++j) {
            if (WeaponData.requiredLevels[j] >= minLevel && WeaponData.requiredLevels[j] <= maxLevel) {
                weapons.addElement(new Byte(j));
            }
        }

        for (byte j = 0; j < 80; ++j) {
            if (ArmorData.requiredLevels[j] >= minLevel && ArmorData.requiredLevels[j] <= maxLevel) {
                armors.addElement(new Byte(j));
            }
        }

        int i;
        for (i = 0; i < itemCounts[0]; ++i) {
            // Each attempt rolls on its own, so one group can yield several items, each picked by
            // a random index into the window list.
            if (MathUtil.randomInt(10000) < dropRates[0]) {
                drops.addElement(newWeapon(((Byte) weapons.elementAt(MathUtil.randomInt(weapons.size()))).byteValue()));
            }
        }

        for (i = 0; i < itemCounts[1]; ++i) {
            if (MathUtil.randomInt(10000) < dropRates[1]) {
                drops.addElement(newArmor(((Byte) armors.elementAt(MathUtil.randomInt(armors.size()))).byteValue()));
            }
        }

        for (i = 0; i < itemCounts[2]; ++i) {
            if (MathUtil.randomInt(10000) < dropRates[2]) {
                // Pool rows start at monster kind 14. The emptiness check uses this base row, and
                // then the row is shifted by 11 per difficulty level before the weapon index is
                // drawn.
                int index = monsterKind - 14;
                if (dropPools[index].length > 0) {
                    index += SaveManager.getDifficulty() * 11;
                    drops.addElement(newWeapon(dropPools[index][MathUtil.randomInt(dropPools[index].length)]));
                }
            }
        }

        // Card rows come in triples per monster kind: the chance is read from the first entry, and
        // the card id from the index randomRange returns between the first entry and first +
        // difficulty.
        monsterKind *= 3;
        int last = monsterKind + SaveManager.getDifficulty();
        if (MathUtil.randomInt(100) < DropData.cardDropChances[monsterKind]) {
            drops.addElement(newCard(DropData.cardIds[MathUtil.randomRange(monsterKind, last)], 1));
        }

        return drops;
    }

    /**
     * Creates a fresh item for every window-eligible weapon (indices 0 to 75) and armor (0 to 79)
     * whose required level lies in low..high inclusive, weapons first. Each item gets its own
     * random sockets and bonuses.
     */
    public static final Vector collectItemsInRange(int low, int high) {
        Vector items = new Vector();

        int i;
        for (i = 0; i < 76; ++i) {
            if (WeaponData.requiredLevels[i] >= low && WeaponData.requiredLevels[i] <= high) {
                items.addElement(newWeapon(i));
            }
        }

        for (i = 0; i < 80; ++i) {
            if (ArmorData.requiredLevels[i] >= low && ArmorData.requiredLevels[i] <= high) {
                items.addElement(newArmor(i));
            }
        }

        return items;
    }

    /**
     * Scans only weapons from index 76 up to WeaponData.count. Kind 0 keeps weapon kinds 0 and 1,
     * kind 1 keeps kinds 2 and 3, and any other kind returns an empty Vector; armor is never
     * included.
     */
    public static final Vector collectItemsByKind(int low, int high, int kind) {
        Vector items = new Vector();

        for (int i = 76; i < WeaponData.count; ++i) {
            if (WeaponData.requiredLevels[i] >= low && WeaponData.requiredLevels[i] <= high) {
                switch (kind) {
                    case 0:
                        if (WeaponData.kinds[i] != 0 && WeaponData.kinds[i] != 1) {
                            continue;
                        }

                        items.addElement(newWeapon(i));
                        break;
                    case 1:
                        if (WeaponData.kinds[i] != 2 && WeaponData.kinds[i] != 3) {
                            continue;
                        }

                        items.addElement(newWeapon(i));
                }
            }
        }

        return items;
    }

    /**
     * Kind 0 leaves every array null, the same state reset produces.
     */
    public static final GameItem createEmpty() {
        return new GameItem((byte) 0, 0, 0);
    }

    /**
     * Reads the layout produced by write.
     */
    public static final GameItem read(DataInputStream in) throws IOException {
        return new GameItem(in);
    }

    public static final GameItem create(byte kind, int index, int level) {
        return new GameItem(kind, index, level);
    }

    /**
     * Weapons and armors start at upgrade level 0 with freshly rolled sockets and bonuses.
     */
    public static final GameItem newWeapon(int index) {
        return new GameItem((byte) 1, index, 0);
    }

    public static final GameItem newArmor(int index) {
        return new GameItem((byte) 2, index, 0);
    }

    /**
     * Builds a card stack of count 1.
     */
    private static GameItem newCard(int index, int level) {
        return new GameItem((byte) 3, index, 1);
    }

    /**
     * For props the level argument becomes the stack count.
     */
    public static final GameItem newProp(int index, int level) {
        return new GameItem((byte) 4, index, level);
    }

    /**
     * Only kinds 1 and 2 get per-item state: one to three empty sockets, four rolled bonuses, and
     * an attribute array whose slot 4 starts between 3 and 5. Other kinds keep null arrays, which
     * the getters treat as zero or -1.
     */
    private GameItem(byte kind, int index, int level) {
        this.kind = kind;
        this.entryIndex = (byte) index;
        this.level = (byte) level;
        switch (kind) {
            case 1:
            case 2:
                this.randomizeSockets();
                this.randomizeStatBonuses();
                this.attributes = new short[5];
                this.attributes[4] = (short) MathUtil.randomRange(3, 5);
                return;
            default:
        }
    }

    /**
     * Field order must match write: kind, index and level bytes, then for kinds 1 and 2 a
     * socket-count byte, the socket bytes, four bonus shorts and five attribute shorts. Other
     * kinds end after three bytes.
     */
    private GameItem(DataInputStream in) throws IOException {
        this.kind = in.readByte();
        this.entryIndex = in.readByte();
        this.level = in.readByte();
        int i;
        switch (this.kind) {
            case 1:
            case 2:
                // The count is read as a signed byte, so a stored length of 128 or more comes back
                // negative and the array allocation throws.
                this.socketedCards = new byte[in.readByte()];

                for (i = 0; i < this.socketedCards.length; ++i) {
                    this.socketedCards[i] = in.readByte();
                }

                this.statBonuses = new short[4];

                for (i = 0; i < 4; ++i) {
                    this.statBonuses[i] = in.readShort();
                }

                this.attributes = new short[5];

                for (i = 0; i < this.attributes.length; ++i) {
                    this.attributes[i] = in.readShort();
                }
                break;
            default:
        }
    }

    public final String toString() {
        return this.getName();
    }

    /**
     * Writes three header bytes, plus for kinds 1 and 2 the sockets, four bonuses and five
     * attributes, whose arrays must be non-null as the constructors leave them. A weapon with
     * three sockets takes 3 + 1 + 3 + 8 + 10 = 25 bytes.
     */
    public final void write(DataOutputStream out) throws IOException {
        out.writeByte(this.kind);
        out.writeByte(this.entryIndex);
        out.writeByte(this.level);
        switch (this.kind) {
            case 1:
            case 2:
                out.writeByte(this.socketedCards.length);

                int i;
                for (i = 0; i < this.socketedCards.length; ++i) {
                    out.writeByte(this.socketedCards[i]);
                }

                for (i = 0; i < 4; ++i) {
                    out.writeShort(this.statBonuses[i]);
                }

                for (i = 0; i < 5; ++i) {
                    out.writeShort(this.attributes[i]);
                }
                break;
            default:
        }
    }

    /**
     * Every new socket starts empty at -1; insertCard fills them later.
     */
    private void randomizeSockets() {
        int count = MathUtil.randomRange(1, 3);
        this.socketedCards = new byte[count];

        for (int i = 0; i < count; ++i) {
            this.socketedCards[i] = -1;
        }

    }

    /**
     * Allocates the array only when it is absent, so a later call rerolls the existing bonuses in
     * place. The byte cast keeps values from 90 to 110 unchanged.
     */
    private void randomizeStatBonuses() {
        if (this.statBonuses == null) {
            this.statBonuses = new short[4];
        }

        for (int i = 0; i < this.statBonuses.length; ++i) {
            this.statBonuses[i] = (byte) MathUtil.randomRange(90, 110);
        }

    }

    /**
     * Returns the item to the empty state that isEmpty reports and getUniqueKey maps to 9999.
     */
    public final void reset() {
        this.entryIndex = 0;
        this.kind = 0;
        this.level = 0;
        this.socketedCards = null;
        this.statBonuses = null;
        this.attributes = null;
    }

    /**
     * Jumps straight to level 10, grows the sockets to three while keeping existing cards in
     * place, adds 5 to every bonus and adds 5 uses. An item with one socket holding card 4 ends
     * with sockets 4, -1, -1. statBonuses must be non-null, so this applies only to weapons and
     * armor.
     */
    public final void upgrade() {
        this.level = 10;
        byte[] newSockets;
        int i;
        if (this.socketedCards == null) {
            this.socketedCards = new byte[]{-1, -1, -1};
        } else {
            newSockets = new byte[]{-1, -1, -1};

            for (i = 0; i < this.socketedCards.length; ++i) {
                newSockets[i] = this.socketedCards[i];
            }

            this.socketedCards = newSockets;
        }

        for (i = 0; i < this.statBonuses.length; ++i) {
            this.statBonuses[i] += 5;
        }

        if (this.attributes == null) {
            this.attributes = new short[5];
            // Without attributes, the use counter starts at randomRange(5, 10) + 5.
            this.attributes[4] = (byte) (MathUtil.randomRange(5, 10) + 5);
        } else {
            this.attributes[4] += 5;
        }

    }

    /**
     * Deep-copies the arrays, so the two items never share sockets, bonuses or attributes; a null
     * array in the source becomes null here.
     */
    public final void copyFrom(GameItem source) {
        this.entryIndex = source.entryIndex;
        this.kind = source.kind;
        int i;
        if (source.socketedCards == null) {
            this.socketedCards = null;
        } else {
            this.socketedCards = new byte[source.socketedCards.length];

            for (i = 0; i < this.socketedCards.length; ++i) {
                this.socketedCards[i] = source.socketedCards[i];
            }
        }

        this.level = source.level;
        if (source.statBonuses == null) {
            this.statBonuses = null;
        } else {
            this.statBonuses = new short[source.statBonuses.length];

            for (i = 0; i < this.statBonuses.length; ++i) {
                this.statBonuses[i] = source.statBonuses[i];
            }
        }

        if (source.attributes == null) {
            this.attributes = null;
        } else {
            this.attributes = new short[source.attributes.length];

            for (i = 0; i < this.attributes.length; ++i) {
                this.attributes[i] = source.attributes[i];
            }
        }

    }

    public final boolean isEmpty() {
        return this.kind == 0;
    }

    /**
     * Only props 2, 3 and 4 open into a card, drawn with randomInt(22), randomInt(44) or
     * randomInt(66). Card indices 0 to 21 and 22 to 43 are the colour 0 and 1 bands in
     * getColorIndex. Anything else returns null.
     */
    public final GameItem openChest() {
        if (this.kind == 4) {
            switch (this.entryIndex) {
                case 2:
                    return newCard(MathUtil.randomInt(22), 1);
                case 3:
                    return newCard(MathUtil.randomInt(44), 1);
                case 4:
                    return newCard(MathUtil.randomInt(66), 1);
            }
        }

        return null;
    }

    /**
     * True while a weapon or armor is below level 10, the range where upgradeChances has an entry.
     */
    public final boolean canUpgrade() {
        switch (this.kind) {
            case 1:
            case 2:
                return this.level < 10;
            default:
                return false;
        }
    }

    /**
     * Sums CardData.cardLevels over the filled sockets; two sockets holding cards of level 2 and 3
     * plus an empty one give 5.
     */
    public final int getSocketTotal() {
        int total = 0;
        if ((this.kind == 1 || this.kind == 2) && this.socketedCards != null) {
            for (int i = 0; i < this.socketedCards.length; ++i) {
                if (this.socketedCards[i] >= 0) {
                    total += CardData.cardLevels[this.socketedCards[i]];
                }
            }
        }

        return total;
    }

    /**
     * True for a weapon or armor whose attribute slot 4 is above zero.
     */
    public final boolean hasUses() {
        return this.kind != 1 && this.kind != 2 ? false : this.attributes != null && this.attributes[4] > 0;
    }

    /**
     * Spends one use and adds amount to attribute slot stat, so callers check hasUses first. stat
     * indexes the same array as the counter, and a stat of 4 would change the counter itself.
     */
    public final void applyEffect(byte stat, short amount) {
        --this.attributes[4];
        this.attributes[stat] += amount;
    }

    /**
     * Only the stackable kinds 3 to 5 accept a count. The value is truncated to a byte, so 200
     * becomes -56, and zero or below resets the item to kind 0. Equipment and empty items return
     * false unchanged.
     */
    public final boolean setCount(int count) {
        switch (this.kind) {
            case 3:
            case 4:
            case 5:
                this.level = (byte) count;
                if (this.level <= 0) {
                    this.reset();
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * Same rules as setCount with a relative delta; a stack of 3 with delta -3 reaches 0 and is
     * reset.
     */
    public final boolean addCount(int delta) {
        switch (this.kind) {
            case 3:
            case 4:
            case 5:
                this.level = (byte) (this.level + delta);
                if (this.level <= 0) {
                    this.reset();
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * Above level 5, a weapon or armor loses randomRange(1, 3) levels and the loss is returned;
     * level 6 losing 3 ends at 3. At 5 or below, or for other kinds, the switch falls through to 0
     * and nothing changes.
     */
    public final int degrade() {
        switch (this.kind) {
            case 1:
            case 2:
                if (this.level > 5) {
                    int loss = MathUtil.randomRange(1, 3);
                    this.level = (byte) (this.level - loss);
                    return loss;
                }
            default:
                return 0;
        }
    }

    /**
     * Each socket, filled or empty, is overwritten when randomInt(100) is below 15. In that case a
     * second roll below 80 picks a card from randomRange(0, 13), and the rest pick from
     * randomRange(14, 21).
     */
    public final void mutateSockets() {
        if (this.socketedCards != null) {
            for (int i = 0; i < this.socketedCards.length; ++i) {
                if (MathUtil.randomInt(100) < 15) {
                    if (MathUtil.randomInt(100) < 80) {
                        this.socketedCards[i] = (byte) MathUtil.randomRange(0, 13);
                    } else {
                        this.socketedCards[i] = (byte) MathUtil.randomRange(14, 21);
                    }
                }
            }
        }

    }

    /**
     * Weapons and armor read their table; every other kind reports a required level of 0.
     */
    public final int getRequiredLevel() {
        switch (this.kind) {
            case 1:
                return WeaponData.requiredLevels[this.entryIndex];
            case 2:
                return ArmorData.requiredLevels[this.entryIndex];
            default:
                return 0;
        }
    }

    /**
     * Raises a weapon or armor by one level up to 10; at 10 the case falls through to the default
     * and returns false.
     */
    public final boolean levelUp() {
        switch (this.kind) {
            case 1:
            case 2:
                if (this.level < 10) {
                    ++this.level;
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Picks the nameColors row. A weapon whose first affect id is set gets 2, and a weapon or
     * armor with any filled socket gets 1. Cards use their index band (0 to 21 give 0, 22 to 43
     * give 1, higher give 2), and props, materials and empty items get 0.
     */
    public final int getColorIndex() {
        int colorIndex = 0;
        switch (this.kind) {
            case 1:
                if (WeaponData.affectIds[this.entryIndex][0] >= 0) {
                    return 2;
                }

                if (this.socketedCards != null) {
                    for (int i = 0; i < this.socketedCards.length; ++i) {
                        if (this.socketedCards[i] >= 0) {
                            colorIndex = 1;
                        }
                    }
                }
                break;
            case 2:
                if (this.socketedCards != null) {
                    for (int i = 0; i < this.socketedCards.length; ++i) {
                        if (this.socketedCards[i] >= 0) {
                            colorIndex = 1;
                        }
                    }
                }
                break;
            case 3:
                if (this.entryIndex >= 0 && this.entryIndex <= 21) {
                    return 0;
                }

                if (this.entryIndex >= 22 && this.entryIndex <= 43) {
                    return 1;
                }

                return 2;
        }

        return colorIndex;
    }

    /**
     * Draws the display name outlined, using the two colours of the nameColors row picked by
     * getColorIndex.
     */
    public final void drawLabel(OffsetGraphics g, int x, int y, int area) {
        int colorIndex = this.getColorIndex();
        g.drawOutlinedText(this.getDisplayName(), x, y, 6, nameColors[colorIndex][0], nameColors[colorIndex][1]);
    }

    /**
     * Tier or card level from the kind's table; empty items return 1.
     */
    public final byte getBasePower() {
        switch (this.kind) {
            case 1:
                return WeaponData.tiers[this.entryIndex];
            case 2:
                return ArmorData.tiers[this.entryIndex];
            case 3:
                return CardData.cardLevels[this.entryIndex];
            case 4:
                return PropData.tiers[this.entryIndex];
            case 5:
                return MaterialData.tiers[this.entryIndex];
            default:
                return 1;
        }
    }

    /**
     * Second text per kind: descriptions for weapons, armor and props, the card name again for
     * cards, and usage text for materials.
     */
    private String getExtraText() {
        switch (this.kind) {
            case 1:
                return WeaponData.descriptions[this.entryIndex];
            case 2:
                return ArmorData.descriptions[this.entryIndex];
            case 3:
                return CardData.cardNames[this.entryIndex];
            case 4:
                return PropData.descriptions[this.entryIndex];
            case 5:
                return MaterialData.usageTexts[this.entryIndex];
            default:
                return null;
        }
    }

    /**
     * Empty items return an empty string, which toString and getDisplayName pass on.
     */
    public final String getName() {
        switch (this.kind) {
            case 1:
                return WeaponData.names[this.entryIndex];
            case 2:
                return ArmorData.names[this.entryIndex];
            case 3:
                return CardData.cardNames[this.entryIndex];
            case 4:
                return PropData.names[this.entryIndex];
            case 5:
                return MaterialData.names[this.entryIndex];
            default:
                return "";
        }
    }

    /**
     * Value of an item. For weapons and armor, the bonus-scaled price from getBaseStat goes
     * through scaleInt with a multiplier over 100, and then twice each socketed card's price is
     * added. The multiplier is 100 plus 5 per remaining use plus slotBonus for the socket count,
     * so 3 uses and 2 sockets give 130. Other kinds return getBaseStat directly.
     */
    public final int rollValue() {
        switch (this.kind) {
            case 1:
            case 2:
                int base = this.getBaseStat();
                int multiplier = 100;
                int cardValue = 0;
                if (this.attributes != null) {
                    multiplier += 5 * this.attributes[4];
                }

                if (this.socketedCards != null) {
                    // slotBonus has entries only for 0 to 3 sockets; randomizeSockets and upgrade
                    // keep socket arrays at 1 to 3 entries.
                    multiplier += slotBonus[this.socketedCards.length];

                    for (int i = 0; i < this.socketedCards.length; ++i) {
                        if (this.socketedCards[i] >= 0) {
                            cardValue += CardData.cardPrices[this.socketedCards[i]] << 1;
                        }
                    }
                }

                return MathUtil.scaleInt(multiplier, 100, base) + cardValue;
            default:
                return this.getBaseStat();
        }
    }

    /**
     * Sum of each bonus minus 100; bonuses 95, 105, 110 and 100 give 10, and getBaseStat then
     * passes 110 over 100.
     */
    private int getStatBonusSum() {
        if (this.statBonuses == null) {
            return 0;
        } else {
            int sum = 0;

            for (int i = 0; i < this.statBonuses.length; ++i) {
                sum += this.statBonuses[i] - 100;
            }

            return sum;
        }
    }

    /**
     * Weapon and armor prices are scaled by 100 + getStatBonusSum over 100; other kinds read their
     * price unchanged, and empty items give 0.
     */
    public final int getBaseStat() {
        switch (this.kind) {
            case 1:
                return MathUtil.scaleInt(100 + this.getStatBonusSum(), 100, WeaponData.prices[this.entryIndex]);
            case 2:
                return MathUtil.scaleInt(100 + this.getStatBonusSum(), 100, ArmorData.prices[this.entryIndex]);
            case 3:
                return CardData.cardPrices[this.entryIndex];
            case 4:
                return PropData.prices[this.entryIndex];
            case 5:
                return MaterialData.prices[this.entryIndex];
            default:
                return 0;
        }
    }

    /**
     * Equipment uses its sell table and cards sell for 1. Props, materials and empty items sell
     * for a quarter of their price, floored at 1: price 10 gives 2, and price 3 gives 1.
     */
    public final int getSellPrice() {
        switch (this.kind) {
            case 1:
                return WeaponData.sellPrices[this.entryIndex];
            case 2:
                return ArmorData.sellPrices[this.entryIndex];
            case 3:
                return 1;
            default:
                return Math.max(1, this.getBaseStat() >> 2);
        }
    }

    /**
     * Only weapons have a sprite variant; all other kinds give 0.
     */
    public final int getSpriteVariant() {
        switch (this.kind) {
            case 1:
                return WeaponData.spriteIds[this.entryIndex];
            default:
                return 0;
        }
    }

    /**
     * Places a card item's index into the first empty socket and returns that socket's position.
     * It returns -1 by falling through to the default when the argument is not a card, this item
     * has no sockets, or every socket is filled. The card item itself is left unchanged here.
     */
    public final int insertCard(GameItem gem) {
        switch (this.kind) {
            case 1:
            case 2:
                if (gem.kind == 3 && this.socketedCards != null) {
                    for (int i = 0; i < this.socketedCards.length; ++i) {
                        if (this.socketedCards[i] < 0) {
                            this.socketedCards[i] = gem.entryIndex;
                            return i;
                        }
                    }
                }
            default:
                return -1;
        }
    }

    public final short getIndex() {
        return (short) this.entryIndex;
    }

    /**
     * Combines kind and index into one number: armor index 7 gives 207, and empty items give 9999.
     */
    public final int getUniqueKey() {
        return this.kind == 0 ? 9999 : this.kind * 100 + this.entryIndex;
    }

    public final byte getType() {
        return this.kind;
    }

    public final byte getLevel() {
        return this.level;
    }

    public final int getSocketCount() {
        return this.socketedCards != null ? this.socketedCards.length : 0;
    }

    /**
     * Returns the field itself, so changes made by the caller alter this item's sockets.
     */
    public final byte[] getSockets() {
        return this.socketedCards;
    }

    /**
     * Affect id of the card in a socket: column 0 of CardData.cardAffects for weapons, column 1
     * for armor. Returns -1 for an empty or out-of-range socket or other kinds; index must be zero
     * or more.
     */
    public final short getSocketAttribute(int index) {
        if (this.socketedCards != null && index < this.socketedCards.length && this.socketedCards[index] >= 0) {
            switch (this.kind) {
                case 1:
                    return CardData.cardAffects[this.socketedCards[index]][0];
                case 2:
                    return CardData.cardAffects[this.socketedCards[index]][1];
                default:
            }
        }

        return -1;
    }

    /**
     * Card index in a socket of a weapon or armor, or -1 when the socket does not exist.
     */
    public final byte getSocket(int index) {
        switch (this.kind) {
            case 1:
            case 2:
                return this.socketedCards != null && index < this.socketedCards.length ? this.socketedCards[index] : -1;
            default:
                return -1;
        }
    }

    /**
     * One bit per item group: 1 for weapons, 2 to 32 for armor slots 0 to 4, 64 for cards, 128 for
     * props, 256 for materials. Armor with any other slot value, and empty items, give 0.
     */
    public final int getCategoryFlag() {
        switch (this.kind) {
            case 1:
                return 1;
            case 2:
                switch (ArmorData.slots[this.entryIndex]) {
                    case 0:
                        return 2;
                    case 1:
                        return 4;
                    case 2:
                        return 8;
                    case 3:
                        return 16;
                    case 4:
                        return 32;
                    default:
                        return 0;
                }
            case 3:
                return 64;
            case 4:
                return 128;
            case 5:
                return 256;
            default:
                return 0;
        }
    }

    /**
     * Anchor bits 1 and 8 shift left by half or all of the 16-pixel cell, and bits 2 and 32 shift
     * up the same way, matching the lcdui Graphics HCENTER, RIGHT, VCENTER and BOTTOM values.
     * Background and icon are then drawn from the top-left, and stackable kinds with a positive
     * amount get the number at the cell's bottom-right corner.
     */
    public final void draw(OffsetGraphics g, int x, int y, int anchor, boolean showBackground, int amount) {
        if ((anchor & 1) != 0) {
            x -= 8;
        } else if ((anchor & 8) != 0) {
            x -= 16;
        }

        if ((anchor & 2) != 0) {
            y -= 8;
        } else if ((anchor & 32) != 0) {
            y -= 16;
        }

        drawBackground(g, x, y, showBackground);
        drawIcon(g, this.kind, this.entryIndex, x, y);
        switch (this.kind) {
            case 3:
            case 4:
            case 5:
                if (amount > 0) {
                    UiRenderer.drawNumberB(g, String.valueOf(amount), 0, x + 16, y + 16, 40);
                }
            default:
        }
    }

    /**
     * Draws centred on x, y (anchor 3) with the frame shown, passing level as the amount; that is
     * the stack count for kinds 3 to 5 and is not drawn for equipment.
     */
    public final void drawSimple(OffsetGraphics g, int x, int y, int anchor, boolean showBackground) {
        this.draw(g, x, y, 3, true, this.level);
    }

    /**
     * Looks up upgradeChances by the current level, so it is valid only while canUpgrade is true.
     */
    public final int getUpgradeChance() {
        switch (this.kind) {
            case 1:
            case 2:
                return upgradeChances[this.level];
            default:
                return 0;
        }
    }

    /**
     * Base power times 100 plus 20 per level per power; power 3 at level 4 costs 300 + 4*3*20 =
     * 540.
     */
    public final int getUpgradeCost() {
        switch (this.kind) {
            case 1:
            case 2:
                return this.getBasePower() * 100 + this.level * this.getBasePower() * 20;
            default:
                return 0;
        }
    }

    /**
     * Cards stack to 99, props 0 and 1 to 30 and other props to 99, materials per their table, and
     * everything else to 1.
     */
    public final byte getMaxStack() {
        switch (this.kind) {
            case 3:
                return 99;
            case 4:
                return (byte) ((this.entryIndex == 0 || this.entryIndex == 1) ? 30 : 99);
            case 5:
                return MaterialData.maxStacks[this.entryIndex];
            default:
                return 1;
        }
    }

    /**
     * Tests this item's group against a bit mask laid out like getCategoryFlag. Armor with a slot
     * outside 0 to 4 checks bit 64 here, and props and empty items return false.
     */
    public final boolean canEquip(int category) {
        switch (this.kind) {
            case 1:
                return (category & 1) != 0;
            case 2:
                switch (ArmorData.slots[this.entryIndex]) {
                    case 0:
                        return (category & 2) != 0;
                    case 1:
                        return (category & 4) != 0;
                    case 2:
                        return (category & 8) != 0;
                    case 3:
                        return (category & 16) != 0;
                    case 4:
                        return (category & 32) != 0;
                    default:
                        return (category & 64) != 0;
                }
            case 3:
                return (category & 64) != 0;
            case 5:
                return (category & 256) != 0;
            default:
                return false;
        }
    }

    /**
     * Adds (tier + 1) per level to the base attack and scales the sum by bonus slot 0 through
     * scaleInt; a base of 40 at tier 2 and level 5 passes 55. A zero base attack or a non-weapon
     * gives 0.
     */
    public final int getDamage(int level) {
        if (this.kind == 1) {
            short base = WeaponData.attacks[this.entryIndex];
            if (base != 0) {
                return MathUtil.scaleInt(this.statBonuses[0], 100, base + (WeaponData.tiers[this.entryIndex] + 1) * level);
            }
        }

        return 0;
    }

    public final int getSlotCount() {
        return this.socketedCards == null ? 0 : this.socketedCards.length;
    }

    public final int getDamageAtLevel() {
        return this.getDamage(this.level);
    }

    /**
     * Same scheme as getDamage, using the magic attack table and bonus slot 2.
     */
    public final int getMagicAttack(int level) {
        if (this.kind == 1) {
            short base = WeaponData.magicAttacks[this.entryIndex];
            if (base != 0) {
                return MathUtil.scaleInt(this.statBonuses[2], 100, base + (WeaponData.tiers[this.entryIndex] + 1) * level);
            }
        }

        return 0;
    }

    public final int getMagicAttackAtLevel() {
        return this.getMagicAttack(this.level);
    }

    /**
     * Weapon block chance from its table, which getStatEntries shows as a percentage.
     */
    public final int getBlockChance() {
        return this.kind == 1 ? WeaponData.blockChances[this.entryIndex] : 0;
    }

    /**
     * Level 0 or below uses the base defense; higher levels add (tier + 1) per level before
     * scaling by bonus slot 0.
     */
    public final int getPhysicalDefense(int level) {
        if (this.kind == 2) {
            return level <= 0
                    ? MathUtil.scaleInt(this.statBonuses[0], 100, ArmorData.defensePowers[this.entryIndex])
                    : MathUtil.scaleInt(this.statBonuses[0], 100, ArmorData.defensePowers[this.entryIndex] + (ArmorData.tiers[this.entryIndex] + 1) * level);
        } else {
            return 0;
        }
    }

    public final int getPhysicalDefenseAtLevel() {
        return this.getPhysicalDefense(this.level);
    }

    /**
     * Mirrors getPhysicalDefense with bonus slot 1, the magic defense table and the item's own
     * level.
     */
    public final int getMagicDefenseAtLevel() {
        return this.kind == 2
                ? (this.level <= 0
                ? MathUtil.scaleInt(this.statBonuses[1], 100, ArmorData.magicDefenses[this.entryIndex])
                : MathUtil.scaleInt(this.statBonuses[1], 100, ArmorData.magicDefenses[this.entryIndex] + (ArmorData.tiers[this.entryIndex] + 1) * this.level)) : 0;
    }

    /**
     * HP and MP bonuses scale table values by bonus slots 2 and 3 and do not grow with level.
     */
    public final int getHpBonus() {
        return this.kind == 2 ? MathUtil.scaleInt(this.statBonuses[2], 100, ArmorData.hitPoints[this.entryIndex]) : 0;
    }

    public final int getMpBonus() {
        return this.kind == 2 ? MathUtil.scaleInt(this.statBonuses[3], 100, ArmorData.magicPoints[this.entryIndex]) : 0;
    }

    public final int getStrength() {
        return this.attributes != null ? this.attributes[0] : 0;
    }

    public final int getAgility() {
        return this.attributes != null ? this.attributes[1] : 0;
    }

    public final int getEndurance() {
        return this.attributes != null ? this.attributes[2] : 0;
    }

    public final int getIntelligence() {
        return this.attributes != null ? this.attributes[3] : 0;
    }

    /**
     * -1 marks a non-weapon, which sends the inner switch of getRequirementText to null.
     */
    public final byte getWeaponKind() {
        return this.kind == 1 ? WeaponData.kinds[this.entryIndex] : -1;
    }

    public final byte getArmorKind() {
        return this.kind == 2 ? ArmorData.kinds[this.entryIndex] : -1;
    }

    /**
     * Weapons use slot 0 and armor slots are shifted up by one to follow it; other kinds return
     * -1.
     */
    public final int getEquipSlot() {
        switch (this.kind) {
            case 1:
                return 0;
            case 2:
                return ArmorData.slots[this.entryIndex] + 1;
            default:
                return -1;
        }
    }

    public final byte getSuitId() {
        return this.kind == 2 ? ArmorData.suitIds[this.entryIndex] : -1;
    }

    /**
     * Builds the requirement line from the required level and Hero.jobTitles. Weapon kinds 0 and 1
     * use row 0 and add column 1 or 2, kinds 2 and 3 use row 1 the same way, and armor kinds 0 and
     * 1 use only column 0 of row 0 or 1. Other kinds and unknown table kinds return null.
     */
    public final String getRequirementText() {
        switch (this.kind) {
            case 1:
                switch (this.getWeaponKind()) {
                    case 0:
                        return "\u9700\u6c42: Lv" + WeaponData.requiredLevels[this.entryIndex] + " " + Hero.jobTitles[0][0] + " " + Hero.jobTitles[0][1];
                    case 1:
                        return "\u9700\u6c42: Lv" + WeaponData.requiredLevels[this.entryIndex] + " " + Hero.jobTitles[0][0] + " " + Hero.jobTitles[0][2];
                    case 2:
                        return "\u9700\u6c42: Lv" + WeaponData.requiredLevels[this.entryIndex] + " " + Hero.jobTitles[1][0] + " " + Hero.jobTitles[1][1];
                    case 3:
                        return "\u9700\u6c42: Lv" + WeaponData.requiredLevels[this.entryIndex] + " " + Hero.jobTitles[1][0] + " " + Hero.jobTitles[1][2];
                    default:
                        return null;
                }
            case 2:
                switch (this.getArmorKind()) {
                    case 0:
                        return "\u9700\u6c42: Lv" + ArmorData.requiredLevels[this.entryIndex] + " " + Hero.jobTitles[0][0];
                    case 1:
                        return "\u9700\u6c42: LV" + ArmorData.requiredLevels[this.entryIndex] + " " + Hero.jobTitles[1][0];
                    default:
                        return null;
                }
            default:
        }

        return null;
    }

    /**
     * Wraps each of a weapon's up to two affect descriptions to the screen width minus 16 pixels
     * and returns the lines in order; other kinds get an empty Vector.
     */
    public final Vector getWeaponLines() {
        Vector lines = new Vector();
        if (this.kind == 1) {
            for (int i = 0; i < 2; ++i) {
                short affect = WeaponData.affectIds[this.entryIndex][i];
                if (affect >= 0) {
                    String[] wrapped = MathUtil.wrapText(AffectTable.affectDescriptions[affect], OffsetGraphics.getDefaultFont(), Config.getScreenWidth() - 16);

                    for (int j = 0; j < wrapped.length; ++j) {
                        lines.addElement(wrapped[j]);
                    }
                }
            }
        }

        return lines;
    }

    /**
     * For armor, returns a header naming the set's affect, then the wrapped description of each of
     * up to four set affects, each line indented by two spaces; negative part entries are skipped.
     */
    public final Vector getSuitLines() {
        Vector lines = new Vector();
        if (this.kind == 2) {
            byte suit = ArmorData.suitIds[this.entryIndex];
            short suitAffect = ArmorSetData.armorSetNameAffects[suit];
            lines.addElement("\u5957\u88c5:" + AffectTable.affectNames[suitAffect]);

            for (int k = 0; k < 4; ++k) {
                if (ArmorSetData.armorSetAffects[suit][k] >= 0) {
                    short partAffect = ArmorSetData.armorSetAffects[suit][k];
                    String[] wrapped = MathUtil.wrapText(AffectTable.affectDescriptions[partAffect], OffsetGraphics.getDefaultFont(), Config.getScreenWidth() - 16);

                    for (int j = 0; j < wrapped.length; ++j) {
                        lines.addElement("  " + wrapped[j]);
                    }
                }
            }
        }

        return lines;
    }

    /**
     * One labelled entry for each of attribute slots 0 to 3 above zero; slot 4, the use counter,
     * is never listed.
     */
    public final Vector getStatBonusEntries() {
        Vector entries = new Vector();
        if (this.attributes != null) {
            if (this.attributes[0] > 0) {
                entries.addElement(new ItemCode(LevelTables.strengthLabel, this.attributes[0]));
            }

            if (this.attributes[1] > 0) {
                entries.addElement(new ItemCode(LevelTables.agilityLabel, this.attributes[1]));
            }

            if (this.attributes[2] > 0) {
                entries.addElement(new ItemCode(LevelTables.enduranceLabel, this.attributes[2]));
            }

            if (this.attributes[3] > 0) {
                entries.addElement(new ItemCode(LevelTables.intelligenceLabel, this.attributes[3]));
            }
        }

        return entries;
    }

    /**
     * Both material getters return -1 for other kinds.
     */
    public final byte getMaterialType() {
        return this.kind == 5 ? MaterialData.statIndices[this.entryIndex] : -1;
    }

    public final byte getMaterialGroup() {
        return this.kind == 5 ? MaterialData.statAmounts[this.entryIndex] : -1;
    }

    /**
     * Returns -1 when the item has no attribute array, which is the case for kinds built without
     * one.
     */
    public final short getStat(int index) {
        return this.attributes != null ? this.attributes[index] : -1;
    }

    /**
     * Assembles the panels for an item's detail view in display order. Weapons and armor share the
     * first four and the sixth and seventh panel types and differ in the fifth; weapons skip the
     * text panel when their description is empty. Cards add two texts for their two affect
     * columns, and materials show both description and usage text.
     */
    public final Vector getDetailEntries() {
        Vector entries = new Vector();
        switch (this.kind) {
            case 1:
                entries.addElement(new PortraitPanel(this));
                entries.addElement(new GaugePanel(this));
                entries.addElement(new StatusLabel(this));
                entries.addElement(new ItemListPanel(this));
                entries.addElement(new MessageListPanel(this));
                entries.addElement(new ItemListPanel2(this));
                entries.addElement(new CardListPanel(this));
                if (!this.getExtraText().equals("")) {
                    entries.addElement(new TextPanel(this, this.getExtraText(), 16777215));
                }
                break;
            case 2:
                entries.addElement(new PortraitPanel(this));
                entries.addElement(new GaugePanel(this));
                entries.addElement(new StatusLabel(this));
                entries.addElement(new ItemListPanel(this));
                entries.addElement(new StringListPanel(this));
                entries.addElement(new ItemListPanel2(this));
                entries.addElement(new CardListPanel(this));
                entries.addElement(new TextPanel(this, this.getExtraText(), 16777215));
                break;
            case 3:
                entries.addElement(new PortraitPanel(this));
                entries.addElement(new GaugePanel(this));
                // Joins the fixed label, the affect name, a separator and the affect description
                // for column 0, the column getSocketAttribute uses for weapons; the next text uses
                // column 1, the armor column.
                String text = this.kind == 3 ? new StringBuffer().append("武器插槽:").append(AffectTable.affectNames[CardData.cardAffects[this.entryIndex][0]]).append("|r").append(" - ").append(AffectTable.affectDescriptions[CardData.cardAffects[this.entryIndex][0]]).toString() : null;
                entries.addElement(new TextPanel(this, text, 458590));
                text = this.kind == 3 ? new StringBuffer().append("防具插槽:").append(AffectTable.affectNames[CardData.cardAffects[this.entryIndex][1]]).append("|r").append(" - ").append(AffectTable.affectDescriptions[CardData.cardAffects[this.entryIndex][1]]).toString() : null;
                entries.addElement(new TextPanel(this, text, 55551));
                break;
            case 4:
                entries.addElement(new PortraitPanel(this));
                entries.addElement(new GaugePanel(this));
                entries.addElement(new TextPanel(this, this.getExtraText(), 55551));
                break;
            case 5:
                entries.addElement(new PortraitPanel(this));
                entries.addElement(new GaugePanel(this));
                entries.addElement(new TextPanel(this, MaterialData.descriptions[this.entryIndex], 458590));
                entries.addElement(new TextPanel(this, this.getExtraText(), 16777215));
        }

        return entries;
    }

    /**
     * Weapons list only a positive physical attack, magic attack and block chance, the last as a
     * percent string. Armor lists all four defense and pool values, even when zero.
     */
    public final Vector getStatEntries() {
        Vector entries = new Vector();
        switch (this.kind) {
            case 1:
                int damage = this.getDamageAtLevel();
                int defense = this.getMagicAttackAtLevel();
                int speed = this.getBlockChance();
                if (damage > 0) {
                    entries.addElement(new ItemCode(LevelTables.physicalAttackLabel, damage));
                }

                if (defense > 0) {
                    entries.addElement(new ItemCode(LevelTables.magicAttackLabel, defense));
                }

                if (speed > 0) {
                    entries.addElement(new ItemCode(LevelTables.skillIdsX2, new StringBuffer().append(String.valueOf(speed)).append("%").toString()));
                }
                break;
            case 2:
                entries.addElement(new ItemCode(LevelTables.physicalDefenseLabel, this.getPhysicalDefenseAtLevel()));
                entries.addElement(new ItemCode(LevelTables.magicDefenseLabel, this.getMagicDefenseAtLevel()));
                entries.addElement(new ItemCode(LevelTables.hpLabel, this.getHpBonus()));
                entries.addElement(new ItemCode(LevelTables.mpLabel, this.getMpBonus()));
        }

        return entries;
    }

    /**
     * Equipment above level 0 shows its name followed by + and the level, so level 3 appends +3;
     * level 0 falls through to the plain name.
     */
    public final String getDisplayName() {
        switch (this.kind) {
            case 1:
            case 2:
                if (this.level > 0) {
                    StringBuffer buffer = new StringBuffer().append(this.getName()).append("+");
                    return buffer.append(this.level).toString();
                }
            default:
                return this.getName();
        }
    }

    /**
     * The framed cell is the first 16x16 region of the sheet and the frameless one is the next;
     * anchor 20 is top-left in lcdui terms.
     */
    public static final void drawBackground(OffsetGraphics g, int x, int y, boolean showFrame) {
        g.drawImageRegion(backgroundImage, showFrame ? 0 : 16, 0, 16, 16, 0, x, y, 20);
    }

    /**
     * Moves in one pixel so the 14x14 icon sits inside the 16x16 cell, and takes the icon column
     * at iconId * 14 in the kind's sheet; empty items draw nothing.
     */
    public static final void drawIcon(OffsetGraphics g, byte kind, int index, int x, int y) {
        ++x;
        ++y;
        switch (kind) {
            case 1:
                g.drawImageRegion(weaponIcon, WeaponData.iconIds[index] * 14, 0, 14, 14, 0, x, y, 20);
                break;
            case 2:
                g.drawImageRegion(armorIcon, ArmorData.iconIds[index] * 14, 0, 14, 14, 0, x, y, 20);
                break;
            case 3:
                g.drawImageRegion(cardIcon, CardData.cardIconIds[index] * 14, 0, 14, 14, 0, x, y, 20);
                break;
            case 4:
                g.drawImageRegion(propsIcon, PropData.iconIds[index] * 14, 0, 14, 14, 0, x, y, 20);
                break;
            case 5:
                g.drawImageRegion(materialIcon, MaterialData.iconIds[index] * 14, 0, 14, 14, 0, x, y, 20);
        }

    }

    /**
     * Increments counts at each affect id the item carries: first a weapon's up to two built-in
     * affects, then each socketed card's affect in the column for this kind. counts must be long
     * enough for every affect id.
     */
    public final void tallyKinds(int[] counts) {
        int i = 0;
        switch (this.kind) {
            case 1:
                for (int bonus = 0; bonus < 2; ++bonus) {
                    if (WeaponData.affectIds[this.entryIndex][bonus] >= 0) {
                        ++counts[WeaponData.affectIds[this.entryIndex][bonus]];
                    }
                }
        }

        if (this.socketedCards != null) {
            switch (this.kind) {
                case 1:
                    for (i = 0; i < this.socketedCards.length; ++i) {
                        if (this.socketedCards[i] >= 0) {
                            ++counts[CardData.cardAffects[this.socketedCards[i]][0]];
                        }
                    }
                    break;
                case 2:
                    for (i = 0; i < this.socketedCards.length; ++i) {
                        if (this.socketedCards[i] >= 0) {
                            ++counts[CardData.cardAffects[this.socketedCards[i]][1]];
                        }
                    }
            }
        }
    }

    /**
     * Must run before any drawing method, because those methods read these static images.
     */
    public static final void loadIcons() {
        backgroundImage = Resources.loadImage("ui/common_item_back.png");
        weaponIcon = Resources.loadImage("ui/weapon_icon.png");
        armorIcon = Resources.loadImage("ui/armor_icon.png");
        materialIcon = Resources.loadImage("ui/material_icon.png");
        cardIcon = Resources.loadImage("ui/card_icon.png");
        propsIcon = Resources.loadImage("ui/props_icon.png");
        Resources.loadImage("ui/card_slot.png");
    }
}
