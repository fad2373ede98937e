package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class LevelScene extends Widget {
    private String levelName;
    private Container[] layers;
    private Actor2[] actors;
    private ScreenRect[] triggers;
    private Vector[] eventLists;
    private TileMap tileMap;
    private int id;
    private int cameraX;
    private int cameraY;
    private int shakeTime;
    private boolean shakeDown;
    private Vector pending;
    private boolean clampCamera = true;
    private static final byte[][] flagTable = new byte[][]{new byte[0], {0, 0, 0, 0}, {0, 1, 0}, {0}, {0, 0}, {0}, {0}, {0}, {0, 0}, {0}, {0}, {0, 0}, {0, 0}, {0, 0, 0}, {0, 0}, {1, 0, 0, 0, 0}, {1}, new byte[0], new byte[0], {0, 0}, new byte[0], {0, 0}, {0, 0, 0}, {0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0}, {0}, {0, 0}, {0}, {0}, {0, 0, 0, 0}, {0, 0, 0, 0}, new byte[0], new byte[0], new byte[0], new byte[0], {0}, {0}, new byte[0], {0, 0}, {0}, new byte[0], new byte[0], new byte[0]};

    public LevelScene(String fileName, int type, int screenWidth, int screenHeight) {
        this.setSize(screenWidth, screenHeight);
        this.id = type;
        this.levelName = fileName;
    }

    public final void load() {
        this.initLayers();
        String tempName = this.levelName;
        LevelScene level = this;
        StringBuffer nameBuffer = new StringBuffer();
        nameBuffer.append(Resources.getPathPrefix());
        nameBuffer.append(tempName);
        nameBuffer.append(Resources.getPathSuffix());

        DataInputStream stream = new DataInputStream(tempName.getClass().getResourceAsStream(nameBuffer.toString()));

        try {
            String tileFileName = stream.readUTF();
            int mapWidth = level.getWidth3();
            int mapHeight = level.getHeight4();
            level.tileMap = TileMap.load(tileFileName, mapWidth, mapHeight);
            level.tileMap.loadImages();
            level.tileMap.initState();
            int actorCount = stream.readUnsignedByte();
            level.actors = new Actor2[actorCount];

            int i;
            for (i = 0; i < actorCount; ++i) {
                Container layer = level.layers[1];
                Actor2[] actorList = level.actors;
                String spriteFileName = stream.readUTF();
                short rawX = stream.readShort();
                short rawY = stream.readShort();
                byte facing = stream.readByte();
                byte rawColor = stream.readByte();
                stream.readByte();
                byte color = rawColor;
                short y = rawY;
                short x = rawX;
                SpriteData resource = Resources.loadSprite(spriteFileName);
                Actor2 actor = new Actor2(resource);
                actor.setPosition(x, y);
                actor.setDir(facing);
                actor.setRow(color);
                actorList[i] = actor;
                layer.addChild(actor);
                level.actors[i].resetMap();
                level.actors[i].initState();
            }

            int regionCount = stream.readUnsignedByte();
            level.triggers = new ScreenRect[regionCount];

            for (i = 0; i < regionCount; ++i) {
                ScreenRect[] regionList = level.triggers;
                short regionX = stream.readShort();
                short regionY = stream.readShort();
                short regionWidth = stream.readShort();
                short regionHeight = stream.readShort();
                int regionTag = stream.readUnsignedByte();
                regionList[i] = new ScreenRect(regionX, regionY, regionWidth, regionHeight, regionTag);
            }

            level.eventLists = new Vector[9];

            for (i = 0; i < level.eventLists.length; ++i) {
                level.eventLists[i] = new Vector();
            }

            int eventCount = stream.readUnsignedByte();

            for (i = 0; i < eventCount; ++i) {
                byte eventType = stream.readByte();
                ConstantTable table = new ConstantTable(stream);
                level.eventLists[eventType].addElement(table);
            }

            level.onLoaded();
        } catch (Exception ex) {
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

    protected final void onShow() {
        super.onShow();
        this.clearAll();
    }

    public void clearAll() {
        int trigger;
        int actor;
        if (this.layers != null) {
            for (actor = 0; actor < this.layers.length; ++actor) {
                for (trigger = this.layers[actor].getChildCount() - 1; trigger >= 0; --trigger) {
                    this.layers[actor].removeChildAt(trigger);
                }
            }
        }

        if (this.actors != null) {
            for (actor = 0; actor < this.actors.length; ++actor) {
                this.actors[actor].clearMap();
            }

            this.actors = null;
        }

        if (this.eventLists != null) {
            for (actor = 0; actor < this.eventLists.length; ++actor) {
                this.eventLists[actor].removeAllElements();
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

    public final Container getLayer0() {
        return this.layers[0];
    }

    public final Container getLayer1() {
        return this.layers[1];
    }

    public final Container getLayer2() {
        return this.layers[2];
    }

    public final Vector collectPassive(int index) {
        Vector triggers = new Vector();

        for (int i = 0; i < this.triggers.length; ++i) {
            if (this.triggers[i].quantity == 0) {
                triggers.addElement(this.triggers[i]);
            }
        }

        return triggers;
    }

    public final void disableClamp(boolean enabled) {
        this.clampCamera = false;
    }

    public final void setCamera(int x, int y) {
        if (this.tileMap != null) {
            if (this.clampCamera) {
                if (x < 0) {
                    x = 0;
                }

                if (x > this.tileMap.getContentWidth() - this.getWidth3()) {
                    x = this.tileMap.getContentWidth() - this.getWidth3();
                }

                if (y < 0) {
                    y = 0;
                }

                if (y > this.tileMap.getContentHeight() - this.getHeight4()) {
                    y = this.tileMap.getContentHeight() - this.getHeight4();
                }
            }

            this.tileMap.setPosition(x, y);
        }

        this.cameraX = x;
        this.cameraY = y;
    }

    public final int getCameraX() {
        return this.cameraX;
    }

    public final int getCameraY() {
        return this.cameraY;
    }

    public final boolean canMove(Rect obj, int direction) {
        for (int i = 0; i < this.actors.length; ++i) {
            if (!this.actors[i].hitTest(obj)) {
                return false;
            }
        }

        return this.tileMap.canMove(obj, direction);
    }

    public final void setShake(int time) {
        this.shakeTime = time;
    }

    public final void paint(OffsetGraphics offset) {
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

            offset.translate(startX, startY);
            this.paintBackground(offset);
            this.paintContent(offset);
            this.paintOverlay(offset);
            offset.translate(-startX, -startY);
        }
    }

    public final Container getLayer(int index) {
        return this.layers[index];
    }

    public final void paintContent(OffsetGraphics offset) {
        int camX = this.cameraX;
        int camY = this.cameraY;
        Rect savedClip = offset.saveClip();
        offset.setClip(0, 0, this.getWidth3(), this.getHeight4());
        this.tileMap.paint(offset);
        offset.translate(-camX, -camY);
        this.layers[0].paint(offset);
        this.layers[1].paint(offset);
        offset.translate(camX, camY);
        this.tileMap.drawTop(offset);
        offset.translate(-camX, -camY);
        this.layers[2].paint(offset);
        offset.translate(camX, camY);
        offset.restoreClip(savedClip);
    }

    protected void update() {
        LevelScene level = this;
        // Shake alternates direction every frame and decays on every second one.
        if (this.shakeTime > 0) {
            if (level.shakeDown) {
                --this.shakeTime;
            }

            this.shakeDown = !this.shakeDown;
        }

        level = this;
        DataRow event;
        if (!this.pending.isEmpty()) {
            event = (DataRow) this.pending.elementAt(0);
            if (event.tag > 0) {
                --event.tag;
            } else {
                if (!event.visible) {
                    event.visible = true;
                    level.onEvent(event);
                }

                if (level.canRun(event)) {
                    level.run(event);
                    if (!this.pending.isEmpty()) {
                        this.pending.removeElementAt(0);
                    }
                }
            }
        }

        level = this;
        if (this.layers != null) {
            for (int i = 0; i < level.layers.length; ++i) {
                level.layers[i].tick();
            }
        }

    }

    public void onEvent(DataRow event) {
    }

    public boolean canRun(DataRow event) {
        return true;
    }

    public void run(DataRow event) {
    }

    public boolean checkCondition(byte type, byte option, int value) {
        return false;
    }

    // Queues the actions of every event at this point whose conditions all hold.
    public final boolean checkEvents(byte point) {
        for (int i = 0; i < this.eventLists[point].size(); ++i) {
            ConstantTable data = (ConstantTable) this.eventLists[point].elementAt(i);
            ConstantTable template = data;
            LevelScene level = this;
            ConstantTable table = data;
            boolean ok = true;
            ConstantTable constant = data;
            if (data.kinds != null) {
                for (int j = 0; j < constant.kinds.length; ++j) {
                    if (!level.checkCondition(constant.kinds[j], constant.flags[j], constant.indexes[j])) {
                        ok = false;
                        break;
                    }
                }
            }

            if (ok) {
                for (int j = 0; j < table.types.length; ++j) {
                    level = this;
                    this.pending.addElement(new DataRow(table.types[j], table.constants[j]));
                }
            }
        }

        return this.hasPending();
    }

    public final void queue(DataRow event) {
        this.pending.addElement(event);
    }

    public final boolean hasPending() {
        return !this.pending.isEmpty();
    }

    public final DataRow peekSecond() {
        boolean hasPending = this.pending.size() >= 2;
        DataRow dataRow = null;
        if (hasPending) {
            dataRow = (DataRow) this.pending.elementAt(1);
        }

        return dataRow;
    }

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
