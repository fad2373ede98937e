/*
 * Copies one stage's grid position, road mask and icon column out of StageData's parallel arrays
 * at the given index. draw paints that column's 32x32 cell from a horizontal icon strip. The
 * static getters expose the copied fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class SpriteIcon {
    private byte index;
    private byte gridX;
    private byte gridY;
    private byte roadMask;
    private byte spriteColumn;
    public SpriteIcon(byte index){
        this.index = index;
        // The index must be valid for all four StageData arrays, since each one is read at the
        // same position.
        this.gridX = game.soullight.StageData.stageGridXs[index];
        this.gridY = game.soullight.StageData.stageGridYs[index];
        this.roadMask = game.soullight.StageData.stageRoadMasks[index];
        this.spriteColumn = game.soullight.StageData.stageIconIds[index];
    }

    public final void draw(OffsetGraphics graphics, Image image, int x, int y){
        // spriteColumn << 5 multiplies by 32, so column 3 is read from x 96 of the strip.
        graphics.drawImageRegion(image, spriteColumn<<5, 0, 32, 32, 0, x, y, 3);
    }

    static byte getGridX(SpriteIcon icon) {
        return icon.gridX;
    }

    static byte getGridY(SpriteIcon icon) {
        return icon.gridY;
    }

    static byte getRoadMask(SpriteIcon icon) {
        return icon.roadMask;
    }

    static byte getIndex(SpriteIcon icon) {
        return icon.index;
    }
}
