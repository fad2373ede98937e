package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

// 引擎：主循环、屏幕切换、按键状态、音乐与系统菜单
public final class Config implements Runnable {
    public static int frameMillis = 65; // 每帧毫秒数
    public static int frameCount; // 帧计数（每帧 +1）
    public static boolean showDebug; // 显示调试信息

    // 按键掩码（方向键与数字键）
    private static final int KEY_UP = 1 | 2048;
    private static final int KEY_DOWN = 2 | 131072;
    private static final int KEY_LEFT = 4 | 8192;
    private static final int KEY_RIGHT = 8 | 32768;
    private static final int KEY_FIRE = 16 | 16384;
    private static final int KEY_LSK = 32;
    private static final int KEY_RSK = 64;

    // 事件类型
    private static final int EVENT_KEY_DOWN = 0;
    private static final int EVENT_KEY_UP = 1;
    /**
     * Pointer types are 2 for press, 3 for release, 4 for drag.
     */
    private static final int EVENT_POINTER = 2; // +0 按下, +1 松开, +2 拖动

    private static final int MENU_ITEM_HEIGHT = 24;

    private static Config instance;
    private static MIDlet midlet;
    private static int screenWidth;
    private static int screenHeight;
    private static LayeredScene screen; // 当前屏幕
    private static LayeredScene nextScreen; // 下一帧切换到的屏幕

    private static String[] musicPaths;
    private static String[] menuLabels;
    private static int volume = 60;
    private static int musicIndex = -1; // 当前曲目
    private static Player player;
    private static boolean soundFailed; // MIDI 不可用时静音

    private static int heldKeys; // 当前按住的键
    private static boolean active = true; // false 时不自动弹出系统菜单（如短信计费中）

    private final Object lock = new Object();
    private GameCanvasView canvas;
    private boolean running;
    private boolean menuShown; // 系统菜单是否显示
    private int menuIndex; // 系统菜单光标

    /**
     * 64 events of three ints each. When full, new events are dropped.
     */
    private final int[] events = new int[64 * 3]; // 输入事件队列 (类型, a, b)
    private int eventHead;
    private int eventCount;

    private Config() {
    }

    // 初始化引擎并启动主循环；layout 为按键布局编号
    public static void init(MIDlet m, int layout, int w, int h) {
        midlet = m;
        screenWidth = w;
        screenHeight = h;
        instance = new Config();
        instance.canvas = new GameCanvasView(instance);
        Display.getDisplay(m).setCurrent(instance.canvas);
        instance.running = true;
        new Thread(instance).start();
    }

    public static Config getInstance() {
        return instance;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static LayeredScene getScreen() {
        return screen;
    }

    // 切换屏幕（下一帧生效）
    public static void setScreen(LayeredScene s) {
        // Only the last call before the next step takes effect. The switch runs at the start of
        // the next step.
        nextScreen = s;
    }

    public static void setMusicPaths(String[] paths) {
        musicPaths = paths;
    }

    public static void setMenuLabels(String[] labels) {
        menuLabels = labels;
    }

    public static String getAppProperty(String key) {
        return midlet.getAppProperty(key);
    }

    // 打开网址
    public static void openUrl(String url) {
        try {
            // true means the MIDlet has to exit before the platform can handle the request.
            if (midlet.platformRequest(url)) {
                exit();
            }
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 退出游戏
    public static void exit() {
        stopMusic();
        if (instance != null) {
            instance.running = false;
        }
        midlet.notifyDestroyed();
    }

    public static void setActive(boolean on) {
        active = on;
    }

    // 暂停：弹出系统菜单
    public static void pause() {
        if (instance != null) {
            instance.showMenu();
        }
    }

    // 恢复：菜单未显示时重新播放音乐
    public static void resume() {
        // Music restarts only when the menu is closed and nothing is playing.
        if (instance != null && !instance.menuShown && player == null) {
            startMusic();
        }
    }

    // 关闭系统菜单
    public void closeMenu() {
        synchronized (lock) {
            if (menuShown) {
                menuShown = false;
                startMusic();
            }
        }
    }

    // 游戏是否冻结（系统菜单显示中或计费中）
    public boolean isFrozen() {
        return menuShown || !active;
    }

    private void showMenu() {
        synchronized (lock) {
            // No menu on the splash screen, while inactive, without labels, or when already open.
            // Music stops while it is shown.
            if (menuShown || !active || menuLabels == null || screen == null
                    || screen instanceof SplashScreen) {
                return;
            }
            menuShown = true;
            menuIndex = 0;
            stopMusic();
        }
    }

    // ---------- 按键状态 ----------

    public static boolean isUpHeld() {
        return (heldKeys & KEY_UP) != 0;
    }

    public static boolean isDownHeld() {
        return (heldKeys & KEY_DOWN) != 0;
    }

    public static boolean isLeftHeld() {
        return (heldKeys & KEY_LEFT) != 0;
    }

    public static boolean isRightHeld() {
        return (heldKeys & KEY_RIGHT) != 0;
    }

    public static boolean isFireHeld() {
        return (heldKeys & KEY_FIRE) != 0;
    }

    // 清除按住状态
    public static void clearKey(int mask) {
        heldKeys &= ~mask;
    }

    // ---------- 音乐 ----------

    // 播放第 idx 首曲目（循环）；已在播放时不重新开始
    public static void playMusic(int idx) {
        // The same track is not restarted while playing, nor while muted.
        if (idx == musicIndex && (player != null || volume <= 0)) {
            return;
        }
        musicIndex = idx;
        startMusic();
    }

    public static void setVolume(int v) {
        volume = v;
        // Volume 0 releases the player entirely. A later non-zero volume starts the current track
        // again.
        if (v <= 0) {
            stopMusic();
        } else if (player != null) {
            applyVolume(player);
        } else {
            startMusic();
        }
    }

    public static int getVolume() {
        return volume;
    }

    private static void startMusic() {
        stopMusic();
        // soundFailed is never cleared: after one failure, music stays off for the rest of the
        // run.
        if (soundFailed || volume <= 0 || musicPaths == null || musicIndex < 0
                || musicIndex >= musicPaths.length
                || (instance != null && instance.menuShown)) {
            return;
        }
        InputStream in = null;
        try {
            in = musicPaths[musicIndex].getClass().getResourceAsStream(musicPaths[musicIndex]);
            if (in == null) {
                return;
            }
            Player p = Manager.createPlayer(in, "audio/midi");
            p.realize();
            p.prefetch();
            // -1 loops without end.
            p.setLoopCount(-1);
            applyVolume(p);
            p.start();
            player = p;
        } catch (Exception e) {
            // MediaException / IOException, or no MIDI synthesizer: go on silent
            System.out.println("music off: " + e);
            soundFailed = true;
            player = null;
            try {
                in.close();
            } catch (IOException x) {
            }
        }
    }

    private static void applyVolume(Player p) {
        VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
        if (vc != null) {
            vc.setLevel(volume);
        }
    }

    private static void stopMusic() {
        Player p = player;
        // The field is cleared first, so no player stays recorded even if stop fails.
        player = null;
        if (p != null) {
            try {
                p.stop();
            } catch (Exception e) {
            }
            p.close();
        }
    }

    // ---------- 主循环 ----------

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            try {
                step();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            canvas.repaint();
            canvas.serviceRepaints();
            long wait = frameMillis - (System.currentTimeMillis() - start);
            try {
                // Sleeps at least 1 ms even after an overrun frame, so other threads get to run.
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    private void step() {
        synchronized (lock) {
            // Switching before input means queued events go to the new screen.
            if (nextScreen != null) {
                switchScreen();
            }
            int[] ev = new int[3];
            while (pollEvent(ev)) {
                if (menuShown) {
                    menuInput(ev[0], ev[1], ev[2]);
                } else if (screen != null) {
                    if (ev[0] < EVENT_POINTER) {
                        screen.dispatchKeyEvent(ev[0], ev[1]);
                    } else {
                        screen.dispatchPointer(ev[0] - EVENT_POINTER, ev[1], ev[2]);
                    }
                }
                // Draining stops once a switch is requested. The rest of the queue reaches the new
                // screen next frame.
                if (nextScreen != null) {
                    break;
                }
            }
            // frameCount only advances while the menu is closed, so animations keyed to it pause.
            if (screen != null && !menuShown) {
                screen.tick();
                frameCount++;
            }
        }
    }

    private void switchScreen() {
        LayeredScene old = screen;
        LayeredScene s = nextScreen;
        nextScreen = null;
        // The old screen exits before the new one is set up. The new screen gets its state, bounds
        // and buffer before onEnter.
        if (old != null) {
            old.onExit();
        }
        s.initState();
        s.setBounds(0, 0, screenWidth, screenHeight);
        s.resizeBuffer(screenWidth, screenHeight);
        screen = s;
        s.onEnter();
    }

    private void postEvent(int type, int a, int b) {
        synchronized (events) {
            if (eventCount * 3 >= events.length) {
                return;
            }
            // Ring indexing: with head 63 and count 1, the next slot is (64*3) % 192 = 0.
            int i = ((eventHead + eventCount) * 3) % events.length;
            events[i] = type;
            events[i + 1] = a;
            events[i + 2] = b;
            eventCount++;
        }
    }

    private boolean pollEvent(int[] out) {
        synchronized (events) {
            if (eventCount == 0) {
                return false;
            }
            int i = eventHead * 3;
            out[0] = events[i];
            out[1] = events[i + 1];
            out[2] = events[i + 2];
            eventHead = (eventHead + 1) % (events.length / 3);
            eventCount--;
            return true;
        }
    }

    // 系统菜单输入：上下选择，确定/左软键执行，右软键继续游戏
    private void menuInput(int type, int a, int b) {
        int n = menuLabels.length;
        if (type == EVENT_KEY_DOWN) {
            if ((a & KEY_UP) != 0) {
                // Adding n - 1 wraps upward, so from 0 the cursor goes to n - 1.
                menuIndex = (menuIndex + n - 1) % n;
            } else if ((a & KEY_DOWN) != 0) {
                menuIndex = (menuIndex + 1) % n;
            } else if ((a & KEY_FIRE) != 0 || a == KEY_LSK) {
                chooseMenu(menuIndex);
            } else if (a == KEY_RSK) {
                closeMenu();
            }
        } else if (type == EVENT_POINTER) {
            // Only presses choose an item. Rows are centred vertically with the same geometry as
            // paintMenu, and x is not checked.
            int top = (screenHeight - n * MENU_ITEM_HEIGHT) >> 1;
            if (b >= top && b < top + n * MENU_ITEM_HEIGHT) {
                menuIndex = (b - top) / MENU_ITEM_HEIGHT;
                chooseMenu(menuIndex);
            }
        }
    }

    private void chooseMenu(int i) {
        if (screen != null) {
            screen.onCommand(menuLabels[i], i);
        }
    }

    // ---------- GameCanvasView 回调 ----------

    void onKeyDown(int mask) {
        heldKeys |= mask;
        postEvent(EVENT_KEY_DOWN, mask, 0);
    }

    void onKeyUp(int mask) {
        heldKeys &= ~mask;
        postEvent(EVENT_KEY_UP, mask, 0);
    }

    void onPointerPressed(int x, int y) {
        postEvent(EVENT_POINTER, x, y);
    }

    void onPointerReleased(int x, int y) {
        postEvent(EVENT_POINTER + 1, x, y);
    }

    void onPointerDragged(int x, int y) {
        postEvent(EVENT_POINTER + 2, x, y);
    }

    void onShowNotify() {
        // Held keys are cleared on show and hide, so a key released while hidden does not stick.
        heldKeys = 0;
    }

    void onHideNotify() {
        heldKeys = 0;
        showMenu();
    }

    boolean isSoftKeyLeft(int keyCode) {
        // Only -6 and -7 count as soft keys.
        return keyCode == -6;
    }

    boolean isSoftKeyRight(int keyCode) {
        return keyCode == -7;
    }

    void render(Graphics g) {
        // Painting shares the step lock, so a screen switch or tick never happens mid-paint.
        synchronized (lock) {
            try {
                if (screen != null) {
                    screen.paint(new OffsetGraphics(g));
                } else {
                    g.setColor(0);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                }
                if (menuShown) {
                    paintMenu(g);
                }
                if (showDebug) {
                    g.setColor(0xffff00);
                    g.drawString(frameCount + " " + (Runtime.getRuntime().freeMemory() >> 10) + "K",
                            0, 0, Graphics.TOP | Graphics.LEFT);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void paintMenu(Graphics g) {
        int n = menuLabels.length;
        int w = screenWidth * 2 / 3;
        int x = (screenWidth - w) >> 1;
        int top = (screenHeight - n * MENU_ITEM_HEIGHT) >> 1;
        // The clip is reset before drawing the menu, since the screen's paint may have narrowed
        // it.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(0x202040);
        g.fillRect(x - 4, top - 4, w + 8, n * MENU_ITEM_HEIGHT + 8);
        g.setColor(0xffffff);
        g.drawRect(x - 4, top - 4, w + 7, n * MENU_ITEM_HEIGHT + 7);
        for (int i = 0; i < n; i++) {
            int y = top + i * MENU_ITEM_HEIGHT;
            if (i == menuIndex) {
                g.setColor(0xffcc00);
                g.fillRect(x, y + 1, w, MENU_ITEM_HEIGHT - 2);
                g.setColor(0x000000);
            } else {
                g.setColor(0xffffff);
            }
            g.drawString(menuLabels[i], screenWidth >> 1, y + (MENU_ITEM_HEIGHT >> 1) + 6,
                    Graphics.BASELINE | Graphics.HCENTER);
        }
    }
}
