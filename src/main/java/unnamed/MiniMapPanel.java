/*
 * Shows a scrollable map of the stages that share the current stage's region, one 56-pixel grid
 * cell per stage. The constructor collects a marker per such stage, measures the map from the
 * furthest cells and centres the view on the current stage. The panel grows in 48-pixel steps
 * while opening and shrinks the same way while closing. In state 1, held arrow keys scroll it by 8
 * pixels and the key code 65536 ends it, while paintContent draws roads, stage icons, a cursor,
 * two markers and scroll arrows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import game.soullight.LevelTables;
import game.soullight.StageData;
import game.soullight.ZoneData;

public final class MiniMapPanel extends Scene {
    /**
     * Pixels per grid cell; 28, half of it, is added throughout to reach a cell's centre.
     */
    private static final int CELL_SIZE = 56;
    private BattleScene owner;
    private Image miniIcon;
    private Image roadIcon;
    private int mapWidth;
    private int mapHeight;
    /**
     * Scroll offset of the view into the map; negative when a small map is centred.
     */
    private int scrollX;
    private int scrollY;
    private Vector markers;
    private TrackWalker alertMarker;
    private TrackWalker targetMarker;

    public MiniMapPanel(BattleScene game) {
        super(null);
        this.setTiles(null, LevelTables.spriteIdsC);
        this.setSize(64, 64);
        this.setPosition((Config.getScreenWidth() - this.getWidth()) >> 1, (240 - this.getHeight()) >> 1);
        // 176 is the fully opened size of 208 less the 16-pixel inset on each side that
        // paintContent translates by.
        this.setContentSize(176, 176);
        this.owner = game;
        this.miniIcon = Resources.loadImage("ui/mini_icon.png");
        this.roadIcon = Resources.loadImage("ui/mini_road.png");
        this.markers = new Vector();
        int startX = 0;
        int startY = 0;
        byte i = 0;

        while (i < StageData.stageCount) {
            if (StageData.stageRegions[i] == StageData.stageRegions[game.getId()]) {
                this.markers.addElement(new SpriteIcon(i));
                if (i == this.owner.getId()) {
                    // Centres the current stage's cell in the view: grid x 3 gives 28 + 168 - 88 =
                    // 108, and paintContent then puts that cell's centre at -108 + 28 + 168 = 88,
                    // half of 176.
                    startX = 28 + CELL_SIZE * StageData.stageGridXs[i] - (this.getContentWidth() >> 1);
                    startY = 28 + CELL_SIZE * StageData.stageGridYs[i] - (this.getContentHeight() >> 1);
                }

                // The extent is the right or bottom edge of the furthest cell, so stages in
                // columns 0 to 2 give a width of 168.
                this.mapWidth = Math.max(this.mapWidth, CELL_SIZE * StageData.stageGridXs[i] + CELL_SIZE);
                this.mapHeight = Math.max(this.mapHeight, CELL_SIZE * StageData.stageGridYs[i] + CELL_SIZE);
            }

            ++i;
        }

        this.alertMarker = new TrackWalker(Resources.loadSprite("wenhao_gantan"));
        this.alertMarker.setVisible(true);
        this.alertMarker.resetMap();
        this.targetMarker = new TrackWalker(Resources.loadSprite("wenhao_gantan"));
        this.targetMarker.setVisible(true);
        this.targetMarker.setRow(1);
        this.targetMarker.resetMap();
        // Same clamping as keyboard scrolling, so a map narrower than the view starts centred
        // instead of on the stage.
        this.clampScroll(startX, startY);
    }

    protected final boolean isReady() {
        // From 64, three onActive calls give 112, 160 and 208, the size at which this holds.
        return this.getWidth() >= 208 && this.getHeight() >= 208;
    }

    protected final void onActive() {
        this.setSize(this.getWidth() + 48, this.getHeight() + 48);
        this.setPosition((Config.getScreenWidth() - this.getWidth()) >> 1, (Config.getScreenHeight() - this.getHeight()) >> 1);
    }

    /**
     * Three onBlocked calls take the opened 208 back to 64, where this holds.
     */
    protected final boolean canAdvance() {
        return this.getWidth() <= 64 && this.getHeight() <= 64;
    }

    protected final void onBlocked() {
        this.setSize(this.getWidth() - 48, this.getHeight() - 48);
        this.setPosition((Config.getScreenWidth() - this.getWidth()) >> 1, (Config.getScreenHeight() - this.getHeight()) >> 1);
    }

    public final void update() {
        int moveStep = 8;
        switch (this.getState()) {
            case 1:
                // Each held direction is applied on its own, so holding two keys scrolls
                // diagonally, 8 pixels on each axis per update.
                if (Config.isRightHeld()) {
                    this.clampScroll(this.scrollX + moveStep, this.scrollY);
                }

                if (Config.isDownHeld()) {
                    this.clampScroll(this.scrollX, this.scrollY + moveStep);
                }

                if (Config.isLeftHeld()) {
                    this.clampScroll(this.scrollX - moveStep, this.scrollY);
                }

                if (Config.isUpHeld()) {
                    this.clampScroll(this.scrollX, this.scrollY - moveStep);
                }
                break;
            default:
                super.update();
        }

    }

    protected final boolean onKeyPress(int type, int keys) {
        if (this.getState() == 1) {
            label40:
            switch (type) {
                case 0:
                    switch (keys) {
                        case 65536:
                            this.markFinished();
                        default:
                            break label40;
                    }
                default:
                    break;
            }
        }

        return super.onKeyPress(type, keys);
    }

    // Keeps the view inside the map, or centres it when the map is smaller than the view.
    private void clampScroll(int x, int y) {
        if (this.mapWidth <= this.getContentWidth()) {
            // The subtraction binds before the shift: a 168-wide map in the 176-wide view gives
            // (168 - 176) >> 1 = -4, leaving 4 pixels of margin on each side.
            this.scrollX = this.mapWidth - this.getContentWidth() >> 1;
        } else {
            if (x < 0) {
                x = 0;
            }

            // With a map 280 wide the offset is held to 0..104.
            if (x > this.mapWidth - this.getContentWidth()) {
                x = this.mapWidth - this.getContentWidth();
            }

            this.scrollX = x;
        }

        if (this.mapHeight <= this.getContentHeight()) {
            this.scrollY = this.mapHeight - this.getContentHeight() >> 1;
        } else {
            if (y < 0) {
                y = 0;
            }

            if (y > this.mapHeight - this.getContentHeight()) {
                y = this.mapHeight - this.getContentHeight();
            }

            this.scrollY = y;
        }

    }

    protected final void paintContent(OffsetGraphics g) {
        UiRenderer.drawPaneDark(g, 0, 0, this.getWidth(), this.getHeight(), 0);
        g.translate(16, 16);
        if (this.getState() == 1) {
            UiRenderer.drawTitlePane(g, 0, -24, 100, 0);
            g.setColor(0);
            g.drawText(StageData.stageTitles[this.owner.getId()], 50, -10, 3);
            Rect savedClip = g.saveClip();
            // The clip keeps cells and markers inside the content area.
            g.setClip(0, 0, this.getContentWidth(), this.getContentHeight());
            int originX = -this.scrollX + 28;
            int originY = -this.scrollY + 28;

            int currentIndex;
            SpriteIcon icon;
            int x;
            int y;
            // Road pieces towards each neighbour flagged in the marker's direction bits.
            for (currentIndex = 0; currentIndex < this.markers.size(); ++currentIndex) {
                icon = (SpriteIcon) this.markers.elementAt(currentIndex);
                x = originX + SpriteIcon.getGridX(icon) * CELL_SIZE;
                y = originY + SpriteIcon.getGridY(icon) * CELL_SIZE;
                if (SpriteIcon.getRoadMask(icon) != 0) {
                    // Road bits by offset from the cell centre: 1 right, 2 down, 4 left, 8 up,
                    // each 20 pixels out.
                    if ((SpriteIcon.getRoadMask(icon) & 1) != 0) {
                        g.drawImage(this.roadIcon, x + 20, y, 3);
                    }

                    if ((SpriteIcon.getRoadMask(icon) & 2) != 0) {
                        g.drawImage(this.roadIcon, x, y + 20, 3);
                    }

                    if ((SpriteIcon.getRoadMask(icon) & 4) != 0) {
                        g.drawImage(this.roadIcon, x - 20, y, 3);
                    }

                    if ((SpriteIcon.getRoadMask(icon) & 8) != 0) {
                        g.drawImage(this.roadIcon, x, y - 20, 3);
                    }
                }
            }

            // Indexes of the icon matching the progress's current icon B and of the one matching
            // the bounty zone's stage; -1 means none, and if several match the last one wins.
            currentIndex = -1;
            int targetIndex = -1;

            // Icons are drawn after all roads so the roads sit beneath them.
            for (int index = 0; index < this.markers.size(); ++index) {
                icon = (SpriteIcon) this.markers.elementAt(index);
                x = originX + SpriteIcon.getGridX(icon) * CELL_SIZE;
                y = originY + SpriteIcon.getGridY(icon) * CELL_SIZE;
                icon.draw(g, this.miniIcon, x, y);
                if (SpriteIcon.getIndex(icon) == this.owner.getId()) {
                    UiRenderer.drawCursorFrame(g, x, y, 20, 20);
                }

                if (SpriteIcon.getIndex(icon) == SaveManager.getProgress().getCurrentIconB()) {
                    currentIndex = index;
                }

                byte zone;
                // A negative bounty zone means no target marker.
                if ((zone = SaveManager.getProgress().getBountyZone()) >= 0 && SpriteIcon.getIndex(icon) == ZoneData.zoneStageIds[zone]) {
                    targetIndex = index;
                }
            }

            if (currentIndex >= 0) {
                icon = (SpriteIcon) this.markers.elementAt(currentIndex);
                x = originX + SpriteIcon.getGridX(icon) * CELL_SIZE;
                y = originY + SpriteIcon.getGridY(icon) * CELL_SIZE;
                // Markers sit 40 pixels below the cell centre; tick advances their animation only
                // on frames where they are drawn.
                this.alertMarker.setPosition(x, y + 40);
                this.alertMarker.tick();
                this.alertMarker.paint(g);
            }

            if (targetIndex >= 0) {
                icon = (SpriteIcon) this.markers.elementAt(targetIndex);
                x = originX + SpriteIcon.getGridX(icon) * CELL_SIZE;
                y = originY + SpriteIcon.getGridY(icon) * CELL_SIZE;
                this.targetMarker.setPosition(x, y + 40);
                this.targetMarker.tick();
                this.targetMarker.paint(g);
            }

            // Restored before the arrows, which lie at -4 and at content size + 4, outside the
            // clipped area.
            g.restoreClip(savedClip);
            // Arrows appear only when the map is larger than the view, each one only while more
            // map lies on its side.
            if (this.mapWidth > this.getContentWidth()) {
                if (this.scrollX > 0) {
                    UiRenderer.drawArrow(g, 2, -4, this.getHeight() >> 1, 3, 0);
                }

                if (this.scrollX < this.mapWidth - this.getContentWidth()) {
                    UiRenderer.drawArrow(g, 0, this.getContentWidth() + 4, this.getHeight() >> 1, 3, 0);
                }
            }

            if (this.mapHeight > this.getContentHeight()) {
                if (this.scrollY > 0) {
                    UiRenderer.drawArrow(g, 3, this.getWidth() >> 1, -4, 3, 0);
                }

                if (this.scrollY < this.mapHeight - this.getContentHeight()) {
                    UiRenderer.drawArrow(g, 1, this.getWidth() >> 1, this.getContentHeight() + 4, 3, 0);
                }
            }
        }

        // Undoes the inset in every state.
        g.translate(-16, -16);
    }
}
