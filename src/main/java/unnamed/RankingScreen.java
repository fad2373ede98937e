/*
 * Shows four leaderboard tabs loaded through the ranking client, which calls onResult when a
 * request completes. selectTab sends a request only when the tab changes, and onResult stores the
 * player list or an error. paintContent then draws the tabs and either the list or the error from
 * that state. selectedIndex −1 means the cursor is on the tab row: left and right change tabs only
 * then, while up and down move through the players, with moving down allowed only in socialMode.
 * Key 32 opens a duel with the selected player in socialMode and a challenge page otherwise.
 */
package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.ResponseInfo;

import game.soullight.SoulLight;

public final class RankingScreen extends ScrollPanel implements InfoListener {
    /**
     * Request type sent for each tab, in the same order as rankLabels.
     */
    private static final int[] rankTypes = new int[]{3, 1, 2, 4};
    private static final String[] rankLabels = new String[]{"相近", "好友", "仇家", "高手"};
    private static final String[] columnLabels = new String[]{"昵称", "积分"};
    /**
     * Holds −1 until onEnter selects tab 0, so that first call always counts as a change and sends
     * a request.
     */
    private int selectedTab = -1;
    private int selectedIndex = -1;
    private boolean loadFailed;
    /**
     * Set only by a successful result of request type 9; cleared on failure but kept while a new
     * tab loads.
     */
    private PlayerInfo[] players;
    private boolean socialMode;
    private String[] errorLines;
    private MBoxClient client;

    public RankingScreen(Scene parent, boolean socialMode) {
        super(null);
        this.socialMode = socialMode;
        this.client = SoulLight.createClient(this);
    }

    private void selectTab(int tab) {
        boolean changed = this.selectedTab != tab;
        this.selectedTab = tab;
        if (changed) {
            this.client.requestRankList(rankTypes[tab], 10, this.socialMode ? 1 : 0);
        }

    }

    protected final void onEnter() {
        this.selectTab(0);
    }

    protected final boolean onKeyPress(int type, int key) {
        if (type == 0) {
            switch (key) {
                case 1:
                case 2048:
                    if (this.players != null) {
                        // Moving up from the first player, or with none selected, returns the
                        // cursor to the tab row.
                        if (this.selectedIndex <= 0) {
                            this.selectedIndex = -1;
                        } else {
                            --this.selectedIndex;
                        }
                    }
                    break;
                case 2:
                case 131072:
                    if (this.players != null && this.socialMode) {
                        if (this.selectedIndex == -1) {
                            this.selectedIndex = 0;
                        } else if (this.selectedIndex < this.players.length - 1) {
                            ++this.selectedIndex;
                        }
                    }
                    break;
                case 4:
                case 8192:
                    if (this.selectedIndex == -1 && this.selectedTab > 0) {
                        this.selectTab(this.selectedTab - 1);
                    }
                    break;
                case 8:
                case 32768:
                    if (this.selectedIndex == -1 && this.selectedTab < rankLabels.length - 1) {
                        this.selectTab(this.selectedTab + 1);
                    }
                    break;
                case 32:
                    // Without a selected player in socialMode, a challenge page opens through a
                    // new client instead; the bottom-left label in paintContent follows the same
                    // test.
                    if (!this.socialMode || this.players == null || this.players.length <= 0 || this.selectedIndex < 0) {
                        SoulLight.createClient(null).openPage(2, 10);
                        return super.onKeyPress(type, key);
                    }
                    Config.getScreen().addChild(new DuelScene(null, this.players[this.selectedIndex]));
                    break;
                default:
                    return super.onKeyPress(type, key);
            }
        }

        return super.onKeyPress(type, key);
    }

    protected final void paintContent(OffsetGraphics g) {
        // Tab slots split the inner width into five, and labels start one slot in; e.g. a width of
        // 240 gives slots of 44, with labels at 54, 98, 142 and 186.
        int tabWidth = (this.getWidth() - 20) / (rankLabels.length + 1);
        UiRenderer.drawTitlePane(g, 10, 10, this.getWidth() - 20, 20);
        int tabX = tabWidth + 10;
        int y = 25;

        for (int i = 0; i < rankLabels.length; ++i) {
            UiRenderer.drawColoredText(g, rankLabels[i], tabX, 25, 3);
            if (this.selectedIndex < 0 && i == this.selectedTab) {
                UiRenderer.drawCursorFrame(g, tabX, 25, 24, 15);
            }

            tabX += tabWidth;
        }

        if (this.loadFailed) {
            int lineHeight = OffsetGraphics.getDefaultFont().getHeight() + 2;
            g.setColor(16777215);
            g.drawText("连接错误", 8, 48, 20);
            int lineY = lineHeight + 48;
            if (this.errorLines != null) {
                for (int i = 0; i < this.errorLines.length; ++i) {
                    g.drawText(this.errorLines[i], 8, lineY, 20);
                    lineY += lineHeight;
                }
            }
        } else if (this.players == null) {
            UiRenderer.drawColoredText(g, "更新中..请稍候", this.getWidth() >> 1, this.getHeight() >> 1, 3);
        } else {
            int columnX = 16;
            // Column headings are drawn at y 41 and the first player row at 65; each later row is
            // one font height plus 2 lower.
            y += 16;

            for (int i = 0; i < columnLabels.length; ++i) {
                UiRenderer.drawColoredText(g, columnLabels[i], columnX, 41, 20);
                columnX += 96;
            }

            g.setColor(16777215);
            y += 24;

            for (int i = 0; i < this.players.length; ++i) {
                g.drawText(this.players[i].nickName, 16, y, 20);
                g.drawText(String.valueOf(this.players[i].score), 112, y, 20);
                if (i == this.selectedIndex) {
                    UiRenderer.drawCursorFrame(g, this.getWidth() >> 1, y + (OffsetGraphics.getDefaultFont().getHeight() >> 1), this.getWidth() - 8 >> 1, 12);
                }

                y += OffsetGraphics.getDefaultFont().getHeight() + 2;
            }
        }

        g.setColor(16777215);
        g.drawText("返回", this.getWidth() - 4, this.getHeight() - 4, 40);
        if (this.socialMode && this.players != null && this.players.length > 0 && this.selectedIndex >= 0) {
            g.setColor(16777215);
            g.drawText("详细", 4, this.getHeight() - 4, 36);
        } else {
            UiRenderer.drawColoredText(g, "挑战中心", 4, this.getHeight() - 4, 36);
        }

    }

    public final void onResult(int requestType, ResponseInfo info) {
        // The message is wrapped on every result, success included, though it is drawn only when
        // loadFailed is set.
        this.errorLines = MathUtil.wrapText(info.getMessage(), OffsetGraphics.getDefaultFont(), this.getWidth() - 16);
        if (info.getCode() == 0) {
            this.loadFailed = false;
            if (requestType == 9) {
                this.players = this.client.getPlayers();
            }
        } else {
            this.players = null;
            this.loadFailed = true;
        }
    }
}
