/*
 * Field battle stage. Construction plays the location music and loads the badge image.
 * onBattleBegin places the active bounty monster if its zone is on this stage, then creates the
 * SpawnController that update drives while nothing is pending. Each removed non-Mount unit ticks
 * the counter down; paintOverlay shows it as a flashing badge, and clearing it grants bonus
 * experience. A slain Mount pays an active bounty and opens a door where it fell. Menu action 100
 * starts a leave sequence carried out by canRun.
 */
package unnamed;

import game.soullight.SoulLight;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageScreen extends BattleScene {
    private SpawnController counter;
    private boolean leaving;
    private Image badgeImage;
    private int badgeFlash;
    
    public StageScreen(GameController controller, int stageId, int width, int height) {
        super(controller, stageId, width, height);
        
        Config.playMusic(game.soullight.LevelTables.locationMusicIds[controller.getStageId()]);
       
        this.badgeImage = Resources.loadImage("ui/kuloutou.png");
    }
    
    public final int getMonsterLevel() {
        // A random level between the stage's minimum and maximum, plus 30 per difficulty step: a
        // 10 to 12 stage at difficulty 2 gives 70 to 72.
        return MathUtil.randomRange(game.soullight.StageData.stageMinMonsterLevels[this.getId()], game.soullight.StageData.stageMaxMonsterLevels[this.getId()]) + SaveManager.getDifficulty() * 30;
    }
    
    public final void onBattleBegin() {
        byte questIndex = SaveManager.getProgress().getBountyZone();
        if (questIndex >= 0) {
            if (game.soullight.ZoneData.zoneStageIds[questIndex] == getId()) {
                this.spawnMonster(game.soullight.ZoneData.zoneMonsterKinds[questIndex], 0, game.soullight.ZoneData.zoneXs[questIndex], game.soullight.ZoneData.zoneYs[questIndex], MathUtil.randomInt(4), -1);
            }
        }
        
        // The counter is first set here, so update's null check holds off spawning until the
        // battle begins. paintOverlay, resetMonsters and removeUnit expect it to be set.
        this.counter = new SpawnController(this);
    }
    
    public final void onLoaded() {
        super.onLoaded();
        for (byte i = 0; i < EFFECT_COUNT; i++)
            loadEffectSprite(i);
    }
    
    protected final void paintOverlay(OffsetGraphics g) {
        super.paintOverlay(g);
        if (this.getBoss() == null && this.counter.getLimit() > 0) {
            // For 4 paints after each kill, badgeFlash is non-zero and the second 15-pixel frame
            // of the badge is drawn; otherwise the first frame is drawn.
            g.drawImageRegion(badgeImage, this.badgeFlash == 0 ? 0 : 15, 0, 15, 18, 0, 2, 28, 20);
            g.setColor(0xFF0000);
            UiRenderer.drawColoredText(g, "x" + this.counter.getLimit(), 20, 28, 20);
            this.badgeFlash = Math.max(0, this.badgeFlash - 1);
        }
        if (SaveManager.getFlags().isHint() && Config.frameCount % 8 >= 4) {
            g.setColor(0xFFFFFF);
            g.drawText("7键显示地图", getWidth() >> 1, 48, Graphics.TOP | Graphics.HCENTER);
        }
    }
    
    public final void resetMonsters() {
        super.resetMonsters();
        this.counter.pause();
    }
    
    protected final void update() {
        super.update();
        if (!this.hasPending() && this.counter != null) {
            this.counter.spawn();
        }
    }
    
    public final void onDefeat() {
        Config.getScreen().addChild(new ReviveMenu(this));
    }
    
    public final void onUnitEvent(Mount monster) {
        byte questIndex = SaveManager.getProgress().getBountyZone();
        if (questIndex >= 0) {
            // Both a zero or lower hp and a stage match are needed, so live monsters and monsters
            // on other stages pay nothing.
            if (monster.getHp() <= 0 &&
                game.soullight.ZoneData.zoneStageIds[questIndex] == getId()) {
                int money = game.soullight.ZoneData.zoneRewardGold[questIndex];
                int exp = game.soullight.ZoneData.zoneRewardExp[questIndex];
                StringBuffer buffer = new StringBuffer();
                buffer.append("讨伐任务完成！");
                buffer.append("|r");
                buffer.append("获得经验:");
                buffer.append(exp);
                buffer.append("|r");
                buffer.append("获得金钱:");
                buffer.append(money);
                
                Config.getScreen().addChild(new MessageBox(buffer.toString(), 30, true));
                
                SaveManager.getHero().addRecord(questIndex);
                SaveManager.getHero().addGold(money);
                SaveManager.getHero().addExp(exp);
                
                // Setting the zone to -1 ends the bounty, so the questIndex >= 0 checks here and
                // in onBattleBegin stop firing.
                SaveManager.getProgress().setBountyZone(-1);
                
                MapMarker marker = this.addDoor(0);
                marker.setPosition(monster.getX(), monster.getY());
            }
        }
    }
    
    public final void removeUnit(Actor a) {
        super.removeUnit(a);
        // Removing a Mount resets the counter and the monsters instead of counting down.
        if (a instanceof Mount) {
            this.counter.reset();
            this.resetMonsters();
        } else {
            this.counter.tickDown();
            if (this.getBoss() == null) {
                this.badgeFlash = 4;
                if (this.counter.getLimit() <= 0) {
                    // Bonus experience takes the stage's maximum monster level plus 30 per
                    // difficulty step. For a max of 12 at difficulty 1, the input is 42 and the
                    // reward is baseExp(42) * 10.
                    int exp = game.soullight.StageData.stageMaxMonsterLevels[this.getId()] + SaveManager.getDifficulty() * 30;
                    exp = Effect.baseExp(exp) * 10;
                    this.getUnitLayer().addChild(new BurstEffect(exp, this.getPlayer().getX(), this.getPlayer().getY()));
                    SaveManager.getHero().addExp(exp);
                }
            }
            // The intro flag makes the kill-counter message appear only once, because the flag is
            // cleared and the slots are saved.
            if (SaveManager.getFlags().isIntro()) {
                Config.getScreen().addChild(new MessageBox("当你打败一张地图中所有的怪物后会额外获得经验的奖励，在屏幕左上角你可以看到剩余的怪物数量。", 90, true));
                SaveManager.getFlags().clearIntro();
                SaveManager.saveSlots();
            }
        }
    }
    
    public final boolean isReady() {
        // Requires a positive stageLevels entry, the parent's readiness and not riding;
        // canOpenMenu uses the same test.
        return game.soullight.StageData.stageLevels[this.getId()] > 0 && super.isReady() && !BattleScene.isRiding();
    }
    
    public final boolean canOpenMenu() {
        return game.soullight.StageData.stageLevels[this.getId()] > 0 && super.isReady() && !BattleScene.isRiding();
    }
    
    // 野外的怪物不无限刷新：每打倒一只，骷髅计数 (SpawnController.tickDown) 减一，清空后给额外经验
    public final boolean canUseItem() {
        return false;
    }
    
    public final void onRoundEnd() {
        // Each trigger with a positive tag gets a chest of kind tag - 1 at a random spot kept 8
        // pixels inside it. A trigger at x 100 with width 40 gives x between 108 and 132.
        for (int i = 0, count = this.getTriggerCount(); i < count; i++) {
            ScreenRect rect = this.getTrigger(i);
            if (rect.tag > 0) {
                int x = MathUtil.randomRange(rect.x + 8, rect.x + rect.width - 8);
                int y = MathUtil.randomRange(rect.y + 8, rect.y + rect.height - 8);
                this.addChest(rect.tag - 1, x, y);
            }
        }
    }
    
    public final boolean canRun(DataRow row) {
        switch (row.type) {
            case (short) 23: {
                // While leaving, a type 23 row is held back. The camera first scrolls up 4 pixels
                // per call to 0, then the scene moves down 4 per call until its y reaches the
                // screen height, and then a story scene replaces the screen.
                if (this.leaving) {
                    if (this.getCameraY() > 0) {
                        this.setCamera(this.getCameraX(), Math.max(0, this.getCameraY() - 4));
                    } else {
                        if (this.getY() < Config.getScreenHeight()) {
                            this.moveBy(0, 4);
                        } else {
                            Config.setScreen(SoulLight.createStoryScene(1));
                        }
                    }
                    return false;
                } else {
                    return true;
                }
            } default: {
                return super.canRun(row);
            }
        }
    }
    
    public final void onMenuAction(int action) {
        switch (action) {
            case 100: {
                // Deactivating the scene and detaching the camera hands control to the leave
                // sequence in canRun.
                this.setActive(false);
                this.leaving = true;
                this.setCamera((Widget) null);
                break;
            } default: {
                super.onMenuAction(action);
                break;
            }
        }
    }
}
