/*
 * Shows each of two heroes' three score parts and their sum, and uploads that sum through a
 * SoulLight client that answers onResult as this InfoListener. screenState drives both painting
 * and keys: 0 shows the breakdown with an upload softkey, 1 shows the server's reply with a link
 * to a community page, and 2 shows a connection error. The state changes only in onResult, on a
 * type 3 response.
 */
package unnamed;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

import game.soullight.SoulLight;

/**
 * 积分上传界面
 * 显示两位主角的积分明细, 并上传总积分
 */
public class ScoreResultScreen extends ScrollPanel implements InfoListener {
    private static final String[] scoreLabels = {"属性得分", "装备得分", "关卡得分"};

    private static final String[] heroScoreLabels = {"男主角得分", "女主角得分"};

    private int screenState;

    /**
     * Runs after the ScrollPanel constructor returns, so getWidth() here is whatever that
     * constructor set; lines are wrapped 16 pixels narrower than the panel.
     */
    private String[] shareHintLines = MathUtil.wrapText("点击免费上传即可保存至社区并与其他QQ玩家分享", OffsetGraphics.getDefaultFont(), this.getWidth() - 16);

    private String playerComment;

    public ScoreResultScreen(Scene parent) {
        this(parent, "");
    }

    public ScoreResultScreen(Scene parent, String comment) {
        super(parent);
        this.playerComment = comment;
        // Stats are recalculated before any score is read for display or upload.
        SaveManager.getHero().recalculate(false);
    }

    protected final boolean onKeyPress(int type, int key) {
        switch (type) {
            case 0:
                switch (key) {
                    // The same key uploads in state 0 and opens the community page in state 1, and
                    // does nothing in state 2; key 64 closes the screen in any state, and the
                    // method always returns false.
                    case 32:
                        if (this.screenState == 0) {
                            this.uploadScore();
                        } else if (this.screenState == 1) {
                            SoulLight.createClient(null).openPage(2, 10);
                        }
                        break;

                    case 64:
                        this.markFinished();
                }
        }

        return false;
    }

    public void uploadScore() {
        // The total adds the first three entries of both slots, so {10, 20, 30} and {5, 5, 5} give
        // 75; the two slot names are joined, and a null comment is sent as an empty string.
        int[] slotA = SaveManager.getSlotStats(0);
        int[] slotB = SaveManager.getSlotStats(1);
        int total = 0;
        total += slotA[0] + slotA[1] + slotA[2] + slotB[0] + slotB[1] + slotB[2];
        SoulLight
                .createClient(this)
                .uploadScore(total, "", 0, 0, "DATA",
                        SaveManager.getSlotName(0) + SaveManager.getSlotName(1),
                        this.playerComment == null ? "" : this.playerComment);
    }

    protected final void paintContent(OffsetGraphics g) {
        int w = this.getWidth();
        switch (this.screenState) {
            case 0: {
                int y = 10;
                int lineHeight = OffsetGraphics.getDefaultFont().getHeight() + 2;
                int[][] stats = SaveManager.getAllStats();

                // total first serves as the hero index for the two blocks and is then reused for
                // the grand total.
                int total;
                for (total = 0; total < 2; ++total) {
                    UiRenderer.drawColoredText(g, heroScoreLabels[total], 10, y, 20);
                    y += lineHeight;
                    g.setColor(0xffffff);

                    for (int i = 0; i < scoreLabels.length; ++i) {
                        g.drawText(scoreLabels[i] + ": " + stats[total][i], 10, y, 20);
                        y += lineHeight;
                    }
                }

                total = stats[0][0] + stats[0][1] + stats[0][2] + stats[1][0] + stats[1][1] + stats[1][2];
                UiRenderer.drawColoredText(g, "总积分: " + total, 10, y, 20);
                y += lineHeight;

                g.setColor(0xff0000);
                int i = 0;

                while (i < this.shareHintLines.length) {
                    g.drawText(this.shareHintLines[i], 10, y, 20);
                    y += lineHeight;
                    ++i;
                }

                UiRenderer.drawColoredText(g, "免费上传", 4, this.getHeight() - 4, 36);
                g.setColor(0xffffff);
                g.drawText("\u8fd4\u56de", this.getWidth() - 4, this.getHeight() - 4, 40);
                break;
            }

            case 1: {
                int totalHeight = this.shareHintLines.length * OffsetGraphics.getDefaultFont().getHeight();
                // Minus binds before the shift, so this is (height - text height) / 2; three
                // 16-pixel lines on a 200-pixel panel start at 76.
                int startY = this.getHeight() - totalHeight >> 1;
                g.setColor(0xffffff);

                for (int i = 0; i < this.shareHintLines.length; ++i) {
                    g.drawText(this.shareHintLines[i], 8, startY, 20);
                    startY += OffsetGraphics.getDefaultFont().getHeight();
                }

                UiRenderer.drawColoredText(g, "挑战中心", 4, this.getHeight() - 4, 36);
                g.setColor(0xffffff);
                g.drawText("\u8fd4\u56de", this.getWidth() - 4, this.getHeight() - 4, 40);
                break;
            }

            case 2:
                UiRenderer.drawColoredText(g, "连接出错", w >> 1, this.getHeight() >> 1, 17);
        }
    }

    public final void onResult(int requestType, ResponseInfo resp) {
        // Other request types are ignored; a non-zero code moves to the error state, and success
        // replaces the hint text with the server message.
        if (requestType == 3) {
            if (resp.getCode() == 0) {
                this.shareHintLines = MathUtil.wrapText(resp.getMessage(), OffsetGraphics.getDefaultFont(), this.getWidth() - 16);
                this.screenState = 1;
                return;
            }
            this.screenState = 2;
        }
    }
}
