/*
 * Shows one recommended entry at a time on a full-screen canvas, taking titles, descriptions and
 * images from static arrays that are set before it is drawn. The constructor makes the screen
 * current at once. Left and right cycle the static selectedIndex, and the left soft key or FIRE
 * asks the listener to open the entry. The right soft key goes back through the listener, using
 * onExit for group 1 and onBack otherwise, or goes straight to the previous screen when there is
 * no listener.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 精彩推荐（其他游戏推荐界面，构造时即显示）
public final class PromoScreen extends Canvas {
    /**
     * Static, so the choice carries over to the next screen; the constructor resets it to 0 when
     * out of range.
     */
    public static int selectedIndex; // 当前选中的推荐项

    /**
     * The three arrays are matched by index; paint checks images and descriptions against their
     * own lengths, so those may be shorter than titles.
     */
    private static String[] titles = new String[0]; // 标题
    private static String[] descriptions = new String[0]; // 介绍
    private static Image[] images = new Image[0]; // 图片

    private final Display display;
    private final Displayable previous; // 进入前的界面
    private final int width;
    private final int height;
    private final int group; // 0 = 更多游戏（标题右软键），1 = 退出时的推荐（标题第 7 项）
    private final PromoListener listener;

    public static void setTitles(String[] s) {
        titles = s;
    }

    public static void setDescriptions(String[] s) {
        descriptions = s;
    }

    public static void setImages(Image[] imgs) {
        images = imgs;
    }

    // flag1/flag2: 未使用的显示选项（唯一调用处都为 false）
    public PromoScreen(Display display, Displayable previous, int w, int h, int group,
            boolean flag1, boolean flag2, PromoListener listener) {
        this.display = display;
        this.previous = previous;
        this.width = w;
        this.height = h;
        this.group = group;
        this.listener = listener;
        setFullScreenMode(true);
        // With no titles this still yields 0, and paint then draws only the header and soft key
        // labels.
        if (selectedIndex < 0 || selectedIndex >= titles.length) {
            selectedIndex = 0;
        }
        display.setCurrent(this);
    }

    protected void keyPressed(int keyCode) {
        int count = titles.length;
        // Soft keys are tested by raw code before getGameAction, so they never turn into game
        // actions.
        if (keyCode == -6) { // 左软键：进入
            openLink();
            return;
        }
        if (keyCode == -7) { // 右软键：返回/退出
            leave();
            return;
        }
        int action = 0;
        try {
            // If getGameAction throws, action stays 0, which matches no case.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        switch (action) {
            case LEFT:
                if (count > 0) {
                    // Wraps around: with 3 entries, LEFT from 0 gives (0 + 3 - 1) % 3 = 2.
                    selectedIndex = (selectedIndex + count - 1) % count;
                    repaint();
                }
                break;
            case RIGHT:
                if (count > 0) {
                    selectedIndex = (selectedIndex + 1) % count;
                    repaint();
                }
                break;
            case FIRE:
                openLink();
                break;
        }
    }

    private void openLink() {
        // Nothing happens without a listener or with no entries.
        if (listener != null && titles.length > 0) {
            listener.onOpenLink();
        }
    }

    private void leave() {
        if (listener == null) {
            display.setCurrent(previous);
        } else if (group == 1) {
            listener.onExit();
        } else {
            listener.onBack();
        }
    }

    protected void paint(Graphics g) {
        Font font = Font.getFont(0, 0, 8);
        int fh = font.getHeight();
        g.setFont(font);
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(0xffcc00);
        g.drawString("精彩推荐", width >> 1, 2, Graphics.TOP | Graphics.HCENTER);
        int y = fh + 6;
        int count = titles.length;
        if (count > 0) {
            int i = selectedIndex;
            g.setColor(0xffffff);
            g.drawString((count > 1 ? "< " : "") + titles[i] + (count > 1 ? " >" : ""),
                    width >> 1, y, Graphics.TOP | Graphics.HCENTER);
            y += fh + 4;
            if (i < images.length && images[i] != null) {
                g.drawImage(images[i], width >> 1, y, Graphics.TOP | Graphics.HCENTER);
                y += images[i].getHeight() + 4;
            }
            if (i < descriptions.length && descriptions[i] != null) {
                g.setColor(0xcccccc);
                // Text stops above height - fh - 4, leaving the bottom row to the counter and soft
                // key labels.
                drawWrapped(g, font, descriptions[i], 4, y, width - 8, height - fh - 4);
            }
            g.setColor(0xffffff);
            g.drawString((i + 1) + "/" + count, width >> 1, height - 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
        g.setColor(0xffffff);
        g.drawString("进入", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(group == 1 ? "退出" : "返回", width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    // 按宽度逐字换行绘制，超过 bottom 时停止
    private static void drawWrapped(Graphics g, Font font, String s, int x, int y, int w, int bottom) {
        int fh = font.getHeight();
        int start = 0;
        int lineW = 0;
        for (int i = 0; i < s.length(); i++) {
            int cw = font.charWidth(s.charAt(i));
            // A line breaks before the character that would pass w, but never while the line is
            // empty, so a character wider than w gets a line of its own; with w = 20 and 8 pixel
            // characters, "abcd" draws as "ab" and "cd".
            if (lineW + cw > w && i > start) {
                // Drawing stops at the first line that would cross bottom, and the rest of the
                // text is dropped.
                if (y + fh > bottom) {
                    return;
                }
                g.drawString(s.substring(start, i), x, y, Graphics.TOP | Graphics.LEFT);
                y += fh;
                start = i;
                lineW = 0;
            }
            lineW += cw;
        }
        if (start < s.length() && y + fh <= bottom) {
            g.drawString(s.substring(start), x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
