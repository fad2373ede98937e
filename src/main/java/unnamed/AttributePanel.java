/*
 * Shows the hero's character sheet and lets the player spend stat points. Two side-by-side pages
 * scroll as one strip: a page with the four base attributes and combat stats, and a page with six
 * more stats. A description box, a status box with bars, a face box and a title line stay fixed.
 * panelState ties the methods together: onKeyPress starts a slide, update moves scrollOffset until
 * the slide ends, and paintContent draws only the pages the current state can show. Whenever
 * selectedIndex changes, descriptionLines must be wrapped again, because drawDescription only
 * draws the stored lines.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AttributePanel extends ScrollPanel
{
    /**
     * Laid out as x, y, width, height; paintContent translates by the literals 11 and 114, which
     * match the first two entries, so changing them here alone moves nothing.
     */
    private static final short attributePanelRect[] = { 11, 114, 221, 118 };
    /**
     * Placed to the right of the attribute page in the same strip; it comes into view as
     * scrollOffset goes negative.
     */
    private static final short derivedPanelRect[] = { 251, 114, 221, 118 };
    /**
     * One glyph row per combat stat; the row count must not exceed the length of
     * hero.getCombatStats().
     */
    private static final short[][] secondaryStatIcons = { { 46, 47, 44, 45 }, { 48, 49, 44, 45 }, { 46, 47, 50, 51 }, { 48, 49, 50, 51 } };
    private static final short descriptionPanelRect[] = { 11, 234, 217, 66 };
    /**
     * Indexed as [job][branch] to pick the label row under the face, so job must be 0 or 1 and
     * branch 0 to 3.
     */
    public static final short faceFrames[][][] = { { { 92, 93 }, { 90, 91, 92, 93 }, { 94, 95, 92, 93 }, { 0, 1, 2 } }, { { 98, 99 }, { 96, 97, 98, 99 }, { 100, 101, 98, 99 }, { 3, 4, 5 } } };
    private static final short statusPanelRect[] = { 94, 26, 140, 84 };
    /**
     * One glyph row per value from getSecondaryStats(); the rows at index 4 and 5 are printed with
     * a "%" suffix.
     */
    private static final short percentStatIcons[][] = { { 68, 69, 54, 55 }, { 48, 49, 54, 55 }, { 69, 111, 70 }, { 18, 71, 70 }, { 72, 45, 73 }, { 72, 45, 74, 75 } };
    private static final short facePanelRect[] = { 9, 26, 92, 72 };
    /**
     * One row per base attribute; its length sets how many rows are drawn and where selectedIndex
     * wraps.
     */
    private static final short attributeIcons[][] = { { 39, 40 }, { 41, 31 }, { 42, 5 }, { 43, 39 } };
    
    private final static short hpLabel[] = { 6, 7 };
    private final static short attackLabel[] = { 8, 9 };
    private final static short defenseLabel[] = { 10, 11 };
    private final static short speedLabel[] = { 12, 13 };
    /**
     * One text per attribute, in the same order as attributeIcons.
     */
    private final static String attributeDescriptions[] = { 
            "\u529b\u91cf\u5f71\u54cd\u4f60\u7684\u7269\u7406\u653b\u51fb\u529b\u3002", 
            "\u654f\u6377\u5f71\u54cd\u4f60\u7684\u7269\u7406\u548c\u9b54\u6cd5\u7684\u547d\u4e2d,\u56de\u907f\u548c\u66b4\u51fb\u7387\u3002", 
            "\u8010\u6027\u5f71\u54cd\u4f60\u7684\u751f\u547d\u4e0a\u9650\u3002", 
            "\u667a\u529b\u5f71\u54cd\u4f60\u7684\u9b54\u529b\u4e0a\u9650\u548c\u9b54\u6cd5\u653b\u51fb\u529b\u3002" };
    /**
     * Left crop in pixels of the face image for each job, indexed by getJob(), so only jobs 0 and
     * 1 are covered.
     */
    private final static int faceOffsets[] = { 9, 0 };

    public AttributePanel(Scene scene)
    {
        super(scene);
        // A slide starts at 8 pixels per frame and speeds up by 8 each frame.
        scrollStep = 8;
        setTiles(game.soullight.LevelTables.skillIdsF, game.soullight.LevelTables.spriteIdsC);
        pointIcon = Resources.loadImage("/res/ui/status_player_poin.png");
        // The face file is named after the job plus 14, so job 0 loads "/res/face/14.png".
        faceImage = Resources.loadImage(new StringBuffer().append("/res/face/").append(SaveManager.getHero().getJob() + 14).append(".png").toString());
        plusIcon = Resources.loadImage("/res/ui/common_status_plus.png");
        // selectedIndex is still 0 here, so the first description is shown, wrapped to 217 - 8 =
        // 209 pixels.
        descriptionLines = MathUtil.wrapText(attributeDescriptions[selectedIndex], OffsetGraphics.getDefaultFont(), descriptionPanelRect[2] - 8);
    }

    protected final void update()
    {
        switch(getState())
        {
        default:
            super.update();
            break;

        // The slide animates only in widget state 1; every other state is left to ScrollPanel.
        case 1:
            switch(panelState)
            {
            case 1:
                // Accelerating slide to the left, clamped at minus the screen width: from 0 the
                // offset goes to -8, -24, -48 and so on.
                scrollOffset = Math.max(-Config.getScreenWidth(), scrollOffset - scrollStep);
                scrollStep += 8;
                if(scrollOffset <= -Config.getScreenWidth())
                {
                    panelState = 2;
                    // Resetting the step makes the next slide start slowly again.
                    scrollStep = 8;
                }
                break;

            case 3:
                // Mirror of the left slide, clamped at 0, after which the attribute page is at
                // rest again.
                scrollOffset = Math.min(0, scrollOffset + scrollStep);
                scrollStep += 8;
                if(scrollOffset >= 0)
                {
                    panelState = 0;
                    scrollStep = 8;
                }
                break;
            }
            break;
        }
    }

    protected final void paintContent(OffsetGraphics g)
    {
        // Both pages are drawn shifted by the scroll offset; the shift is removed further down so
        // the other boxes stay fixed.
        int scroll = scrollOffset;
        g.translate(scroll, 0);
        // The attribute page is skipped only when fully slid away (state 2); during either slide
        // both pages are drawn.
        if(panelState != 2)
        {
            byte x = 11;
            byte y = 114;
            short w = attributePanelRect[2];
            short h = attributePanelRect[3];
            byte style = 0;
            g.translate(x, y);
            UiRenderer.drawPaneDark(g, 0, 0, w, h, style);
            Hero hero = SaveManager.getHero();
            // Rows are evenly spaced: 118 / (4 + 1) = 23, so the attributes sit at y 23, 46, 69
            // and 92.
            int rowStep = attributePanelRect[3] / (attributeIcons.length + 1);
            int attrY = rowStep;
            byte[] baseAttributes = hero.getBaseAttributes();
            int[] rankCounts = hero.getAllocatedStats();
            int[] extraStats = hero.getExtraStats();
            // The plus icon uses the first 14-pixel cell of plusIcon only when points are left and
            // the attribute is not capped; otherwise it uses the cell at x 14.
            int hasPoints = hero.getStatPoints() > 0 ? 1 : 0;
            for(int idx = 0; idx < attributeIcons.length; idx++)
            {
                int canRaise = !hero.isStatCapped(idx) ? 1 : 0;
                UiRenderer.drawWordBRow(g, attributeIcons[idx], 25, attrY, 6);
                // The main number is base plus allocated points; a bonus is added after a plus
                // sign only when it is positive.
                UiRenderer.drawNumberA(g, String.valueOf(baseAttributes[idx] + rankCounts[idx]), 0, 51, attrY, 6);
                if(extraStats[idx] > 0)
                {
                    UiRenderer.drawPlus(g, 76, attrY, 6);
                    UiRenderer.drawNumberA(g, String.valueOf(extraStats[idx]), 2, 84, attrY, 6);
                }
                g.drawImageRegion(plusIcon, hasPoints == 0 || canRaise == 0 ? 14 : 0, 0, 14, 14, 0, 15, attrY, 3);
                if(idx == selectedIndex)
                    UiRenderer.drawCursorFrame(g, 15, attrY, 12, 12);
                attrY += rowStep;
            }

            int[] combatStats = hero.getCombatStats();
            // Also 118 / 5 = 23, so the combat stats line up with the attribute rows in a second
            // column at x 114.
            int statRowStep = attributePanelRect[3] / (secondaryStatIcons.length + 1);
            int statY = statRowStep;
            for(int idx = 0; idx < secondaryStatIcons.length; idx++)
            {
                UiRenderer.drawWordBRow(g, secondaryStatIcons[idx], 114, statY, 6);
                UiRenderer.drawNumberA(g, String.valueOf(combatStats[idx]), 1, 166, statY, 6);
                statY += statRowStep;
            }

            g.translate(-11, -114);
        }
        // The second page is drawn whenever the view is not resting on the first page, which
        // includes both slides.
        if(panelState != 0)
        {
            int x = derivedPanelRect[0];
            int y = derivedPanelRect[1];
            short w = derivedPanelRect[2];
            short h = derivedPanelRect[3];
            byte style = 0;
            g.translate(x, y);
            UiRenderer.drawPaneDark(g, 0, 0, w, h, style);
            Hero hero = SaveManager.getHero();
            int[] derived = hero.getSecondaryStats();
            // Six rows give 118 / 7 = 16 pixels per row.
            int derivedRowStep = derivedPanelRect[3] / (percentStatIcons.length + 1);
            int derivedY = derivedRowStep;
            for(int idx = 0; idx < percentStatIcons.length; idx++)
            {
                UiRenderer.drawWordBRow(g, percentStatIcons[idx], 10, derivedY, 6);
                UiRenderer.drawNumberA(g, (new StringBuffer()).append(String.valueOf(derived[idx])).append(idx < 4 ? "" : "%").toString(), 1, 106, derivedY, 10);
                derivedY += derivedRowStep;
            }

            g.translate(-derivedPanelRect[0], -derivedPanelRect[1]);
        }
        // From here on the boxes are drawn without the scroll shift.
        g.translate(-scroll, 0);
        drawDescription(g);
        byte x = 94;
        byte y = 26;
        short w = statusPanelRect[2];
        short h = statusPanelRect[3];
        byte style = 0;
        g.translate(x, y);
        UiRenderer.drawPaneDark(g, 0, 0, w, h, style);
        Hero hero = null;
        if((hero = SaveManager.getHero()) != null)
        {
            int barWidth = 0;
            // Each bar first draws the full 80-pixel track from row 0 of pointIcon, then a fill
            // whose width is MathUtil.scaleInt of the current value against its maximum over 80.
            // Exp, HP, MP and magic take their fill rows from y 3, 6, 9 and 12.
            g.drawImageRegion(pointIcon, 0, 0, 80, 3, 0, 48, 20, 20);
            barWidth = MathUtil.scaleInt(hero.getExp(), hero.getExpToNext(), 80);
            g.drawImageRegion(pointIcon, 0, 3, barWidth, 3, 0, 48, 19, 20);
            // Exp is shown as a percentage, using the same scaling over 100 followed by "/100%".
            UiRenderer.drawNumberB(g, new StringBuffer().append(MathUtil.scaleInt(hero.getExp(), hero.getExpToNext(), 100)).append("/100%").toString(), 0, 128, 18, 40);
            UiRenderer.drawWordARow(g, hpLabel, 48, 22, 40);
            g.drawImageRegion(pointIcon, 0, 0, 80, 3, 0, 44, 36, 20);
            barWidth = MathUtil.scaleInt(hero.getHp(), hero.computeMaxHp(), 80);
            g.drawImageRegion(pointIcon, 0, 6, barWidth, 3, 0, 44, 35, 20);
            UiRenderer.drawNumberB(g, new StringBuffer().append(hero.getHp()).append("/").append(hero.computeMaxHp()).toString(), 0, 124, 34, 40);
            UiRenderer.drawWordARow(g, attackLabel, 44, 38, 40);
            g.drawImageRegion(pointIcon, 0, 0, 80, 3, 0, 40, 52, 20);
            barWidth = MathUtil.scaleInt(hero.getMp(), hero.computeMaxMp(), 80);
            g.drawImageRegion(pointIcon, 0, 9, barWidth, 3, 0, 40, 51, 20);
            UiRenderer.drawNumberB(g, new StringBuffer().append(hero.getMp()).append("/").append(hero.computeMaxMp()).toString(), 0, 120, 50, 40);
            UiRenderer.drawWordARow(g, defenseLabel, 40, 54, 40);
            g.drawImageRegion(pointIcon, 0, 0, 80, 3, 0, 36, 68, 20);
            barWidth = MathUtil.scaleInt(hero.getMagic(), hero.computeMaxMagic(), 80);
            g.drawImageRegion(pointIcon, 0, 12, barWidth, 3, 0, 36, 67, 20);
            UiRenderer.drawNumberB(g, new StringBuffer().append(hero.getMagic()).append("/").append(hero.computeMaxMagic()).toString(), 0, 116, 66, 40);
            UiRenderer.drawWordARow(g, speedLabel, 36, 70, 40);
            // Bottom-right pane showing the unspent stat points.
            UiRenderer.drawValuePane(g, statusPanelRect[2] - 74, statusPanelRect[3] - 12, 70, 0);
            UiRenderer.drawWordARow(g, game.soullight.LevelTables.skillIdsY2, statusPanelRect[2] - 70, statusPanelRect[3] - 1, 6);
            UiRenderer.drawNumberA(g, String.valueOf(SaveManager.getHero().getStatPoints()), 3, statusPanelRect[2] - 8, statusPanelRect[3] - 1, 10);
        }
        g.translate(-94, -26);
        byte faceX = 9;
        byte faceY = 26;
        short faceW = facePanelRect[2];
        short faceH = facePanelRect[3];
        byte faceStyle = 0;
        g.translate(faceX, faceY);
        int job = SaveManager.getHero().getJob();
        UiRenderer.drawPaneDark(g, 0, 0, faceW, faceH, faceStyle);
        // The face is cropped from the left by faceOffsets[job] and anchored at (84, 66) inside
        // the face box.
        g.drawImageRegion(faceImage, faceOffsets[job], 0, faceImage.getWidth() - faceOffsets[job], faceImage.getHeight(), 0, facePanelRect[2] - 8, facePanelRect[3] - 6, 40);
        Hero deck = SaveManager.getHero();
        // The level and the job/branch label sit in a pane just below the face box.
        UiRenderer.drawValuePane(g, 0, facePanelRect[3], facePanelRect[2], 0);
        UiRenderer.drawLevel(g, SaveManager.getHero().getLevel(), 4, (facePanelRect[3] - 6) + 22, 36);
        UiRenderer.drawWordARow(g, faceFrames[deck.getJob()][deck.getBranch()], 38, (facePanelRect[3] - 4) + 22, 36);
        g.translate(-9, -26);
        int equipKind = SaveManager.getHero().getTitle();
        // The title text comes from ChapterData.names, indexed by the hero's getTitle().
        UiRenderer.drawColoredText(g, (new StringBuffer()).append("\u79f0\u53f7:").append(game.soullight.ChapterData.names[equipKind]).toString(), getWidth() - 72, 16, 3);
        // The arrow points toward the page that is not shown; no arrow is drawn during a slide.
        if(panelState == 0)
            UiRenderer.drawArrow(g, 0, getWidth() - 8, derivedPanelRect[1] + (derivedPanelRect[3] >> 1), 3, 2);
        if(panelState == 2)
            UiRenderer.drawArrow(g, 2, 8, derivedPanelRect[1] + (derivedPanelRect[3] >> 1), 3, 2);
    }

    /**
     * Handles only type 0 events, and each case accepts two key codes. Moving the selection and
     * raising a stat work only while the attribute page is at rest; the slides start only from a
     * resting page. The event is always passed on to ScrollPanel, and its result is returned.
     */
    protected final boolean onKeyPress(int type, int key)
    {
        switch(type)
        {
        case 0:
            switch(key)
            {
            // Moves the selection up; from row 0 it wraps to the last row.
            case 1:
            case 2048: 
                if(panelState == 0)
                    if(selectedIndex > 0)
                    {
                        selectedIndex--;
                        descriptionLines = MathUtil.wrapText(attributeDescriptions[selectedIndex], OffsetGraphics.getDefaultFont(), descriptionPanelRect[2] - 8);
                    } else
                    {
                        selectedIndex = attributeIcons.length - 1;
                        descriptionLines = MathUtil.wrapText(attributeDescriptions[selectedIndex], OffsetGraphics.getDefaultFont(), descriptionPanelRect[2] - 8);
                    }
                break;

            // Moves the selection down; from the last row it wraps to 0.
            case 2:
            case 131072: 
                if(panelState == 0)
                    if(selectedIndex < attributeIcons.length - 1)
                    {
                        selectedIndex++;
                        descriptionLines = MathUtil.wrapText(attributeDescriptions[selectedIndex], OffsetGraphics.getDefaultFont(), descriptionPanelRect[2] - 8);
                    } else
                    {
                        selectedIndex = 0;
                        descriptionLines = MathUtil.wrapText(attributeDescriptions[selectedIndex], OffsetGraphics.getDefaultFont(), descriptionPanelRect[2] - 8);
                    }
                break;

            case 4:
            case 8192: 
                if(panelState == 2)
                    panelState = 3;
                break;

            case 8:
            case 32768: 
                if(panelState == 0)
                    panelState = 1;
                break;

            case 16:
            case 32:
            case 16384: 
                // The cap is checked before the point count, so a capped attribute shows the cap
                // message even when points remain.
                if(panelState == 0)
                    if(SaveManager.getHero().isStatCapped(selectedIndex))
                        Config.getScreen().addChild(new MessageBox("\u8be5\u5c5e\u6027\u5df2\u8fbe\u6700\u9ad8,\u65e0\u6cd5\u7ee7\u7eed\u589e\u52a0", 30, true));
                    else
                    if(SaveManager.getHero().getStatPoints() > 0)
                        SaveManager.getHero().raiseStat(selectedIndex);
                    else
                        Config.getScreen().addChild(new MessageBox("\u5c5e\u6027\u70b9\u4e0d\u8db3", 30, true));
                break;
            }
            break;
        }
        return super.onKeyPress(type, key);
    }

    /**
     * Draws the wrapped lines in white, 4 pixels in from the top left, each line one default-font
     * height below the last.
     */
    private void drawDescription(OffsetGraphics g)
    {
        g.translate(descriptionPanelRect[0], descriptionPanelRect[1]);
        UiRenderer.drawPaneMid(g, 0, 0, descriptionPanelRect[2], descriptionPanelRect[3], 0);
        g.setColor(0xffffff);
        int y = 4;
        for(int idx = 0; idx < descriptionLines.length; idx++)
        {
            g.drawText(descriptionLines[idx], 4, y, 20);
            y += OffsetGraphics.getDefaultFont().getHeight();
        }

        g.translate(-descriptionPanelRect[0], -descriptionPanelRect[1]);
    }

    private final static short statusIcons[][] = { { 76, 77, 87, 5 }, { 78, 79, 87, 5 }, { 80, 81, 87, 5 }, { 82, 2, 87, 5 }, { 83, 84, 87, 5 }, { 85, 86, 87, 5 } };

    private final static short colorTable[] = { 16, 17, 18, 19 };
    /**
     * 0 means the attribute page is at rest, 1 sliding left, 2 the second page at rest, 3 sliding
     * back.
     */
    private byte panelState;
    private int selectedIndex;
    private Image pointIcon;
    private Image faceImage;
    private Image plusIcon;
    private String descriptionLines[];
    /**
     * Ranges from 0 down to minus the screen width.
     */
    private int scrollOffset;
    private int scrollStep;

}
