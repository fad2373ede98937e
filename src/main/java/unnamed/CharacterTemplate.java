/*
 * Parses a '|'-delimited record describing up to two character slots and draws one slot at a time
 * as a scrollable sheet. The constructor reads every field in a fixed order with one shared
 * cursor. While it reads, it also adds up how many text lines each slot's sheet will need. The
 * scroll methods use that height to keep the view inside the content, and `render` draws the slot
 * chosen by `setIndex` clipped to the view. Switching slots resets the scroll to the top.
 */
package unnamed;

public final class CharacterTemplate
{
    /**
     * Four stat labels, printed in the same order as the four base/extra stat pairs read for each
     * slot.
     */
    private static final String[] statLabels;
    public String uid;
    public String nickName;
    public int score;
    public int[] present;
    public int[] tier;
    public int[] level;
    /**
     * Index into the chapter name table, shown on the second line of the sheet.
     */
    private int[] titleIds;
    /**
     * Six equipment ids per slot: entry 0 is looked up as a weapon and entries 1 to 5 as armor.
     */
    public int[][] itemIds;
    private int[][] itemLevels;
    /**
     * Three socket entries per equipment item; a negative id means the socket is empty and is
     * neither counted nor drawn.
     */
    private int[][][] gemIds;
    public int[][] spellLevels;
    /**
     * Base and extra values of the four stats, drawn as "base + extra".
     */
    private int[][] baseStats;
    private int[][] extraStats;
    public int[] hp;
    public int[] physicalAttack;
    public int[] magicAttack;
    public int[] defense;
    public int[] magicDefense;
    public int[] hitRate;
    public int[] dodgeRate;
    public int[] critRate;
    public int[] luck;
    /**
     * Pixel height of each slot's full sheet, built in the constructor from one line height per
     * row that `render` will draw.
     */
    private int[] contentHeight;
    /**
     * Selected slot (0 or 1); it picks every per-slot array read during scrolling and drawing.
     */
    private int index;
    /**
     * Pixels scrolled from the top, kept between 0 and contentHeight minus viewHeight by the
     * scroll methods.
     */
    private int scrollOffset;
    private int width;
    private int viewHeight;
    /**
     * Cursor into the record's characters, shared by every `readField` call so fields are consumed
     * strictly in order.
     */
    private int parsePos;
    /**
     * Count of fields consumed so far; it is only incremented here.
     */
    private int fieldsParsed;
    private static final String[] unbornClassNames;
    
    static {
        statLabels = new String[] { "\u529b\u91cf: ", "\u654f\u6377: ", "\u8010\u529b: ", "\u667a\u529b: " };
        unbornClassNames = new String[] { "\u672a\u521b\u5efa\u6218\u58eb\u89d2\u8272", "\u672a\u521b\u5efa\u6cd5\u5e08\u89d2\u8272" };
    }
    
    /**
     * The record must hold, for each of two slots, a presence value and, when it is positive, all
     * of that slot's remaining fields in the order read below. A missing '|' runs past the array,
     * and an empty or non-numeric field makes `parseInt` throw.
     */
    public CharacterTemplate(final String data, final int width, final int viewHeight) {
        super();
        this.width = width;
        this.viewHeight = viewHeight;
        final char[] charArray = data.toCharArray();
        this.present = new int[2];
        this.tier = new int[2];
        this.level = new int[2];
        this.titleIds = new int[2];
        this.baseStats = new int[2][4];
        this.extraStats = new int[2][4];
        this.itemIds = new int[2][6];
        this.itemLevels = new int[2][6];
        this.gemIds = new int[2][6][3];
        this.spellLevels = new int[2][15];
        this.hp = new int[2];
        this.physicalAttack = new int[2];
        this.magicAttack = new int[2];
        this.defense = new int[2];
        this.magicDefense = new int[2];
        this.hitRate = new int[2];
        this.dodgeRate = new int[2];
        this.critRate = new int[2];
        this.luck = new int[2];
        // One text line is the font height plus 2 pixels of spacing; for example, a 12-pixel font
        // gives 14-pixel lines.
        final int lineHeight = OffsetGraphics.getDefaultFont().getHeight() + 2;
        this.contentHeight = new int[2];
        this.parsePos = 0;
        for (int i = 0; i < 2; ++i) {
            // A value of 0 or less means the slot holds no character, and nothing else is read for
            // it.
            this.present[i] = Integer.parseInt(this.readField(charArray));
            if (this.present[i] > 0) {
                // This field is parsed, so it must be numeric, but its value is not kept.
                Integer.parseInt(this.readField(charArray));
                this.tier[i] = Integer.parseInt(this.readField(charArray));
                this.level[i] = Integer.parseInt(this.readField(charArray));
                this.titleIds[i] = Integer.parseInt(this.readField(charArray));
                // These three lines cover the level/class line, the title line and the attributes
                // heading.
                this.contentHeight[i] += lineHeight;
                this.contentHeight[i] += lineHeight;
                this.contentHeight[i] += lineHeight;
                // Each stat contributes one row, so four rows in total.
                for (int j = 0; j < 4; ++j) {
                    this.baseStats[i][j] = Integer.parseInt(this.readField(charArray));
                    this.extraStats[i][j] = Integer.parseInt(this.readField(charArray));
                    this.contentHeight[i] += lineHeight;
                }
                // Each item adds one row for itself plus one row per filled socket. For example, a
                // weapon with two gems adds 3 rows.
                for (int k = 0; k < 6; ++k) {
                    this.itemIds[i][k] = Integer.parseInt(this.readField(charArray));
                    this.itemLevels[i][k] = Integer.parseInt(this.readField(charArray));
                    for (int l = 0; l < 3; ++l) {
                        this.gemIds[i][k][l] = Integer.parseInt(this.readField(charArray));
                        // Only non-negative gem ids get a row here, which matches the socket check
                        // in `render`.
                        if (this.gemIds[i][k][l] >= 0) {
                            this.contentHeight[i] += lineHeight;
                        }
                    }
                    this.contentHeight[i] += lineHeight;
                }
                // This extra row is for the equipment heading that `render` draws before the
                // items.
                this.contentHeight[i] += lineHeight;
                // Fifteen spell levels per slot; only learned spells (level above 0) take a row.
                for (int skill = 0; skill < 15; ++skill) {
                    this.spellLevels[i][skill] = Integer.parseInt(this.readField(charArray));
                    if (this.spellLevels[i][skill] > 0) {
                        this.contentHeight[i] += lineHeight;
                    }
                }
                // This extra row is for the skills heading.
                this.contentHeight[i] += lineHeight;
                // The nine combat values come last in each slot's data and are not drawn by
                // `render`.
                this.hp[i] = Integer.parseInt(this.readField(charArray));
                this.physicalAttack[i] = Integer.parseInt(this.readField(charArray));
                this.magicAttack[i] = Integer.parseInt(this.readField(charArray));
                this.defense[i] = Integer.parseInt(this.readField(charArray));
                this.magicDefense[i] = Integer.parseInt(this.readField(charArray));
                this.hitRate[i] = Integer.parseInt(this.readField(charArray));
                this.dodgeRate[i] = Integer.parseInt(this.readField(charArray));
                this.critRate[i] = Integer.parseInt(this.readField(charArray));
                this.luck[i] = Integer.parseInt(this.readField(charArray));
            }
        }
    }
    
    // reads the next '|'-terminated field
    private String readField(final char[] chars) {
        final StringBuffer sb = new StringBuffer();
        char c;
        // Appends characters until the next '|', then leaves the cursor just past that '|' so the
        // next call starts on the following field.
        while ((c = chars[this.parsePos++]) != '|') {
            sb.append(c);
        }
        ++this.fieldsParsed;
        return sb.toString();
    }
    
    public final boolean canScrollUp() {
        return 0 < this.scrollOffset;
    }
    
    public final boolean canScrollDown() {
        // The bottom limit is content height minus view height. If the content is shorter than the
        // view, that limit is negative, so scrolling down is never possible.
        return this.scrollOffset < this.contentHeight[this.index] - this.viewHeight;
    }
    
    public final int getIndex() {
        return this.index;
    }
    
    /**
     * Resetting the offset matters because the two slots can have different content heights. A
     * stale offset could be past the new slot's bottom.
     */
    public final void setIndex(final int index) {
        this.index = index;
        this.scrollOffset = 0;
    }
    
    public final void scrollUp() {
        if (this.canScrollUp()) {
            // Moves up in 8-pixel steps, clamped at 0; for example, an offset of 5 becomes 0.
            this.scrollOffset = Math.max(0, this.scrollOffset - 8);
        }
    }
    
    public final void scrollDown() {
        if (this.canScrollDown()) {
            // Moves down in 8-pixel steps, clamped at the bottom limit. For example, with content
            // 300, view 200 and offset 96, the offset becomes 100, not 104.
            this.scrollOffset = Math.min(this.contentHeight[this.index] - this.viewHeight, this.scrollOffset + 8);
        }
    }
    
    public final void render(final OffsetGraphics offsetGraphics, final int x, final int y) {
        final Rect saveClip = offsetGraphics.saveClip();
        // Drawing is clipped to the view rectangle starting at x = 16, so rows that scroll outside
        // it are cut off.
        offsetGraphics.setClip(16, y, this.width, this.viewHeight);
        final int lineHeight = OffsetGraphics.getDefaultFont().getHeight() + 2;
        // All rows are laid out from the top of the view minus the scroll offset, so scrolling
        // shifts the whole sheet upward.
        int headerY = y - this.scrollOffset;
        // Only a presence value of exactly 1 draws a sheet; any other value shows the placeholder
        // text for that slot.
        if (this.present[this.index] == 1) {
            offsetGraphics.setColor(16777215);
            // The class title is looked up by slot and tier, so slot 0 and slot 1 use separate
            // rows of the job title table.
            offsetGraphics.drawText(new StringBuffer().append(this.level[this.index]).append("\u7ea7 ").append(Hero.jobTitles[this.index][this.tier[this.index]]).toString(), 16, headerY, 20);
            headerY += lineHeight;
            offsetGraphics.drawText(new StringBuffer().append("\u79f0\u53f7: ").append(game.soullight.ChapterData.names[this.titleIds[this.index]]).toString(), 16, headerY, 20);
            headerY += lineHeight;
            // Section headings are drawn at the horizontal middle of the view (16 + width / 2) in
            // a colored style. The color is then reset to white (0xFFFFFF) for the body text.
            UiRenderer.drawColoredText(offsetGraphics, "\u5c5e\u6027", 16 + (this.width >> 1), headerY, 17);
            offsetGraphics.setColor(16777215);
            int rowY = headerY + lineHeight;
            for (int i = 0; i < 4; ++i) {
                offsetGraphics.drawText(new StringBuffer().append(CharacterTemplate.statLabels[i]).append(this.baseStats[this.index][i]).append(" + ").append(this.extraStats[this.index][i]).toString(), 16, rowY, 20);
                rowY += lineHeight;
            }
            UiRenderer.drawColoredText(offsetGraphics, "\u88c5\u5907", 16 + (this.width >> 1), rowY, 17);
            offsetGraphics.setColor(16777215);
            rowY += lineHeight;
            // Each equipment row is an icon cell at x = 16 with the name at x = 36; socket rows
            // are indented to x = 40 with the name at x = 60.
            GameItem.drawBackground(offsetGraphics, 16, rowY, true);
            GameItem.drawIcon(offsetGraphics, (byte)1, this.itemIds[this.index][0], 16, rowY);
            final StringBuffer sb = new StringBuffer();
            final String weaponName = game.soullight.WeaponData.names[this.itemIds[this.index][0]];
            String weaponLevelText;
            // The upgrade level is appended only when it is positive, e.g. " + 3"; a level of 0
            // shows the bare name.
            if (this.itemLevels[this.index][0] > 0) {
                weaponLevelText = new StringBuffer().append(" + ").append(this.itemLevels[this.index][0]).toString();
            }
            else {
                weaponLevelText = "";
            }
            offsetGraphics.drawText(sb.append(weaponName).append(weaponLevelText).toString(), 36, rowY, 20);
            rowY += lineHeight;
            for (int j = 0; j < 3; ++j) {
                int gemId;
                // For the weapon, a socket is drawn only when its id is from 0 to 98.
                if ((gemId = this.gemIds[this.index][0][j]) >= 0 && gemId < 99) {
                    GameItem.drawBackground(offsetGraphics, 40, rowY, true);
                    GameItem.drawIcon(offsetGraphics, (byte)3, gemId, 40, rowY);
                    offsetGraphics.drawText(game.soullight.CardData.cardNames[gemId], 60, rowY, 20);
                    rowY += lineHeight;
                }
            }
            // Entries 1 to 5 are drawn as armor, each followed by its filled sockets.
            for (int k = 1; k < 6; ++k) {
                GameItem.drawBackground(offsetGraphics, 16, rowY, true);
                GameItem.drawIcon(offsetGraphics, (byte)2, this.itemIds[this.index][k], 16, rowY);
                final StringBuffer sb2 = new StringBuffer();
                final String armorName = game.soullight.ArmorData.names[this.itemIds[this.index][k]];
                String armorLevelText;
                if (this.itemLevels[this.index][k] > 0) {
                    armorLevelText = new StringBuffer().append(" + ").append(this.itemLevels[this.index][k]).toString();
                }
                else {
                    armorLevelText = "";
                }
                offsetGraphics.drawText(sb2.append(armorName).append(armorLevelText).toString(), 36, rowY, 20);
                rowY += lineHeight;
                for (int l = 0; l < 3; ++l) {
                    int gemId;
                    if ((gemId = this.gemIds[this.index][k][l]) >= 0) {
                        GameItem.drawBackground(offsetGraphics, 40, rowY, true);
                        GameItem.drawIcon(offsetGraphics, (byte)3, gemId, 40, rowY);
                        offsetGraphics.drawText(game.soullight.CardData.cardNames[gemId], 60, rowY, 20);
                        rowY += lineHeight;
                    }
                }
            }
            UiRenderer.drawColoredText(offsetGraphics, "\u6280\u80fd", 16 + (this.width >> 1), rowY, 17);
            offsetGraphics.setColor(16777215);
            rowY += lineHeight;
            // Skills are numbered per slot in blocks of 15, so slot 1's skill 3 uses icon and name
            // index 18.
            for (int skill = 0; skill < 15; ++skill) {
                int skillLevel;
                if ((skillLevel = this.spellLevels[this.index][skill]) > 0) {
                    Skill.drawIcon(offsetGraphics, this.index * 15 + skill, 16, rowY, 0, true);
                    offsetGraphics.drawText(new StringBuffer().append(game.soullight.SkillData.names[this.index * 15 + skill]).append("Lv ").append(skillLevel).toString(), 40, rowY, 20);
                    rowY += lineHeight;
                }
            }
        }
        else {
            UiRenderer.drawColoredText(offsetGraphics, CharacterTemplate.unbornClassNames[this.index], 16, headerY, 20);
        }
        // The clip saved on entry is restored so later drawing is not confined to this view.
        offsetGraphics.restoreClip(saveClip);
    }
}
