/*
 * Holds one level. load reads a tile map name, placed actors, trigger rectangles and event tables
 * from a resource; actors go into the middle of three layers and event tables into nine lists by
 * trigger point. Each update steps the screen shake, works on the head of a pending event queue
 * and ticks the layers. checkEvents fills that queue, and subclasses supply the conditions,
 * actions and hooks. load must run before update or paint, since the layers, queue and tile map
 * are created there.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class LevelScene extends Widget {
    private String levelName;
    /**
     * Index 0 is the ground layer, 1 the unit layer holding loaded actors, 2 the top layer painted
     * above the tile map's top part.
     */
    private Container[] layers;
    private Actor2[] actors;
    private ScreenRect[] triggers;
    /**
     * Nine vectors of ConstantTable, indexed by the trigger point passed to checkEvents.
     */
    private Vector[] eventLists;
    private TileMap tileMap;
    private int id;
    private int cameraX;
    private int cameraY;
    /**
     * Both the pixel amplitude of the vertical shake and its remaining length.
     */
    private int shakeTime;
    private boolean shakeDown;
    private Vector pending;
    private boolean clampCamera = true;
    private static final byte[][] flagTable = new byte[][]{new byte[0], {0, 0, 0, 0}, {0, 1, 0}, {0}, {0, 0}, {0}, {0}, {0}, {0, 0}, {0}, {0}, {0, 0}, {0, 0}, {0, 0, 0}, {0, 0}, {1, 0, 0, 0, 0}, {1}, new byte[0], new byte[0], {0, 0}, new byte[0], {0, 0}, {0, 0, 0}, {0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0}, {0, 0}, {0}, {0}, {0, 0, 0, 0}, {0, 0, 0, 0}, new byte[0], new byte[0], new byte[0], new byte[0], {0}, {0}, new byte[0], {0, 0}, {0}, new byte[0], new byte[0], new byte[0]};

    /**
     * Only records the level name and id; nothing is read until load.
     */
    public LevelScene(String fileName, int type, int screenWidth, int screenHeight) {
        this.setSize(screenWidth, screenHeight);
        this.id = type;
        this.levelName = fileName;
    }

    public final void load() {
        // Layers must exist before the actor loop adds each actor to layer 1; this also replaces
        // the pending queue, dropping any queued events.
        this.initLayers();
        String tempName = this.levelName;
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append(Resources.getPathPrefix());
        nameBuffer.append(tempName);
        nameBuffer.append(Resources.getPathSuffix());

        DataInputStream stream = new DataInputStream(tempName.getClass().getResourceAsStream(nameBuffer.toString()));

        try {
            // The stream is read in a fixed order: tile file name, actor count and actors, region
            // count and regions, event count and events.
            String tileFileName = stream.readUTF();
            int mapWidth = this.getWidth();
            int mapHeight = this.getHeight();
            this.tileMap = TileMap.load(tileFileName, mapWidth, mapHeight);
            this.tileMap.loadImages();
            this.tileMap.initState();
            // Counts are unsigned bytes, so each list holds 0 to 255 entries.
            int actorCount = stream.readUnsignedByte();
            this.actors = new Actor2[actorCount];

            int i;
            for (i = 0; i < actorCount; ++i) {
                Container layer = this.layers[1];
                Actor2[] actorList = this.actors;
                String spriteFileName = stream.readUTF();
                short x = stream.readShort();
                short y = stream.readShort();
                byte facing = stream.readByte();
                byte color = stream.readByte();
                // The seventh field of an actor record is read and discarded so the next record
                // starts at the right byte.
                stream.readByte();
                SpriteData resource = Resources.loadSprite(spriteFileName);
                Actor2 actor = new Actor2(resource);
                actor.setPosition(x, y);
                actor.setDir(facing);
                actor.setRow(color);
                actorList[i] = actor;
                layer.addChild(actor);
                this.actors[i].resetMap();
                this.actors[i].initState();
            }

            int regionCount = stream.readUnsignedByte();
            this.triggers = new ScreenRect[regionCount];

            for (i = 0; i < regionCount; ++i) {
                ScreenRect[] regionList = this.triggers;
                short regionX = stream.readShort();
                short regionY = stream.readShort();
                short regionWidth = stream.readShort();
                short regionHeight = stream.readShort();
                int regionTag = stream.readUnsignedByte();
                regionList[i] = new ScreenRect(regionX, regionY, regionWidth, regionHeight, regionTag);
            }

            this.eventLists = new Vector[9];

            for (i = 0; i < this.eventLists.length; ++i) {
                this.eventLists[i] = new Vector();
            }

            int eventCount = stream.readUnsignedByte();

            for (i = 0; i < eventCount; ++i) {
                // The type byte indexes eventLists, so it must be 0 to 8; any other value throws,
                // and the catch below leaves a partly loaded level.
                byte eventType = stream.readByte();
                // The table reads its own fields from the same stream, leaving it at the next
                // event record.
                ConstantTable table = new ConstantTable(stream);
                this.eventLists[eventType].addElement(table);
            }

            this.onLoaded();
        } catch (Exception ex) {
            // On any failure the fields filled so far stay set and onLoaded is skipped.
            ex.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public final void activate() {
        this.onEnter();
    }

    public final void deactivate() {
        this.onExit();
    }

    protected void initLayers() {
        this.layers = new Container[3];

        for (int i = 0; i < this.layers.length; ++i) {
            this.layers[i] = new Container();
            this.layers[i].initState();
        }

        this.pending = new Vector();
    }

    protected void onLoaded() {
    }

    protected void onEnter() {
    }

    protected void onExit() {
    }

    public final int getId() {
        return this.id;
    }

    protected final void onDetached() {
        super.onDetached();
        this.clearAll();
    }

    /**
     * Empties the layers, clears each actor's map, drops the actor and event arrays, releases tile
     * images and empties the queue; the null checks let it run before load. The tile map and
     * triggers stay referenced.
     */
    public void clearAll() {
        int j;
        int i;
        if (this.layers != null) {
            for (i = 0; i < this.layers.length; ++i) {
                // Children are removed from the last index down so removal does not shift the ones
                // still to visit.
                for (j = this.layers[i].getChildCount() - 1; j >= 0; --j) {
                    this.layers[i].removeChildAt(j);
                }
            }
        }

        if (this.actors != null) {
            for (i = 0; i < this.actors.length; ++i) {
                this.actors[i].clearMap();
            }

            this.actors = null;
        }

        if (this.eventLists != null) {
            for (i = 0; i < this.eventLists.length; ++i) {
                this.eventLists[i].removeAllElements();
            }

            this.eventLists = null;
        }

        if (this.tileMap != null) {
            this.tileMap.releaseImages();
        }

        if (this.pending != null) {
            this.pending.removeAllElements();
        }

    }

    public final TileMap getTileMap() {
        return this.tileMap;
    }

    public final Actor2 getActor(int index) {
        return this.actors[index];
    }

    public final ScreenRect getTrigger(int index) {
        return this.triggers[index];
    }

    public final int getTriggerCount() {
        return this.triggers.length;
    }

    public final Container getGroundLayer() {
        return this.layers[0];
    }

    public final Container getUnitLayer() {
        return this.layers[1];
    }

    public final Container getTopLayer() {
        return this.layers[2];
    }

    /**
     * Returns a new vector of the triggers tagged 0, in file order, or an empty one when none are.
     */
    public final Vector collectPassive(int index) {
        Vector passive = new Vector();

        for (int i = 0; i < this.triggers.length; ++i) {
            if (this.triggers[i].tag == 0) {
                passive.addElement(this.triggers[i]);
            }
        }

        return passive;
    }

    /**
     * Turns clamping off; nothing in this class turns it back on.
     */
    public final void disableClamp(boolean enabled) {
        this.clampCamera = false;
    }

    public final void setCamera(int x, int y) {
        if (this.tileMap != null) {
            // With content 480 wide and a 240 wide scene, x is held to 0..240, so 300 becomes 240.
            // When the content is narrower than the scene the upper bound wins because it is
            // applied last: content 200 gives x = -40.
            if (this.clampCamera) {
                if (x < 0) {
                    x = 0;
                }

                if (x > this.tileMap.getContentWidth() - this.getWidth()) {
                    x = this.tileMap.getContentWidth() - this.getWidth();
                }

                if (y < 0) {
                    y = 0;
                }

                if (y > this.tileMap.getContentHeight() - this.getHeight()) {
                    y = this.tileMap.getContentHeight() - this.getHeight();
                }
            }

            this.tileMap.setPosition(x, y);
        }

        // The camera is stored even with no tile map, then unclamped.
        this.cameraX = x;
        this.cameraY = y;
    }

    public final int getCameraX() {
        return this.cameraX;
    }

    public final int getCameraY() {
        return this.cameraY;
    }

    /**
     * Fails at the first actor not clear of the bounds; only when all actors are clear does the
     * tile map decide for the direction.
     */
    public final boolean canMove(Rect bounds, int direction) {
        for (int i = 0; i < this.actors.length; ++i) {
            if (!this.actors[i].isClearOf(bounds)) {
                return false;
            }
        }

        return this.tileMap.canMove(bounds, direction);
    }

    public final void setShake(int time) {
        this.shakeTime = time;
    }

    /**
     * The shake moves only the vertical origin, up or down by shakeTime; the translate is undone
     * afterwards so the caller's origin is unchanged.
     */
    public final void paint(OffsetGraphics g) {
        if (this.isVisible()) {
            int startX = this.getX();
            int startY = this.getY();
            if (this.shakeTime > 0) {
                if (this.shakeDown) {
                    startY += this.shakeTime;
                } else {
                    startY -= this.shakeTime;
                }
            }

            g.translate(startX, startY);
            this.paintBackground(g);
            this.paintContent(g);
            this.paintOverlay(g);
            g.translate(-startX, -startY);
        }
    }

    public final Container getLayer(int index) {
        return this.layers[index];
    }

    public final void paintContent(OffsetGraphics g) {
        int camX = this.cameraX;
        int camY = this.cameraY;
        Rect savedClip = g.saveClip();
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        // The tile map draws in screen space because setCamera already positioned it, while the
        // layers need the negative camera translation to draw in world space; each translate is
        // paired with its reverse so the map's top part lands between the unit layer and the top
        // layer.
        this.tileMap.paint(g);
        g.translate(-camX, -camY);
        this.layers[0].paint(g);
        this.layers[1].paint(g);
        g.translate(camX, camY);
        this.tileMap.drawTop(g);
        g.translate(-camX, -camY);
        this.layers[2].paint(g);
        g.translate(camX, camY);
        g.restoreClip(savedClip);
    }

    protected void update() {
        // Shake alternates direction every frame and decays on every second one.
        if (this.shakeTime > 0) {
            // Starting at 2 in the up phase, the offsets over the frames run -2, +2, -1, +1, then
            // stop, so a value of n lasts 2n frames.
            if (this.shakeDown) {
                --this.shakeTime;
            }

            this.shakeDown = !this.shakeDown;
        }

        DataRow event;
        if (!this.pending.isEmpty()) {
            event = (DataRow) this.pending.elementAt(0);
            // A positive tag is a delay: the head waits one frame per unit before it starts.
            if (event.tag > 0) {
                --event.tag;
            } else {
                // visible marks the head as started, so onEvent fires once per event even if
                // canRun keeps it waiting for several frames.
                if (!event.visible) {
                    event.visible = true;
                    this.onEvent(event);
                }

                if (this.canRun(event)) {
                    this.run(event);
                    // run is a subclass hook that can change the queue, so removal is only tried
                    // while the queue still holds something.
                    if (!this.pending.isEmpty()) {
                        this.pending.removeElementAt(0);
                    }
                }
            }
        }

        // Layers are null until load has run.
        if (this.layers != null) {
            for (int i = 0; i < this.layers.length; ++i) {
                this.layers[i].tick();
            }
        }

    }

    public void onEvent(DataRow event) {
    }

    /**
     * Default lets an event run on the same frame its delay ends.
     */
    public boolean canRun(DataRow event) {
        return true;
    }

    public void run(DataRow event) {
    }

    /**
     * Default fails every condition, so events with conditions never queue unless a subclass
     * overrides this.
     */
    public boolean checkCondition(byte type, byte option, int value) {
        return false;
    }

    // Queues the actions of every event at this point whose conditions all hold.
    public final boolean checkEvents(byte point) {
        for (int i = 0; i < this.eventLists[point].size(); ++i) {
            ConstantTable data = (ConstantTable) this.eventLists[point].elementAt(i);
            boolean ok = true;
            // A table with no condition kinds is unconditional.
            if (data.kinds != null) {
                for (int j = 0; j < data.kinds.length; ++j) {
                    if (!this.checkCondition(data.kinds[j], data.flags[j], data.indexes[j])) {
                        ok = false;
                        break;
                    }
                }
            }

            if (ok) {
                // Each action becomes a DataRow appended at the tail, keeping the table's action
                // order.
                for (int j = 0; j < data.types.length; ++j) {
                    this.pending.addElement(new DataRow(data.types[j], data.constants[j]));
                }
            }
        }

        // True also when events queued earlier are still waiting, not only ones added by this
        // call.
        return this.hasPending();
    }

    public final void queue(DataRow event) {
        this.pending.addElement(event);
    }

    public final boolean hasPending() {
        return !this.pending.isEmpty();
    }

    /**
     * Returns the event after the head, or null when fewer than two are queued.
     */
    public final DataRow peekSecond() {
        boolean hasPending = this.pending.size() >= 2;
        DataRow dataRow = null;
        if (hasPending) {
            dataRow = (DataRow) this.pending.elementAt(1);
        }

        return dataRow;
    }

    /**
     * Codes 0 to 5 mean ==, !=, >, <, >= and <= of a against b; any other code yields false. For
     * example compare(3, 4, 3) is true because 3 >= 3.
     */
    public static boolean compare(int a, byte comparison, int b) {
        switch (comparison) {
            case 0:
                if (a == b) {
                    return true;
                }

                return false;
            case 1:
                if (a != b) {
                    return true;
                }

                return false;
            case 2:
                if (a > b) {
                    return true;
                }

                return false;
            case 3:
                if (a < b) {
                    return true;
                }

                return false;
            case 4:
                if (a >= b) {
                    return true;
                }

                return false;
            case 5:
                if (a <= b) {
                    return true;
                }

                return false;
            default:
                return false;
        }
    }

    static byte[][] getFlagTable() {
        return flagTable;
    }
}
