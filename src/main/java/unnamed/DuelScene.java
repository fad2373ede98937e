/*
 * Scrolling scene that previews one opponent before a duel. The constructor builds a character
 * panel from the opponent's data, sized to the view. update scrolls that panel while up or down is
 * held, and key presses switch its index or start the fight. paintContent draws the name, score,
 * panel, arrow hints and the two button labels. With no opponent no panel exists, so only the back
 * label is drawn and keys just pass to the parent.
 */
package unnamed;

import com.tencent.mbox.cp.PlayerInfo;

public final class DuelScene extends ScrollPanel {
    // 对手信息
    private PlayerInfo opponent;

    // 当前对手展示面板
    private CharacterTemplate duelPanel;

    public DuelScene(final Scene host, final PlayerInfo opponent) {
        super(null);
        this.opponent = opponent;
        if (this.opponent != null) {
            // The panel leaves a 32-pixel horizontal and 80-pixel vertical margin inside the view,
            // and it gets the opponent's nickname, uid and score so it carries them into the duel.
            this.duelPanel = new CharacterTemplate(this.opponent.dataValue, this.getViewWidth() - 32, this.getViewHeight() - 80);
            this.duelPanel.nickName = opponent.nickName;
            this.duelPanel.uid = opponent.uid;
            this.duelPanel.score = opponent.score;
        }
    }

    protected final void update() {
        super.update();
        if (this.duelPanel != null) {
            // Scrolling is polled every frame from held-key state rather than from key events, so
            // holding the key keeps scrolling until the panel reports it can go no further.
            if (this.duelPanel.canScrollUp() && Config.isUpHeld()) {
                this.duelPanel.scrollUp();
            }
            if (this.duelPanel.canScrollDown() && Config.isDownHeld()) {
                this.duelPanel.scrollDown();
            }
        }
    }

    protected final boolean onKeyPress(final int type, final int code) {
        // Only type 0 events are handled here, but every event, handled or not, is still passed to
        // the parent afterwards.
        if (type == 0) {
            switch (code) {
                case 4:
                case 8192:
                    if (this.duelPanel != null) {
                        this.duelPanel.setIndex(0);
                    }
                    break;
                case 8:
                case 32768:
                    if (this.duelPanel != null) {
                        this.duelPanel.setIndex(1);
                    }
                    break;
                case 32:
                    if (this.duelPanel != null) {
                        // Starting the duel replaces the whole screen with a new GameController
                        // built around the opponent's panel.
                        Config.setScreen(new GameController(this.duelPanel));
                    }
                    break;
            }
        }
        return super.onKeyPress(type, code);
    }

    protected final void paintContent(final OffsetGraphics g) {
        if (this.opponent != null) {
            final int fontHeight = OffsetGraphics.getDefaultFont().getHeight();
            // Text lines are stacked one font height plus 2 pixels apart from y=10. With a
            // 12-pixel font, lineHeight is 14, the score line sits at 24 and the panel at 38+8=46.
            final int lineHeight = fontHeight + 2;
            g.setColor(16777215);
            g.drawText("对手昵称: " + this.opponent.nickName, 10, 10, 20);
            final int scoreY = 10 + lineHeight;
            g.drawText("对手积分: " + this.opponent.score, 10, scoreY, 20);
            final int offsetY = scoreY + lineHeight;
            final int panelY = offsetY + 8;
            this.duelPanel.render(g, 16, panelY);
            // Vertical arrows are centred horizontally at the panel top and near the bottom edge,
            // and each is drawn only while scrolling that way is possible. A side arrow goes at
            // the right edge for index 0 and at the left edge for index 1.
            if (this.duelPanel.canScrollUp()) {
                UiRenderer.drawArrow(g, 3, this.getWidth() >> 1, panelY, 3, 2);
            }
            if (this.duelPanel.canScrollDown()) {
                UiRenderer.drawArrow(g, 1, this.getWidth() >> 1, this.getHeight() - 12, 3, 2);
            }
            if (this.duelPanel.getIndex() == 0) {
                UiRenderer.drawArrow(g, 0, this.getWidth() - 6, this.getHeight() >> 1, 3, 2);
            }
            if (this.duelPanel.getIndex() == 1) {
                UiRenderer.drawArrow(g, 2, 6, this.getHeight() >> 1, 3, 2);
            }
            UiRenderer.drawColoredText(g, "挑战", 6, this.getHeight() - 6, 36);
        }
        // The back label is drawn whether or not an opponent exists.
        g.setColor(16777215);
        g.drawText("返回", this.getWidth() - 6, this.getHeight() - 6, 40);
    }
}
