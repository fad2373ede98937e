package unnamed;

public final class CharacterTemplate
{
    private static final String[] statLabels;
    public String name;
    public String title;
    public int stage;
    public int[] present;
    public int[] tier;
    public int[] level;
    private int[] titleIds;
    public int[][] skillIds;
    private int[][] skillBonuses;
    private int[][][] equipIds;
    public int[][] spellLevels;
    private int[][] equipBaseMin;
    private int[][] equipBonus;
    public int[] hp;
    public int[] mp;
    public int[] attack;
    public int[] defense;
    public int[] magic;
    public int[] speed;
    public int[] luck;
    public int[] resistA;
    public int[] resistB;
    private int[] contentHeight;
    private int index;
    private int scrollOffset;
    private int width;
    private int padding;
    private int parsePos;
    private int fieldsParsed;
    private static final String[] unbornClassNames;
    
    static {
        statLabels = new String[] { "\u529b\u91cf: ", "\u654f\u6377: ", "\u8010\u529b: ", "\u667a\u529b: " };
        unbornClassNames = new String[] { "\u672a\u521b\u5efa\u6218\u58eb\u89d2\u8272", "\u672a\u521b\u5efa\u6cd5\u5e08\u89d2\u8272" };
    }
    
    public CharacterTemplate(final String s, final int width, final int padding) {
        super();
        this.width = width;
        this.padding = padding;
        final char[] charArray = s.toCharArray();
        this.present = new int[2];
        this.tier = new int[2];
        this.level = new int[2];
        this.titleIds = new int[2];
        this.equipBaseMin = new int[2][4];
        this.equipBonus = new int[2][4];
        this.skillIds = new int[2][6];
        this.skillBonuses = new int[2][6];
        this.equipIds = new int[2][6][3];
        this.spellLevels = new int[2][15];
        this.hp = new int[2];
        this.mp = new int[2];
        this.attack = new int[2];
        this.defense = new int[2];
        this.magic = new int[2];
        this.speed = new int[2];
        this.luck = new int[2];
        this.resistA = new int[2];
        this.resistB = new int[2];
        final int n = OffsetGraphics.getDefaultFont().getHeight() + 2;
        this.contentHeight = new int[2];
        this.parsePos = 0;
        for (int i = 0; i < 2; ++i) {
            this.present[i] = Integer.parseInt(this.readField(charArray));
            if (this.present[i] > 0) {
                Integer.parseInt(this.readField(charArray));
                this.tier[i] = Integer.parseInt(this.readField(charArray));
                this.level[i] = Integer.parseInt(this.readField(charArray));
                this.titleIds[i] = Integer.parseInt(this.readField(charArray));
                final int[] contentHeight = this.contentHeight;
                final int n2 = i;
                contentHeight[n2] += n;
                final int[] contentHeight2 = this.contentHeight;
                final int n3 = i;
                contentHeight2[n3] += n;
                final int[] contentHeight3 = this.contentHeight;
                final int n4 = i;
                contentHeight3[n4] += n;
                for (int j = 0; j < 4; ++j) {
                    this.equipBaseMin[i][j] = Integer.parseInt(this.readField(charArray));
                    this.equipBonus[i][j] = Integer.parseInt(this.readField(charArray));
                    final int[] contentHeight4 = this.contentHeight;
                    final int n5 = i;
                    contentHeight4[n5] += n;
                }
                for (int k = 0; k < 6; ++k) {
                    this.skillIds[i][k] = Integer.parseInt(this.readField(charArray));
                    this.skillBonuses[i][k] = Integer.parseInt(this.readField(charArray));
                    for (int l = 0; l < 3; ++l) {
                        this.equipIds[i][k][l] = Integer.parseInt(this.readField(charArray));
                        if (this.equipIds[i][k][l] >= 0) {
                            final int[] contentHeight5 = this.contentHeight;
                            final int n6 = i;
                            contentHeight5[n6] += n;
                        }
                    }
                    final int[] contentHeight6 = this.contentHeight;
                    final int n7 = i;
                    contentHeight6[n7] += n;
                }
                final int[] contentHeight7 = this.contentHeight;
                final int n8 = i;
                contentHeight7[n8] += n;
                for (int n9 = 0; n9 < 15; ++n9) {
                    this.spellLevels[i][n9] = Integer.parseInt(this.readField(charArray));
                    if (this.spellLevels[i][n9] > 0) {
                        final int[] contentHeight8 = this.contentHeight;
                        final int n10 = i;
                        contentHeight8[n10] += n;
                    }
                }
                final int[] contentHeight9 = this.contentHeight;
                final int n11 = i;
                contentHeight9[n11] += n;
                this.hp[i] = Integer.parseInt(this.readField(charArray));
                this.mp[i] = Integer.parseInt(this.readField(charArray));
                this.attack[i] = Integer.parseInt(this.readField(charArray));
                this.defense[i] = Integer.parseInt(this.readField(charArray));
                this.magic[i] = Integer.parseInt(this.readField(charArray));
                this.speed[i] = Integer.parseInt(this.readField(charArray));
                this.luck[i] = Integer.parseInt(this.readField(charArray));
                this.resistA[i] = Integer.parseInt(this.readField(charArray));
                this.resistB[i] = Integer.parseInt(this.readField(charArray));
            }
        }
    }
    
    // reads the next '|'-terminated field
    private String readField(final char[] array) {
        final StringBuffer sb = new StringBuffer();
        char c;
        while ((c = array[this.parsePos++]) != '|') {
            sb.append(c);
        }
        ++this.fieldsParsed;
        return sb.toString();
    }
    
    public final boolean canScrollUp() {
        return 0 < this.scrollOffset;
    }
    
    public final boolean canScrollDown() {
        return this.scrollOffset < this.contentHeight[this.index] - this.padding;
    }
    
    public final int getIndex() {
        return this.index;
    }
    
    public final void setIndex(final int index) {
        this.index = index;
        this.scrollOffset = 0;
    }
    
    public final void scrollUp() {
        if (this.canScrollUp()) {
            this.scrollOffset = Math.max(0, this.scrollOffset - 8);
        }
    }
    
    public final void scrollDown() {
        if (this.canScrollDown()) {
            this.scrollOffset = Math.min(this.contentHeight[this.index] - this.padding, this.scrollOffset + 8);
        }
    }
    
    public final void render(final OffsetGraphics offsetGraphics, final int n, final int n2) {
        final Rect saveClip = offsetGraphics.saveClip();
        offsetGraphics.setClip(16, n2, this.width, this.padding);
        final int n3 = OffsetGraphics.getDefaultFont().getHeight() + 2;
        int n4 = n2 - this.scrollOffset;
        if (this.present[this.index] == 1) {
            offsetGraphics.setColor(16777215);
            offsetGraphics.drawText(new StringBuffer().append(this.level[this.index]).append("\u7ea7 ").append(Hero.jobTitles[this.index][this.tier[this.index]]).toString(), 16, n4, 20);
            n4 += n3;
            offsetGraphics.drawText(new StringBuffer().append("\u79f0\u53f7: ").append(game.soullight.ChapterData.names[this.titleIds[this.index]]).toString(), 16, n4, 20);
            n4 += n3;
            UiRenderer.drawColoredText(offsetGraphics, "\u5c5e\u6027", 16 + (this.width >> 1), n4, 17);
            offsetGraphics.setColor(16777215);
            int n5 = n4 + n3;
            for (int i = 0; i < 4; ++i) {
                offsetGraphics.drawText(new StringBuffer().append(CharacterTemplate.statLabels[i]).append(this.equipBaseMin[this.index][i]).append(" + ").append(this.equipBonus[this.index][i]).toString(), 16, n5, 20);
                n5 += n3;
            }
            UiRenderer.drawColoredText(offsetGraphics, "\u88c5\u5907", 16 + (this.width >> 1), n5, 17);
            offsetGraphics.setColor(16777215);
            n5 += n3;
            GameItem.drawBackground(offsetGraphics, 16, n5, true);
            GameItem.drawIcon(offsetGraphics, (byte)1, this.skillIds[this.index][0], 16, n5);
            final OffsetGraphics offsetGraphics2 = offsetGraphics;
            final StringBuffer sb = new StringBuffer();
            final String s = game.soullight.WeaponData.names[this.skillIds[this.index][0]];
            String string;
            if (this.skillBonuses[this.index][0] > 0) {
                string = new StringBuffer().append(" + ").append(this.skillBonuses[this.index][0]).toString();
            }
            else {
                string = "";
            }
            offsetGraphics2.drawText(sb.append(s).append(string).toString(), 36, n5, 20);
            n5 += n3;
            for (int j = 0; j < 3; ++j) {
                int n6;
                if ((n6 = this.equipIds[this.index][0][j]) >= 0 && n6 < 99) {
                    GameItem.drawBackground(offsetGraphics, 40, n5, true);
                    GameItem.drawIcon(offsetGraphics, (byte)3, n6, 40, n5);
                    offsetGraphics.drawText(game.soullight.CardData.cardNames[n6], 60, n5, 20);
                    n5 += n3;
                }
            }
            for (int k = 1; k < 6; ++k) {
                GameItem.drawBackground(offsetGraphics, 16, n5, true);
                GameItem.drawIcon(offsetGraphics, (byte)2, this.skillIds[this.index][k], 16, n5);
                final OffsetGraphics offsetGraphics3 = offsetGraphics;
                final StringBuffer sb2 = new StringBuffer();
                final String s2 = game.soullight.ArmorData.names[this.skillIds[this.index][k]];
                String string2;
                if (this.skillBonuses[this.index][k] > 0) {
                    string2 = new StringBuffer().append(" + ").append(this.skillBonuses[this.index][k]).toString();
                }
                else {
                    string2 = "";
                }
                offsetGraphics3.drawText(sb2.append(s2).append(string2).toString(), 36, n5, 20);
                n5 += n3;
                for (int l = 0; l < 3; ++l) {
                    int n7;
                    if ((n7 = this.equipIds[this.index][k][l]) >= 0) {
                        GameItem.drawBackground(offsetGraphics, 40, n5, true);
                        GameItem.drawIcon(offsetGraphics, (byte)3, n7, 40, n5);
                        offsetGraphics.drawText(game.soullight.CardData.cardNames[n7], 60, n5, 20);
                        n5 += n3;
                    }
                }
            }
            UiRenderer.drawColoredText(offsetGraphics, "\u6280\u80fd", 16 + (this.width >> 1), n5, 17);
            offsetGraphics.setColor(16777215);
            n5 += n3;
            for (int n8 = 0; n8 < 15; ++n8) {
                int n9;
                if ((n9 = this.spellLevels[this.index][n8]) > 0) {
                    Skill.drawIcon(offsetGraphics, this.index * 15 + n8, 16, n5, 0, true);
                    offsetGraphics.drawText(new StringBuffer().append(game.soullight.SkillData.names[this.index * 15 + n8]).append("Lv ").append(n9).toString(), 40, n5, 20);
                    n5 += n3;
                }
            }
        }
        else {
            UiRenderer.drawColoredText(offsetGraphics, CharacterTemplate.unbornClassNames[this.index], 16, n4, 20);
        }
        offsetGraphics.restoreClip(saveClip);
    }
}
