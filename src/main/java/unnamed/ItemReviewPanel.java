package unnamed;

import game.soullight.ArenaData;
import game.soullight.ChapterData;

import javax.microedition.lcdui.Graphics;

public final class ItemReviewPanel extends ScrollPanel {
    private Shrine item;
    private int itemIndex;
    private int duration;
    private int useCount;
    private byte ratingIndex;
    private int price;
    
    private boolean showTitle;
    
    private int frame;
    
    public ItemReviewPanel(Scene party, Shrine item) {
        super(null, Config.getScreenWidth(), 164);
        
        this.item = item;
        this.itemIndex = item.refreshSwitches();
        this.duration = item.getProgress() / 1000;
        this.useCount = item.centerCamera();
        
        byte titleId = ArenaData.titleIds[this.itemIndex];
        boolean hadTitle = SaveManager.getDeck().isChapterUnlocked((int) titleId);
        
        SaveManager.getReviews().recordResult(this.itemIndex, this.useCount, this.duration);
        
        boolean hasTitle = SaveManager.getDeck().isChapterUnlocked((int) titleId);
        
        this.ratingIndex = LevelStats.computeRank(this.useCount, this.duration);
        {
            this.price = ArenaData.rewardGold[this.itemIndex];
            this.price *= ratingIndex + 1;
            this.price += ArenaData.fees[this.itemIndex];
            
            this.showTitle = hasTitle && hadTitle != hasTitle;
            
            SaveManager.getDeck().addGold(this.price);
        }
    }
    
    protected final boolean onKeyPress(int eventType, int code) {
        switch (eventType) {
            case (0): {
                switch (code) {
                    case 16:
                    case 32:
                    case 16384:
                        if (this.frame >= 41) {
                            this.setSelectable(false);
                            {
                                WorldMap worldMap = this.item.getController().createMainScene();
                                worldMap.setStart(1, 255, 314);
                                this.item.getController().switchScene(worldMap);
                            }
                            if (this.showTitle) {
                                String titleMessage = "255:称号<" + ChapterData.names[ArenaData.titleIds[this.itemIndex]] + ">";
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
                    "获得金钱: " + this.price, 12,
                    lineHeight * 3 + 12, 20);
            if (this.showTitle) {
                UiRenderer.drawColoredText(canvas,
                        "获得称号: " + ChapterData.names[ArenaData.titleIds[this.itemIndex]], 12,
                        lineHeight * 4 + 12, 20);
            }
        }
        if (this.frame >= 40) {
            if (Config.frameCount % 8 >= 4) {
                canvas.setColor(0xFFFFFF);
                canvas.drawText("按确认键继续", getWidth3() >> 1, getHeight4() - 10, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }
    
    private static final short[]
        rectTop = { 12, 12, 220, 108 },
        rectMiddle = { 12, 122, 220, 108 },
        rectBottom = { 12, 234, 220, 60 };
}
