/*
 * Shows a two-hero picker made of three parts: a preview panel with the selected hero's animated
 * sprite and four attribute values, two portraits where only the selected one is bright, and a
 * description pane. selectedIndex is always 0 or 1. It indexes every per-hero array here,
 * PlayerData.attributes and the save slot. Key presses switch heroes through selectHero, which
 * keeps the description in step. Confirming either starts a new game in that slot or, when the
 * slot already holds a save, adds an EnterGameAction prompt to the screen. Each paint section uses
 * paired translate calls, so it returns to form coordinates.
 */
package unnamed;

import game.soullight.LevelTables;
import game.soullight.PlayerData;
import game.soullight.SoulLight;

import javax.microedition.lcdui.Image;

public final class HeroSelectForm extends ScrollPanel
{

    
    /**
     * One description per hero, indexed by selectedIndex, so it must stay parallel to the two
     * faces and sprites.
     */
    private static final String[] heroDescriptions = new String[]
    {
        "新人战士维斯特，拥有强大的物理伤害和抗击打能力，适合新人玩家游戏。",
        "元素法师伊蒂雅，拥有各种强大的魔法，但是非常脆弱，适合高级玩家游戏。",
    };
    private RichTextView descLabel;
    /**
     * Starts at the int default 0, so the first hero is shown when the form opens.
     */
    private int selectedIndex;

    
    public HeroSelectForm(Scene scene)
    {
        super(null);
        setTiles(LevelTables.skillIdsE, LevelTables.spriteIdsC);
        // Bright and dim faces are kept per hero so paintContent can switch between them each
        // frame without reloading.
        faceImages = new Image[2];
        faceImages[0] = Resources.loadImage("face/14.png");
        faceImages[1] = Resources.loadImage("face/15.png");
        dimFaceImages = new Image[2];
        dimFaceImages[0] = Resources.loadImage("face/d14.png");
        dimFaceImages[1] = Resources.loadImage("face/d15.png");
        heroSprites = new TrackWalker[2];
        heroSprites[0] = new TrackWalker(Resources.loadSprite("nan-zhujiao02"));
        heroSprites[0].resetMap();
        heroSprites[0].setVisible(true);
        heroSprites[0].setDir(2);
        // Sprite positions are relative to the preview panel, because paintContent translates to
        // panelRect before painting: (210 - 48, 96 - 24) = (162, 72).
        heroSprites[0].setPosition(panelRect[2] - 48, panelRect[3] - 24);
        heroSprites[1] = new TrackWalker(Resources.loadSprite("nvzhujiue_fazhang"));
        heroSprites[1].setPosition(panelRect[2] - 48, panelRect[3] - 24);
        heroSprites[1].resetMap();
        heroSprites[1].setVisible(true);
        heroSprites[1].setDir(2);
        // The default colour is static on RichTextView, so it is set to white before this text is
        // built and again in selectHero.
        RichTextView.setDefaultColor(0xffffff);
        // The label is 12 px smaller than the description pane in each dimension (203 x 76) and
        // sits at (6, 6), leaving a 6 px margin on every side.
        descLabel = new RichTextView(heroDescriptions[selectedIndex], descRect[2] - 12, descRect[3] - 12);
        descLabel.setPosition(6, 6);
        descLabel.setVisible(true);
    }

    
    private void selectHero(int heroIndex)
    {
        selectedIndex = heroIndex;
        RichTextView.setDefaultColor(0xffffff);
        descLabel.setText(heroDescriptions[selectedIndex]);
    }

    
    /**
     * Only event type 0 is handled here; for every key the event is still passed on to the
     * superclass and its result returned.
     */
    protected final boolean onKeyPress(int eventType, int keyCode)
    {
        switch(eventType)
        {
        case 0:
            switch(keyCode)
            {
            case 4:
            case 8192:
                // With two heroes this pair acts as a toggle: from 0 it wraps to 1, and from 1 it
                // steps back to 0.
                if(selectedIndex > 0)
                    selectHero(selectedIndex - 1);
                else
                    selectHero(1);
                break;

            case 8:
            case 32768:
                // Mirror of the branch above: 0 steps to 1 and 1 wraps to 0, so selectedIndex
                // never leaves 0..1.
                if(selectedIndex <= 0)
                    selectHero(selectedIndex + 1);
                else
                    selectHero(0);
                break;

            case 16:
            case 32:
            case 16384:
                // An existing save for this hero needs confirmation before it is overwritten
                if(SaveManager.isSlotSaved(selectedIndex))
                {
                    Config.getScreen().addChild((new EnterGameAction(this, "该主角已有记录存在|r|cff0000开始新游戏将会删除原有记录||r确定要开始新游戏吗？")));
                } else
                {
                    // Without a save the slot is initialised first, then the screen is replaced by
                    // the game controller built with 999.
                    SaveManager.initSlot(selectedIndex);
                    Config.setScreen(SoulLight.createGameController(999));
                }
                break;

            case 64:
                markFinished();
                break;
            }
            break;
        }
        return super.onKeyPress(eventType, keyCode);
    }

    
    protected final void paintContent(OffsetGraphics g)
    {

        // Hero preview with its attribute values
        g.translate(panelRect[0], panelRect[1]);
        UiRenderer.drawPaneDark(g, 0, 0, panelRect[2], panelRect[3], 0);
        g.setColor(0x000000);
        // Black 24 x 12 ellipse centred on the sprite point (162, 72), drawn before the sprite so
        // the sprite paints over it.
        g.fillArc((panelRect[2] - 48) - 12, (panelRect[3] - 24) - 6, 24, 12, 0, 360);
        // Only the selected sprite is ticked, so the other hero's animation does not advance while
        // hidden.
        heroSprites[selectedIndex].tick();
        heroSprites[selectedIndex].paint(g);
        int attrIdx = 0;
        // Rows are spaced evenly: 96 / (4 + 1) = 19, which gives rows at y 19, 38, 57 and 76. Each
        // row pairs statIconIds[attrIdx] at x 24 with the matching attribute value at x 72.
        int attrOffY = panelRect[3] / (statIconIds.length + 1);
        for(int attrY = attrOffY; attrIdx < statIconIds.length; attrY += attrOffY)
        {
            UiRenderer.drawWordBRow(g, statIconIds[attrIdx], 24, attrY, 6);
            UiRenderer.drawNumberA(g, String.valueOf(PlayerData.attributes[selectedIndex][attrIdx]), 0, 72, attrY, 10);
            attrIdx++;
        }

        g.translate(-panelRect[0], -panelRect[1]);

        // Portraits; the selected hero uses the bright face image
        UiRenderer.drawArrow(g, 2, 12, portraitRects[0][3], 3, 2);
        UiRenderer.drawArrow(g, 0, getWidth() - 12, portraitRects[0][3], 3, 2);
        int pi = 0;
        do
        {
            if(pi >= portraitRects.length)
                break;
            g.translate(portraitRects[pi][0], portraitRects[pi][1]);
            UiRenderer.drawPaneDark(g, 0, 0, portraitRects[pi][2], portraitRects[pi][3], 0);
            if(selectedIndex == pi)
            {
                // The face is cropped by faceImageOffsets[pi] columns from its left edge. It is
                // drawn with faceTransforms[pi] at (w - 8, h - 6) of the portrait, anchor 40 being
                // bottom and right in MIDP Graphics numbering. For portrait 0 that is (84, 66),
                // with 9 columns dropped.
                g.drawImageRegion(faceImages[pi], faceImageOffsets[pi], 0, faceImages[pi].getWidth() - faceImageOffsets[pi], faceImages[pi].getHeight(), faceTransforms[pi], portraitRects[pi][2] - 8, portraitRects[pi][3] - 6, 40);
            } else
            {
                g.drawImageRegion(dimFaceImages[pi], faceImageOffsets[pi], 0, dimFaceImages[pi].getWidth() - faceImageOffsets[pi], dimFaceImages[pi].getHeight(), faceTransforms[pi], portraitRects[pi][2] - 8, portraitRects[pi][3] - 6, 40);
            }
            // The name strip starts one pixel above the portrait's bottom edge (y 71), and the job
            // label is centred at x 46, y 82.
            UiRenderer.drawValuePane(g, 0, portraitRects[pi][3] - 1, portraitRects[pi][2], 0);
            int ox = portraitRects[pi][2] >> 1;
            int oy = (portraitRects[pi][3] - 1) + 11;
            UiRenderer.drawWordARow(g, Hero.jobFrames[pi][0], ox, oy, 3);
            g.translate(-portraitRects[pi][0], -portraitRects[pi][1]);
            pi++;
        } while(true);
        // Description text of the selected hero
        g.translate(descRect[0], descRect[1]);
        UiRenderer.drawPaneMid(g, 0, 0, descRect[2], descRect[3], 0);
        descLabel.tick();
        descLabel.paint(g);
        g.translate(-descRect[0], -descRect[1]);
    }

    /**
     * Returns the given form's selection, which is 0 or 1.
     */
    static int getSelectedIndex(HeroSelectForm form)
    {
        return form.selectedIndex;
    }

    /**
     * Each rect is {x, y, width, height} in form coordinates, and the row order is hero order.
     */
    private static final short portraitRects[][] = {
        {
            21, 20, 92, 72
        }, {
            122, 20, 92, 72
        }
    };
    /**
     * Preview panel {x, y, width, height}; its width and height also set the sprite position and
     * the stat row spacing.
     */
    private static final short panelRect[] = {
        14, 114, 210, 96
    };
    /**
     * Description pane {x, y, width, height}; the label size is derived from it.
     */
    private static final short descRect[] = {
        12, 208, 215, 88
    };
    /**
     * Four rows, one per attribute line. Each row is passed whole to drawWordBRow, and the row
     * count sets how many attribute columns are shown.
     */
    private static final short statIconIds[][] = {
        {
            39, 40
        }, {
            41, 31
        }, {
            42, 5
        }, {
            43, 39
        }
    };
    private Image faceImages[];
    private Image dimFaceImages[];
    private TrackWalker heroSprites[];
    /**
     * Per-hero transform for drawImageRegion; in MIDP Sprite numbering 0 is no transform and 2 is
     * a mirror.
     */
    private static final int faceTransforms[] = {
        0, 2
    };
    /**
     * Columns cut from the left of each face image before it is drawn.
     */
    private static final int faceImageOffsets[] = {
        9, 0
    };

}
