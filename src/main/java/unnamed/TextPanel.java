/*
 * Wraps text to the screen width minus 16 and paints the lines in one color, with getContentHeight
 * matching that layout.
 */
package unnamed;

// 文本面板
public final class TextPanel
extends ListPanel {
    private String[] lines; // 文本
    private int lineColor; // 文本颜色

    public TextPanel(GameItem owner, String text, int lineColor) {
        super(owner);
        this.lines = MathUtil.wrapText(text, OffsetGraphics.getDefaultFont(), Config.getScreenWidth() - 16);
        this.lineColor = lineColor;
    }

    public final int getContentHeight() {
        // Two pixels of padding at each end: for example, 3 lines at font height 12 give 3*12+4 =
        // 40.
        return lines.length * OffsetGraphics.getDefaultFont().getHeight() + 4;
    }

    public final void paintContent(OffsetGraphics g) {
        g.setColor(lineColor);

        // Starts at 2, the top padding counted in getContentHeight.
        int y = 2;

        for (int i = 0; i < lines.length; ++i) {
            g.drawText(lines[i], 0, y, 20);

            y += OffsetGraphics.getDefaultFont().getHeight();
        }
    }
}
