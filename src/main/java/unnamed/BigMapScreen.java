package unnamed;

import game.soullight.LevelTables;
import game.soullight.SoulLight;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 大地图：方向键移动光标，确认键进入光标下的地点（地点 i = GameController(i)）
public final class BigMapScreen extends game.soullight.MenuScene {
    // 试玩部分的地点数，之后的地点要先正版激活（SaveFlags 2，UseItemDialog）
    private static final int TRIAL_NODES = 3;
    // 各地点在大地图上的位置，与 LevelTables.locationNames 一一对应
    private static final short[][] nodePositions = {
        { 240, 330 }, { 130, 290 }, { 340, 250 }, { 420, 150 }, { 90, 190 },
        { 210, 150 }, { 60, 360 }, { 330, 380 }, { 430, 330 }, { 250, 50 } };
    private static final int MAP_WIDTH = 480;
    private static final int MAP_HEIGHT = 420;
    private static final int NODE_RANGE = 14;

    private Image mapImage;
    private Container view;
    private MapCursor cursor;
    private int selected = -1;
    private int cameraX;
    private int cameraY;
    private Vector messages = new Vector(); // String[]{头像, 文字}

    public BigMapScreen() {
        this.mapImage = Resources.loadImage("ui/bigmap.png");
        this.view = new Container();
        this.view.setLocked(true);
        this.getForeground().addChild(this.view);
        for (int i = 0; i < nodePositions.length; ++i) {
            if (SaveManager.getProgress().isUnlocked(i)) {
                this.view.addChild(new MapPointMarker(this, nodePositions[i][0], nodePositions[i][1], 0, i));
            }
        }
        int start = 0;
        GameController last = GameController.getInstance();
        // A stage id of 0, or one outside the node table, starts the cursor at node 0.
        if (last != null && last.getStageId() > 0 && last.getStageId() < nodePositions.length) {
            start = last.getStageId();
        }
        this.cursor = new MapCursor(this);
        this.view.addChild(this.cursor);
        // The -6 matches the +6 in onCursorMoved, so the cursor's centre sits on the node.
        this.cursor.setPosition(nodePositions[start][0] - 6, nodePositions[start][1] - 6);
    }

    // 光标能否行动：没有打开的窗口
    public final boolean canMoveCursor() {
        // Only pushed windows are children of this screen; the markers live in view, under the
        // foreground.
        return this.getChildCount() <= 0;
    }

    public final void enterSelectedNode() {
        int node = this.selected;
        if (node < 0) {
            return;
        }
        if (!SaveManager.getProgress().isUnlocked(node)) {
            // The face id is 14 plus the hero's job.
            this.messages.addElement(new String[] { String.valueOf(14 + SaveManager.getHero().getJob()),
                    LevelTables.locationNames[node] + "现在还去不了，先完成眼前的任务吧。" });
            String[] first = (String[]) this.messages.firstElement();
            this.pushScene(new MessageStep(this, null, Integer.parseInt(first[0]), first[1]));
            return;
        }
        // Nodes 0 to 2 are free. From 3 on, flag 2 is needed, or the activation dialog is shown
        // instead.
        if (node >= TRIAL_NODES && !SaveManager.getFlags().isFlagSet((byte) 2)) {
            this.pushScene(new UseItemDialog(this, null, 8, node));
            return;
        }
        Config.setScreen(SoulLight.createGameController(node));
    }

    public final void pushScene(Widget w) {
        this.addChild(w);
    }

    // 光标移动后：让镜头跟随，并选中光标下的地点
    public final void onCursorMoved(int x, int y) {
        int cx = x + 6;
        int cy = y + 6;
        int w = Config.getScreenWidth();
        int h = Config.getScreenHeight();
        // The camera is clamped to the map. On a 240-wide screen with a 480-wide map, a centre at
        // 400 gives 280, clamped to 240. A map narrower than the screen pins it at 0.
        this.cameraX = Math.max(0, Math.min(cx - (w >> 1), this.getMapWidth() - w));
        this.cameraY = Math.max(0, Math.min(cy - (h >> 1), this.getMapHeight() - h));
        this.view.setPosition(-this.cameraX, -this.cameraY);
        // The selection is cleared first, so leaving every node deselects. The first node within
        // 14 pixels on both axes wins.
        this.selected = -1;
        for (int i = 0; i < nodePositions.length; ++i) {
            if (Math.abs(nodePositions[i][0] - cx) <= NODE_RANGE && Math.abs(nodePositions[i][1] - cy) <= NODE_RANGE) {
                this.selected = i;
                break;
            }
        }
    }

    public final int getMapWidth() {
        // The fixed sizes apply only when the map image failed to load.
        return this.mapImage != null ? this.mapImage.getWidth() : MAP_WIDTH;
    }

    public final int getMapHeight() {
        return this.mapImage != null ? this.mapImage.getHeight() : MAP_HEIGHT;
    }

    protected final void paintBackground(OffsetGraphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.mapImage != null) {
            g.drawImage(this.mapImage, -this.cameraX, -this.cameraY, 0);
        }
        // 未开放的地点画成灰点
        g.setColor(0x808080);
        for (int i = 0; i < nodePositions.length; ++i) {
            if (!SaveManager.getProgress().isUnlocked(i)) {
                // An 8-pixel dot centred on the node, in screen coordinates.
                g.fillArc(nodePositions[i][0] - this.cameraX - 4, nodePositions[i][1] - this.cameraY - 4, 8, 8, 0, 360);
            }
        }
    }

    protected final void paintContent(OffsetGraphics g) {
        super.paintContent(g);
        if (this.selected >= 0) {
            g.setColor(0xFFFFFF);
            g.drawText(LevelTables.locationNames[this.selected], this.getWidth() >> 1, 8, Graphics.TOP | Graphics.HCENTER);
        }
    }

    static Vector getMessages(BigMapScreen screen) {
        return screen.messages;
    }
}
