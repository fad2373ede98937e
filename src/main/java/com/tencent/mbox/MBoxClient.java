package com.tencent.mbox;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.UserInfo;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The game's entry to the QQ community (MBox): community pages, rank lists, user info and score upload.
 * The server address is the app property "MBox-Server" (default ServerConfig.serverAddress).
 */
public final class MBoxClient {

    /** true while the community pages are shown; false for the game's data requests. */
    static boolean online;
    /** Login state (_uid, _sid, _a8) and other server vars; kept for every client of the run. */
    static Hashtable params = new Hashtable();
    Display display;
    Displayable previousScreen;
    private ServerSession session;
    private LoginScreen loginScreen;
    private ProgressScreen progressScreen;

    /**
     * width, height, soft key codes, game/channel ids and extra info were for the original SDK's own canvas UI;
     * the community pages here are lcdui Forms and need none of them.
     */
    public MBoxClient(MIDlet midlet, Display display, Displayable current, InfoListener listener,
            int width, int height, int leftSoftKey, int rightSoftKey, int gameId, int channelId, String extra) {
        // With no MIDlet, or a blank "MBox-Server" property, ServerConfig.serverAddress keeps its
        // default.
        String server = midlet != null ? midlet.getAppProperty("MBox-Server") : null;
        if (server != null && server.trim().length() > 0) {
            server = server.trim();
            // A set address always ends in "/": "host/m" becomes "host/m/", while "host/m/" is
            // kept as it is.
            ServerConfig.serverAddress = server.endsWith("/") ? server : server + "/";
        }
        this.display = display;
        previousScreen = current;
        // One session per client. The listener is attached right after construction, so results
        // reach the game's InfoListener.
        session = new ServerSession(this);
        session.listener = listener;
    }

    /** Opens a community page (10 = index.m). */
    public final void openPage(int connType, int page) {
        // The flag is set before each request, so it always matches the kind of the latest call:
        // pages set it true, data requests false.
        online = true;
        session.sendRequest(page);
    }

    /** Rank list: type 1 friends, 2 rivals, 3 similar score, 4 experts; answer id 9. */
    public final void requestRankList(int type, int size, int withDataValue) {
        online = false;
        session.requestFeedInfo(type, size, withDataValue);
    }

    /** Data request by number (1001 = user info, answer id 7). */
    public final void sendRequest(int requestType) {
        online = false;
        session.sendRequest(requestType);
    }

    public final UserInfo getUserInfo() {
        return session.getUserInfo();
    }

    public final PlayerInfo[] getPlayers() {
        return session.getPlayers();
    }

    /** Score upload; winner 0 = no duel, 1 = player won, 2 = opponent won; answer id 3. */
    public final void uploadScore(int score, String oppUin, int oppScore, int winner, String dataKey, String dataValue, String extInfo) {
        online = false;
        session.submitScore(score, oppUin, oppScore, winner, dataKey, dataValue, extInfo);
    }

    /**
     * Created on first use, then the same screen is reused for the life of this client.
     */
    final LoginScreen getLoginScreen() {
        if (loginScreen == null) {
            loginScreen = new LoginScreen(this);
        }
        return loginScreen;
    }

    final ProgressScreen getProgressScreen() {
        if (progressScreen == null) {
            progressScreen = new ProgressScreen(this, session);
        }
        return progressScreen;
    }

    /** Back to the community home page. */
    final void showHome() {
        online = true;
        // 10 is the same page number openPage uses for index.m.
        session.sendRequest(10);
    }
}
