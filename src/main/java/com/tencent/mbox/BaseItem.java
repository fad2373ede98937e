/*
 * Holds one page item's type, focusability, list index, size, position and pressed or focused
 * state, with shared RGB colours for focused, selected and normal drawing.
 */
package com.tencent.mbox;

/** A positioned item of a community page; TYPE_NAMES are the item types of a server response. */
public class BaseItem {
    public static String[] TYPE_NAMES = {
        "title", "line", "text", "var", "end", "image", "input", "result", "button", "progress", "push", "data"
    };
    public static int colorFocus = 0xffcc00;
    public static int colorSelected = 0x0000ff;
    public static int colorNormal = 0x000000;

    protected byte type;
    protected boolean canFocus;
    protected int index;
    public int width;
    public int height;
    public int x;
    public int y;
    public int baseX;
    public int baseY;
    public int offsetY;
    public int state;
    public boolean focused;

    /**
     * Both baseY and y start at the given row, so baseY keeps the starting position while y may
     * later move.
     */
    public BaseItem(byte type, int y, boolean canFocus, int index) {
        this.type = type;
        this.baseY = y;
        this.y = y;
        this.canFocus = canFocus;
        this.index = index;
    }
}
