package unnamed;

// 文本面板
public final class TextPanel
extends ListPanel {
    private String[] lines; // 文本
    private int lineColor; // 文本颜色

    public TextPanel(GameItem owner, String text, int lineColor) {
        super(owner);
        this.lines = Rand.wrapText(text, Graphics2.getDefaultFont(), Director.getWidth() - 16);
        this.lineColor = lineColor;
    }

    public final int getHeight() {
        return lines.length * Graphics2.getDefaultFont().getHeight() + 4;
    }

    public final void drawItems(Graphics2 g) {
        g.setColor(lineColor);

        int y = 2;

        for (int i = 0; i < lines.length; ++i) {
            g.drawText(lines[i], 0, y, 20);

            y += Graphics2.getDefaultFont().getHeight();
        }
    }
}
