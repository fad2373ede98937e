/*
 * Result screen for a finished Shrine arena run. The constructor reads the arena index, the run
 * time in seconds and the recovery count, then records them in the level stats. It derives a rank
 * and a gold reward, pays the gold at once, and notes whether recording the run unlocked the
 * arena's title. While in state 1, update counts frames and paintContent reveals one line every 8
 * frames. From frame 41 a confirm key returns to the world map and announces any new title.
 */
package unnamed;

import game.soullight.ArenaData;
import game.soullight.ChapterData;

import javax.microedition.lcdui.Graphics;

public final class ItemReviewPanel extends ScrollPanel {
    private Shrine arena;
    private int arenaIndex;
    private int duration;
    private int useCount;
    private byte ratingIndex;
    private int rewardGold;
    
    private boolean showTitle;
    
    private int frame;
    
    public ItemReviewPanel(Scene party, Shrine item) {
        super(null, Config.getScreenWidth(), 164);
        
        this.arena = item;
        this.arenaIndex = item.getArenaIndex();
        // Progress is divided by 1000 and truncated, so 95400 becomes 95 seconds.
        this.duration = item.getProgress() / 1000;
        this.useCount = item.getRecoveryCount();
        
        byte titleId = ArenaData.titleIds[this.arenaIndex];
        // The title is checked before and after recordResult, so showTitle is set only when this
        // run unlocked it, not when it was already held.
        boolean hadTitle = SaveManager.getHero().isTitleUnlocked((int) titleId);
        
        SaveManager.getLevelStats().recordResult(this.arenaIndex, this.useCount, this.duration);
        
        boolean hasTitle = SaveManager.getHero().isTitleUnlocked((int) titleId);
        
        this.ratingIndex = LevelStats.computeRank(this.useCount, this.duration);
        {
            this.rewardGold = ArenaData.rewardGold[this.arenaIndex];
            // The reward is base gold times (rank index + 1) plus the arena fee. With base 100,
            // rank index 2 and fee 50, the player gets 100 * 3 + 50 = 350.
            this.rewardGold *= ratingIndex + 1;
            this.rewardGold += ArenaData.fees[this.arenaIndex];
            
            this.showTitle = hasTitle && hadTitle != hasTitle;
            
            SaveManager.getHero().addGold(this.rewardGold);
        }
    }
    
    protected final boolean onKeyPress(int eventType, int code) {
        switch (eventType) {
            case (0): {
                switch (code) {
                    case 16:
                    case 32:
                    case 16384:
                        // Confirm keys do nothing before frame 41; the continue prompt starts
                        // blinking at frame 40.
                        if (this.frame >= 41) {
                            this.setSelectable(false);
                            {
                                WorldMap worldMap = this.arena.getController().createMainScene();
                                worldMap.setStart(1, 255, 314);
                                this.arena.getController().switchScene(worldMap);
                            }
                            if (this.showTitle) {
                                String titleMessage = "255:称号<" + ChapterData.names[ArenaData.titleIds[this.arenaIndex]] + ">";
                                Config.getScreen().addChild(new ScoreResultScreen(null, titleMessage));
                            }
                        }
                        break;
                    }
            }
        }
        return false;
    }
    
    protected final void update() {
        // In state 1 the parent's update is skipped and only the frame counter advances. In other
        // states the parent runs and frame stays where it is.
        if (this.getState() == 1) {
            this.frame += 1;
        } else {
            super.update();
        }
    }
    
    protected final void paintContent(OffsetGraphics canvas) {
        final int lineHeight = 24;
        canvas.setColor(0xFFFFFF);
        if (this.frame >= 8) {
            UiRenderer.drawColoredText(canvas,
                    "消耗恢复: " + this.useCount + "次", 12,
                    lineHeight * 0 + 12, 20);
        }
        if (this.frame >= 16) {
            UiRenderer.drawColoredText(canvas,
                    "使用时间: " + this.duration + "秒", 12,
                    lineHeight * 1 + 12, 20);
        }
        if (this.frame >= 24) {
            UiRenderer.drawColoredText(canvas,
                    "总体评价: " + LevelStats.RANK_NAMES[this.ratingIndex], 12,
                    lineHeight * 2 + 12, 20);
        }
        if (this.frame >= 32) {
            UiRenderer.drawColoredText(canvas,
                    "获得金钱: " + this.rewardGold, 12,
                    lineHeight * 3 + 12, 20);
            // The title line takes the fifth row, at 4 * 24 + 12 = 108.
            if (this.showTitle) {
                UiRenderer.drawColoredText(canvas,
                        "获得称号: " + ChapterData.names[ArenaData.titleIds[this.arenaIndex]], 12,
                        lineHeight * 4 + 12, 20);
            }
        }
        if (this.frame >= 40) {
            // frameCount % 8 >= 4 shows the prompt for 4 frames out of every 8, so it blinks.
            if (Config.frameCount % 8 >= 4) {
                canvas.setColor(0xFFFFFF);
                canvas.drawText("按确认键继续", getWidth() >> 1, getHeight() - 10, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }
    
    private static final short[]
        rectTop = { 12, 12, 220, 108 },
        rectMiddle = { 12, 122, 220, 108 },
        rectBottom = { 12, 234, 220, 60 };
}
