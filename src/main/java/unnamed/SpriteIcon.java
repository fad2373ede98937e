package unnamed;

import javax.microedition.lcdui.Image;

final class SpriteIcon {
    private byte index;
    private byte attackBonus;
    private byte defenseBonus;
    private byte speedBonus;
    private byte spriteColumn;
    public SpriteIcon(byte index){
        this.index = index;
        this.attackBonus = game.soullight.StageData.stageTimeLimits[index];
        this.defenseBonus = game.soullight.StageData.stageRewards[index];
        this.speedBonus = game.soullight.StageData.stageUnlocks[index];
        this.spriteColumn = game.soullight.StageData.stageScrollSpeeds[index];
    }

    public final void draw(OffsetGraphics graphics, Image image, int x, int y){
        graphics.drawImageRegion(image, spriteColumn<<5, 0, 32, 32, 0, x, y, 3);
    }

    static byte getAttackBonus(SpriteIcon icon) {
        return icon.attackBonus;
    }

    static byte getDefenseBonus(SpriteIcon icon) {
        return icon.defenseBonus;
    }

    static byte getSpeedBonus(SpriteIcon icon) {
        return icon.speedBonus;
    }

    static byte getIndex(SpriteIcon icon) {
        return icon.index;
    }
}
