/*
 * Shows HP and MP bars for the scene's boss whenever it has a parent, and otherwise for the last
 * actor passed to setTarget. While the boss is attached, setTarget changes nothing. Setting a
 * target starts a 60-paint countdown, and paintContent clears the target when it reaches zero. The
 * HP bar also keeps a trailing width that shrinks one pixel per paint toward the real value, so
 * recent damage stays visible as a coloured strip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MonsterHud extends Widget {
    private GameController game;
    private Actor target;
    /**
     * Paints left before the target is dropped; every non-null setTarget resets it to 60.
     */
    private int hideTimer;
    /**
     * Trailing HP width in pixels, on the same scale as barWidths for the current tier.
     */
    private int hpShown;
    
    private Image[] backImages, hpImages;
    
    /**
     * Per-tier geometry relative to the widget centre, indexed by tierOf (0 to 2).
     */
    private static final short[] barX = { -40, -60, -90 }, barY = { -6, -6, -6 };
    private static final short[] barWidths = { 80, 120, 180 }, barHeights = { 10, 10, 10 };
    private static final short[] fillX = { -32, -52, -82 }, fillY = { 7, 7, 7 };
    private static final short[] fillWidths = { 64, 104, 164 };
    private static final int[] barColors = { 0xFCAD82, 0xD7B2FA, 0x99E9E9 };
    
    public MonsterHud(GameController game) {
        this.game = game;
        this.backImages = new Image[3];
        for (int i = 0; i < backImages.length; i++)
            backImages[i] = Resources.loadImage("/res/ui/battle_monster_back" + i + ".png");
        this.hpImages = new Image[3];
        for (int i = 0; i < hpImages.length; i++)
            hpImages[i] = Resources.loadImage("/res/ui/battle_monster_hp" + i + ".png");
    }
    
    public final void setTarget(Actor target) {
        BattleScene scene = game.getScene();
        if (scene.getBoss() == null || scene.getBoss().getParent() == null) {
            // hpShown is reset only for a new actor, so re-targeting the same one keeps the
            // trailing animation; e.g. 50 of 100 HP at tier 1 (width 120) gives 60.
            boolean changed = this.target != target;
            this.target = target;
            if (this.target != null) {
                this.hideTimer = 60;
                if (changed)
                    this.hpShown = MathUtil.scaleInt(this.target.getHp(),
                                    this.target.getMaxHp(), barWidths[tierOf(this.target)]);
            } else {
                this.hideTimer = 0;
            }
        }
    }
    
    protected final void paintContent(OffsetGraphics g) {
        Actor actor;
        BattleScene scene = game.getScene();
        if (scene.getBoss() != null && scene.getBoss().getParent() != null) {
            actor = scene.getBoss();
        } else {
            actor = this.target;
        }
        
        if (actor != null && actor.isVisible()) {
            int hp = actor.getHp(), maxHp = actor.getMaxHp();
            int energy = actor.getMp(), maxEnergy = actor.getMaxMp();
            
            int tier = tierOf(actor);
            
            // The clip is saved here because the HP overlay below narrows it.
            Rect saved = g.saveClip();
            g.drawImage(backImages[tier], 0, 0, Graphics.HCENTER | Graphics.VCENTER);
            int hbar = MathUtil.scaleInt(hp, maxHp, barWidths[tier]);
            // With hpShown 60 and hbar 48 at tier 1, a 12-pixel strip is filled from x -12. If HP
            // rises above hpShown, nothing is drawn and hpShown is not raised.
            if (this.hpShown > hbar) {
                g.setColor(barColors[tier]);
                g.fillRect(barX[tier] + hbar, barY[tier],
                        this.hpShown - hbar, barHeights[tier]);
                this.hpShown--;
            }
            // Clip the HP overlay to the remaining HP width
            g.setClip(barX[tier], barY[tier], hbar, barHeights[tier]);
            g.drawImage(hpImages[tier], 0, 0, Graphics.HCENTER | Graphics.VCENTER);
            g.restoreClip(saved);
            
            // Energy bar
            int ebar = MathUtil.scaleInt(energy, maxEnergy, fillWidths[tier]);
            g.setColor(0xFFD800);
            g.fillRect(fillX[tier], fillY[tier], ebar, 2);

            UiRenderer.drawLevel(g, actor.getLevel(), 0, 0, Graphics.HCENTER | Graphics.VCENTER);
            
            if (actor instanceof Enemy) {
                g.setColor(0xFF0000);
                g.drawText(((Enemy) actor).getName(), 0, 14, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                // Any actor that is not an Enemy is cast to Effect, and its kind selects the row
                // of word indices.
                UiRenderer.drawWordCRow(g, iconIndexes[((Effect) actor).getKind()], 0, 14, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        
        if (this.hideTimer > 0) {
            this.hideTimer--;
        } else {
            // While the boss is attached, this call does nothing and the timer stays at 0, so it
            // repeats on every paint.
            this.setTarget(null);
        }
    }
    
    // bar size: normal / elite / boss monster; arena opponents use the elite bar
    private static int tierOf(Actor actor) {
        // The mode must be 0, 1 or 2, since it indexes every per-tier array.
        return actor instanceof Effect ? ((Effect) actor).getMode() : 1;
    }
    
    /**
     * One row per Effect kind, each row a sequence of indices passed to drawWordCRow.
     */
    private static final short[][] iconIndexes = {
        { 8, 9, 10, 11, 12, 13 },
        { 8, 9, 10, 14, 15, 5 },
        { 8, 9, 10, 6, 7 },
        { 0, 1, 2, 3 },
        { 0, 1, 4, 5 },
        { 0, 1, 6, 7 },
        { 16, 17 },
        { 18, 17 },
        { 19, 20, 21, 22 },
        { 23, 24, 25 },
        { 26, 27, 28 },
        { 29, 30, 31 },
        { 32, 33, 34 },
        { 35, 36, 37 },
        { 38, 39, 40, 41, 81, 42, 43 },
        { 44, 45, 46, 47, 81, 48, 49, 50, 51 },
        { 52, 53, 81, 19, 54, 55 },
        { 56, 57, 81, 58, 59, 60 },
        { 61, 62, 81, 63, 64, 65 },
        { 17, 57, 81, 66, 67, 68 },
        { 69, 70, 71, 72, 81, 73, 74, 2, 43},
        { 75, 76, 77, 78, 79, 80 },
        { 82, 83, 84, 85, 86 },
        { 61, 62, 81, 63, 64, 65 },
        { 52, 53, 81, 19, 54, 55 },
    };
}
