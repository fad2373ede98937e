/*
 * Requests the player's profile from the mbox client as soon as the form is built. It paints one
 * of four states: a connection error with the wrapped server message, the profile fields and win
 * record, a data-failure message, or centred waiting text. onResult, called back through
 * InfoListener, sets requestFailed or loaded and stores the UserInfo. paintContent reads those
 * flags and checks requestFailed first. The back label in the bottom-right corner is painted in
 * every state.
 */
package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;
import com.tencent.mbox.cp.UserInfo;

import game.soullight.SoulLight;

/**
 * Displays user information from the CP server.
 */
public final class PlayerInfoForm extends ScrollPanel implements InfoListener
{

    private MBoxClient client;
    private boolean loaded;
    private boolean requestFailed;
    private UserInfo userInfo;
    private String[] messageLines;
    /**
     * Indexed by userInfo.sex, so only 0, 1 and 2 are valid; any other value throws
     * ArrayIndexOutOfBoundsException while painting.
     */
    private static final String[] GENDER_NAMES = {"未知", "男", "女"};

    static
    {
        String[] challengeStates = {"未挑战", "挑战中"};
    }

    public PlayerInfoForm(Scene scene)
    {
        super(null);
        // The form registers itself as the listener, so the reply to request 1001 arrives in
        // onResult.
        client = SoulLight.createClient(this);
        client.sendRequest(1001);
    }

    protected final void paintContent(OffsetGraphics graphics)
    {
        if (requestFailed)
        {
            // The line step is the font height plus 2 px of spacing.
            int lineHeight = OffsetGraphics.getDefaultFont().getHeight() + 2;
            graphics.setColor(0xffffff);
            graphics.drawText("连接错误", 8, 8, 20);
            int textY = 8 + lineHeight;
            if (messageLines != null)
            {
                for (int i = 0; i < messageLines.length; i++)
                {
                    graphics.drawText(messageLines[i], 8, textY, 20);
                    textY += lineHeight;
                }
            }
        }
        else if (loaded)
        {
            if (userInfo != null)
            {
                int lineHeight = OffsetGraphics.getDefaultFont().getHeight() + 2;
                graphics.setColor(0xffffff);
                int y = 10;
                graphics.drawText("昵称: " + userInfo.nickName, 10, y, 20);
                y += lineHeight;
                graphics.drawText("性别: " + GENDER_NAMES[userInfo.sex], 10, y, 20);
                y += lineHeight;
                graphics.drawText("年龄: " + userInfo.age, 10, y, 20);
                y += lineHeight;
                graphics.drawText("综合得分: " + userInfo.score, 10, y, 20);
                y += lineHeight;
                // With no games played a no-record line is shown instead, which also keeps the
                // win-rate division below from dividing by zero.
                if (userInfo.wins + userInfo.losses <= 0)
                {
                    graphics.drawText("无挑战记录", 10, y, 20);
                }
                else
                {
                    graphics.drawText("胜场: " + userInfo.wins + "次", 10, y, 20);
                    y += lineHeight;
                    graphics.drawText("负场: " + userInfo.losses + "次", 10, y, 20);
                    y += lineHeight;
                    // Integer percentage, rounded down: 2 wins and 1 loss give 200 / 3 = 66%.
                    graphics.drawText("胜率: " + (userInfo.wins * 100) / (userInfo.wins + userInfo.losses) + "%", 10, y, 20);
                }
                UiRenderer.drawArrow(graphics, 0, getWidth() - 4, getHeight() >> 1, 3, 2);
            }
            else
            {
                int lineHeight = OffsetGraphics.getDefaultFont().getHeight() + 2;
                graphics.setColor(0xffffff);
                int y = 10;
                graphics.drawText("获取数据失败", 8, y, 20);
                y += lineHeight;
                if (messageLines != null)
                {
                    for (int i = 0; i < messageLines.length; i++)
                    {
                        graphics.drawText(messageLines[i], 8, y, 20);
                        y += lineHeight;
                    }
                }
            }
        }
        else
        {
            UiRenderer.drawColoredText(graphics, "连接中..", getWidth() >> 1, getHeight() >> 1, 17);
        }
        graphics.setColor(0xffffff);
        graphics.drawText("返回", getWidth() - 6, getHeight() - 6, 40);
    }

    public final void onResult(int requestCode, ResponseInfo responseInfo)
    {
        // The message is wrapped on every reply, to the width minus 16, so the text fits between 8
        // px margins.
        messageLines = MathUtil.wrapText(responseInfo.getMessage(), OffsetGraphics.getDefaultFont(), getWidth() - 16);
        // A nonzero code marks the form failed whatever the request was. A success for any request
        // code other than 7 changes no flag, so the waiting text stays.
        if (responseInfo.getCode() != 0)
        {
            requestFailed = true;
        }
        else if (requestCode == 7)
        {
            loaded = true;
            userInfo = client.getUserInfo();
        }
    }
}
