/*
 * Map point marker that plays its row 0 animation once and then holds on row 1. Two
 * question/exclamation icons from the same sprite, one on row 0 and one on row 1, are drawn 32
 * pixels below it. The first appears when the progress's current icon matches this point; the
 * second appears when the active bounty zone maps to this point.
 */
package unnamed;

public final class MapPointMarker extends TrackWalker
{

    public MapPointMarker(BigMapScreen outer, int x, int y, int startRow, int pointId)
    {
        super(Resources.loadSprite("mappoint"));
        mapPointId = pointId;
        getSprite().loadImages();
        setPosition(x, y);
        setRow(startRow);
        questionIcon = new TrackWalker(Resources.loadSprite("wenhao_gantan"));
        questionIcon.setVisible(true);
        questionIcon.getSprite().loadImages();
        questionIcon.setPosition(0, 32);
        questionIconAlt = new TrackWalker(Resources.loadSprite("wenhao_gantan"));
        questionIconAlt.setVisible(true);
        questionIconAlt.getSprite().loadImages();
        questionIconAlt.setRow(1);
        questionIconAlt.setPosition(0, 32);
    }

    public final void update()
    {
        // Animation advances only on row 0, so the marker freezes once it reaches row 1.
        if(getRow() == 0)
            super.update();
    }

    public final void paintContent(OffsetGraphics g)
    {
        super.paintContent(g);
        if(SaveManager.getProgress().getCurrentIconA() == mapPointId)
        {
            questionIcon.tick();
            questionIcon.paint(g);
        }
        byte zoneId = SaveManager.getProgress().getBountyZone();
        // A negative zone id means there is no bounty, so the table is read only for 0 or above.
        if(zoneId >= 0 && game.soullight.ZoneData.zoneMapPointIds[zoneId] == mapPointId)
        {
            questionIconAlt.tick();
            questionIconAlt.paint(g);
        }
    }

    protected final void onFrameChange(int frame)
    {
        // The last frame of row 0 switches the marker to row 1.
        if(getRow() == 0 && frame >= getSprite().getFrameCount(0) - 1)
            setRow(1);
    }

    private TrackWalker questionIcon;
    private TrackWalker questionIconAlt;
    private int mapPointId;
}
