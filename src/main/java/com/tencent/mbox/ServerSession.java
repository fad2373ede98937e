/*
 * Turns batches of server response tables into screen content, shared parameters and player
 * records, builds outgoing requests through one RequestSender, and runs a waiting-progress
 * counter. dispatchResponses looks up each table's "type" in BaseItem.TYPE_NAMES. It then adds
 * widgets to the progress screen, stores variables in host.params, collects user, opponent or
 * player records in items, or decodes a result code that moves the login screen, processResponse
 * and the listener. receiveResponses sets finished and clears items for the next batch. After
 * startWait, repeated update calls advance progress until finished is set or the wait times out.
 */
package com.tencent.mbox;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.OppUserInfo;
import com.tencent.mbox.cp.PlayerInfo;
import com.tencent.mbox.cp.ResponseInfo;
import com.tencent.mbox.cp.UserInfo;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ServerSession {

    /**
     * Set once a response batch or an abort arrives; update then runs progress quickly to 100.
     */
    public boolean finished;
    public int progress;
    /**
     * 1 while waiting for a reply; update does nothing in any other state and sets it to 0 when
     * done or timed out.
     */
    public int state;
    private MBoxClient host;
    private RequestSender sender;
    /**
     * Records parsed from "id" 7 to 10 entries, read back by processResponse, usually from the
     * last element; cleared by receiveResponses.
     */
    private Vector items;
    /**
     * Player list rebuilt by processResponse, unique by uid and capped at 50.
     */
    private Vector players;
    InfoListener listener;
    /**
     * Counts ticks while progress is below 40, so progress creeps up once every 8 ticks.
     */
    private int tickCounter;
    /**
     * Unfinished ticks since startWait; over 300 the request is cancelled.
     */
    private int timeoutTicks;
    private UserInfo userInfo;

    public ServerSession(MBoxClient host) {
        this.host = host;
        items = new Vector();
        players = new Vector();
        sender = new RequestSender(host, this);
    }

    public final void connect() {
        sender.connect();
    }

    public final void disconnect() {
        sender.disconnect();
    }

    public final void cancel() {
        sender.cancel();
    }

    public final void dispatchResponses(Hashtable[] responses) {
        // Online, the progress screen (only when logged in) and the shared image list are emptied
        // before the batch rebuilds them.
        if (MBoxClient.online) {
            if (host.getLoginScreen().loggedIn) {
                host.getProgressScreen().clear();
            }
            ProgressScreen.images.removeAllElements();
        }
        for (int i = 0; i < responses.length; i++) {
            Hashtable data = responses[i];
            String type = getString(data, "type");
            // Stays -1 when "type" is missing (getString gives "") or unknown, and any index
            // without a case below is skipped.
            int typeIndex = -1;
            for (int t = 0; t < BaseItem.TYPE_NAMES.length; t++) {
                if (BaseItem.TYPE_NAMES[t].equals(type)) {
                    typeIndex = t;
                    break;
                }
            }
            switch (typeIndex) {
                case 0:
                    host.getProgressScreen().addTitle(data);
                    break;
                case 1:
                    host.getProgressScreen().addLine(data);
                    break;
                case 2:
                    host.getProgressScreen().addText(data);
                    break;
                case 3:
                    String varName = getString(data, "name");
                    // Every variable is stored in host.params, and one whose name ends in
                    // "_server" also replaces ServerConfig.serverAddress.
                    if (varName.endsWith("_server")) {
                        ServerConfig.serverAddress = getString(data, "value");
                    }
                    host.params.put(data.get("name"), data.get("value"));
                    break;
                case 4:
                    host.getProgressScreen().finish();
                    break;
                case 5:
                    String base64 = getString(data, "value");
                    // An empty value skips decoding but still adds the image item; a decode
                    // failure is printed and swallowed, so images can hold fewer entries than
                    // image items.
                    if (base64.length() > 0) {
                        try {
                            byte[] imgBytes = ResourceLoader.loadBytes(base64);
                            Image img = Image.createImage(imgBytes, 0, imgBytes.length);
                            ProgressScreen.images.addElement(img);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    host.getProgressScreen().addImage(data);
                    break;
                case 8:
                    host.getProgressScreen().addButton(data);
                    break;
                case 9:
                    ProgressScreen progressScreen = host.getProgressScreen();
                    // A missing "pixel" adds 0; once progress passes max, the screen is finished.
                    progressScreen.progress += getInt(data, "pixel", 0);
                    if (progressScreen.progress > progressScreen.max) {
                        progressScreen.finish();
                    }
                    break;
                // Posts the push request at once and returns, so later tables in this batch and
                // the trailing online checks are skipped.
                case 10:
                    ProgressScreen pushScreen = host.getProgressScreen();
                    HttpRequest request = new HttpRequest();
                    request.post = true;
                    request.url = getString(data, "href");
                    RequestField[] fields = pushScreen.parseFields(getString(data, "addField"));
                    request.setCache(getString(data, "cache"));
                    pushScreen.request = request;
                    pushScreen.sender.send(request, fields);
                    host.getProgressScreen().showMessage("\u6b63\u5728\u8fde\u63a5\u4e2d...\u8bf7\u7a0d\u540e!");
                    return;
                case 11:
                    // "id" 7 is the player's own info, 8 and 10 an opponent, 9 one ranking entry,
                    // and other ids add nothing. Discarded reads still run getInt, so a
                    // non-numeric value there throws NumberFormatException.
                    switch (getInt(data, "id", -1)) {
                        case 7:
                            UserInfo userInfo = new UserInfo();
                            getString(data, "uid");
                            userInfo.age = getInt(data, "age", 0);
                            getString(data, "dataKey");
                            getString(data, "dataValue");
                            getInt(data, "honor", 0);
                            getInt(data, "level", 0);
                            userInfo.losses = getInt(data, "lost", 0);
                            userInfo.nickName = getString(data, "nickName");
                            userInfo.score = getInt(data, "score", 0);
                            userInfo.sex = getInt(data, "sex", 0);
                            getInt(data, "status", 0);
                            userInfo.wins = getInt(data, "win", 0);
                            items.addElement(userInfo);
                            break;
                        case 8:
                        case 10:
                            OppUserInfo oppUserInfo = new OppUserInfo();
                            getString(data, "uid");
                            getInt(data, "age", 0);
                            getString(data, "dataKey");
                            getString(data, "dataValue");
                            getInt(data, "level", 0);
                            getString(data, "nickName");
                            getInt(data, "score", 0);
                            getInt(data, "sex", 0);
                            items.addElement(oppUserInfo);
                            break;
                        case 9:
                            PlayerInfo playerInfo = new PlayerInfo();
                            playerInfo.uid = getString(data, "uid");
                            getInt(data, "age", 0);
                            getString(data, "dataKey");
                            playerInfo.dataValue = getString(data, "dataValue");
                            playerInfo.nickName = getString(data, "nickName");
                            playerInfo.score = getInt(data, "score", 0);
                            getInt(data, "sex", 0);
                            getInt(data, "time", 0);
                            getInt(data, "iType", 0);
                            items.addElement(playerInfo);
                            break;
                    }
                    break;
                case 7:
                    // A result record; its code and message drive the login screen, then
                    // processResponse and the listener.
                    int resultId = getInt(data, "id", -1);
                    Hashtable resultData;
                    ResponseInfo response;
                    try {
                        String code = getString(data, "code");
                        String subCode = getString(data, "subCode");
                        String msg = getString(data, "msg");
                        // With no explicit code, subCode or msg, the fields come from "value". Its
                        // layout is a 2-byte count, then per pair a 1-byte key length, key bytes,
                        // a 2-byte value length and value bytes. Example: for key "code", the
                        // count is at 0–1, the key length at 2, "code" at 3–6, the value length at
                        // 7–8 and the value from 9.
                        if (code.length() == 0 && subCode.length() == 0 && msg.length() == 0) {
                            // "value" holds a count followed by length-prefixed key/value pairs
                            byte[] raw = getString(data, "value").getBytes("UTF-8");
                            int offset = 0;
                            int count = RequestSender.readShort(raw, 0);
                            offset += 2;
                            if (count != 0) {
                                Hashtable parsed = new Hashtable(count);
                                for (int j = 0; j < count; j++) {
                                    int keyLen = raw[offset];
                                    offset++;
                                    String key = new String(raw, offset, keyLen, "UTF-8");
                                    offset += keyLen;
                                    int valLen = RequestSender.readShort(raw, offset);
                                    offset += 2;
                                    String val = new String(raw, offset, valLen, "UTF-8");
                                    offset += valLen;
                                    parsed.put(key, val);
                                }
                                resultData = parsed;
                            } else {
                                // A zero count leaves resultData null, so the getInt below throws
                                // and the catch gives the -1/-1/"" response.
                                resultData = null;
                            }
                        } else {
                            // Explicit fields are wrapped in a table so both paths feed the same
                            // ResponseInfo construction.
                            Hashtable constructed = new Hashtable(3);
                            constructed.put("code", code);
                            constructed.put("subCode", subCode);
                            constructed.put("msg", msg);
                            resultData = constructed;
                        }
                        response = new ResponseInfo(
                                getInt(resultData, "code", -1),
                                getInt(resultData, "subCode", -1),
                                getString(resultData, "msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = new ResponseInfo(-1, -1, "");
                    }
                    switch (resultId) {
                        // Login result: code 1 returns the login screen to stage 1 and shows the
                        // message; code 2 shows home first, then the message.
                        case 1:
                            switch (response.getCode()) {
                                case 1:
                                    if (host.getLoginScreen().stage != 1) {
                                        host.getLoginScreen().setStage(1);
                                    }
                                    host.getLoginScreen().showMessage(response.getMessage());
                                    break;
                                case 2:
                                    host.showHome();
                                    host.getLoginScreen().showMessage(response.getMessage());
                                    break;
                            }
                            break;
                        case 2:
                            switch (response.getCode()) {
                                // Advances _vertifyValue cyclically from 0 to _vCInterval; with
                                // interval 3 it goes 0, 1, 2, 3, 0. Both params must hold numbers,
                                // or parseInt throws.
                                case 0:
                                    int verifyValue = Integer.parseInt((String) host.params.get("_vertifyValue"));
                                    int interval = Integer.parseInt((String) host.params.get("_vCInterval"));
                                    if (verifyValue == interval) {
                                        verifyValue = 0;
                                    } else {
                                        verifyValue += 1;
                                    }
                                    host.params.put("_vertifyValue", String.valueOf(verifyValue));
                                    host.getLoginScreen().refresh();
                                    break;
                                case 1:
                                    host.getLoginScreen().showMessage(response.getMessage());
                                    host.getLoginScreen().setStage(5);
                                    break;
                            }
                            break;
                        // Any other id: online, refresh the login screen and return to the
                        // previous screen if one is recorded; offline, disconnect.
                        default:
                            if (MBoxClient.online) {
                                host.getLoginScreen().refresh();
                                if (host.previousScreen != null) {
                                    host.display.setCurrent(host.previousScreen);
                                }
                            } else {
                                sender.disconnect();
                            }
                            break;
                    }
                    processResponse(resultId, response);
                    if (listener != null) {
                        listener.onResult(resultId, response);
                    }
                    break;
            }
        }
        // After the whole batch, online only: refresh the progress screen when logged in, and show
        // a fixed message if it ended up with no entries.
        if (MBoxClient.online) {
            if (host.getLoginScreen().loggedIn) {
                host.getProgressScreen().update();
            }
            if (host.getProgressScreen().entries.size() == 0) {
                host.getProgressScreen().showMessage("\u7f51\u7edc\u8fde\u63a5\u7e41\u5fd9, \u8bf7\u7a0d\u540e\u518d\u8bd5!");
            }
        }
    }

    /**
     * Marks the wait finished so update completes the bar, and empties items before records are
     * collected again. The batch reaches the progress screen only when online and logged in.
     */
    public final void receiveResponses(Hashtable[] responses) {
        finished = true;
        items.removeAllElements();
        if (MBoxClient.online && host.getLoginScreen().loggedIn) {
            host.getProgressScreen().addResponses(responses);
        }
    }

    /**
     * Never returns null: a missing key gives "". A non-String value throws ClassCastException,
     * and a null table throws NullPointerException.
     */
    public static String getString(Hashtable table, String key) {
        String val = (String) table.get(key);
        return val != null ? val : "";
    }

    /**
     * A missing or empty value gives defaultValue; otherwise Integer.parseInt runs and throws on
     * non-numeric text.
     */
    public static int getInt(Hashtable table, String key, int defaultValue) {
        String s = (String) table.get(key);
        if (s == null || s.length() == 0) {
            return defaultValue;
        }
        return Integer.parseInt(s);
    }

    /**
     * Call once per tick after startWait.
     */
    public final void update() {
        if (state != 1) {
            return;
        }
        if (finished) {
            // Finished: +15 per tick capped at 100. From 37 that gives 52, 67, 82, 97, 100, then
            // state 0.
            progress += 15;
            if (progress > 100) {
                progress = 100;
            }
            if (progress == 100) {
                state = 0;
            }
        } else {
            // Unfinished: progress rises on ticks 0, 8, 16 and so on until it reaches 40. The &&
            // short-circuits, so tickCounter stops counting once progress is 40.
            if (progress < 40 && tickCounter++ % 8 == 0) {
                progress++;
            }
            timeoutTicks++;
            if (timeoutTicks > 300) {
                sender.cancel();
                abortWithMessage("\u8fde\u63a5\u8d85\u65f6, \u8bf7\u91cd\u8bd5!");
                state = 0;
            }
        }
    }

    /**
     * Resets every counter so update starts a fresh wait; skipping it leaves state at its old
     * value.
     */
    public final void startWait() {
        state = 1;
        progress = 0;
        tickCounter = 0;
        finished = false;
        timeoutTicks = 0;
    }

    /**
     * Online, the message goes to the login screen; offline, the connection is dropped instead.
     * Either way, finished lets update close the bar.
     */
    public final void abortWithMessage(String message) {
        if (MBoxClient.online) {
            host.getLoginScreen().showMessage(message);
        } else {
            sender.disconnect();
        }
        finished = true;
    }

    /**
     * Maps a request code to a path relative to the server; an unlisted code leaves url unchanged.
     */
    private static void setRequestPath(HttpRequest request, int requestType) {
        switch (requestType) {
            case 1:
                request.url = "invoke/pay.m?_type=1";
                break;
            case 2:
                request.url = "invoke/pay.m?_type=2";
                break;
            case 10:
                request.url = "index.m";
                break;
            case 12:
                request.url = "scoreTop.m";
                break;
            case 16:
                request.url = "profile.m";
                break;
            case 17:
                request.url = "loginInput.m";
                break;
            case 18:
                request.url = "verify.m";
                break;
            case 20:
                request.url = "onlineList.m";
                break;
            case 100:
                request.url = "help.m";
                break;
            case 101:
                request.url = "login.m";
                break;
            case 102:
                request.url = "logout.m";
                break;
            case 1001:
                request.url = "invoke/getUserInfo.m";
                break;
            case 1002:
                request.url = "invoke/getOppUserInfo.m";
                break;
            case 1003:
                request.url = "invoke/getServTime.m";
                break;
            case 1504:
                request.url = "invoke/getFeedInfo.m?_type=0";
                break;
            case 1505:
                request.url = "invoke/getFeedInfo.m?_type=1";
                break;
            case 1506:
                request.url = "invoke/getFeedInfo.m?_type=2";
                break;
            case 1507:
                request.url = "invoke/getFeedInfo.m?_type=3";
                break;
            case 1508:
                request.url = "invoke/getFeedInfo.m?_type=4";
                break;
            case 1509:
                request.url = "invoke/joinChallenge.m";
                break;
            case 1510:
                request.url = "invoke/giveUpChallenge.m";
                break;
            case 2002:
                request.url = "invoke/getRankData.m?_type=2";
                break;
            case 2003:
                request.url = "invoke/getRankData.m?_type=1";
                break;
            case 2005:
                request.url = "invoke/getRankData.m?_type=3";
                break;
            case 2100:
                request.url = "invoke/uploadData.m";
                break;
        }
    }

    public final void sendRequest(int requestType) {
        HttpRequest request = new HttpRequest();
        setRequestPath(request, requestType);
        request.params = new Hashtable();
        String uid = (String) host.params.get("_uid");
        // For code 18 only, _uid names another params key, whose value is copied under that key.
        // For example, _uid "u1" with u1 = "x" adds u1 = "x".
        if (requestType == 18 && uid != null) {
            String uidVal = (String) host.params.get(uid);
            if (uidVal != null) {
                request.params.put(uid, uidVal);
            }
        }
        addAuthParams(request);
        sender.send(request, null);
    }

    public final void sendRequestWithFields(HttpRequest request, RequestField[] fields) {
        // An empty url is dropped without sending.
        if (request.url.length() == 0) {
            return;
        }
        sender.send(request, fields);
    }

    /**
     * Missing values become "", because Hashtable rejects null values; the three keys are always
     * present.
     */
    private void addAuthParams(HttpRequest request) {
        String uid = (String) host.params.get("_uid");
        String sid = (String) host.params.get("_sid");
        String token = (String) host.params.get("_a8");
        if (uid == null) {
            request.params.put("_uid", "");
        } else {
            request.params.put("_uid", uid);
        }
        if (sid == null) {
            request.params.put("_sid", "");
        } else {
            request.params.put("_sid", sid);
        }
        if (token == null) {
            request.params.put("_a8", "");
        } else {
            request.params.put("_a8", token);
        }
    }

    /**
     * Sends to the upload path with the auth params first; any null string argument makes
     * Hashtable.put throw.
     */
    protected final void submitScore(int score, String oppUin, int oppScore, int winner, String dataKey, String dataValue, String extra) {
        HttpRequest request = new HttpRequest();
        setRequestPath(request, 2100);
        request.params = new Hashtable();
        addAuthParams(request);
        request.params.put("_score", String.valueOf(score));
        request.params.put("_oppUin", oppUin);
        request.params.put("_oppScore", String.valueOf(oppScore));
        request.params.put("_winner", String.valueOf(winner));
        request.params.put("_dataKey", dataKey);
        request.params.put("_dataValue", dataValue);
        request.params.put("_extInfo", extra);
        sender.send(request, null);
    }

    protected final void requestFeedInfo(int feedType, int size, int withDataValue) {
        HttpRequest request = new HttpRequest();
        // feedType 0 to 4 maps to codes 1504 to 1508, so feedType 2 requests getFeedInfo with
        // _type=2.
        setRequestPath(request, feedType + 1504);
        request.params = new Hashtable();
        addAuthParams(request);
        request.params.put("_size", String.valueOf(size));
        request.params.put("_withDataValue", String.valueOf(withDataValue));
        sender.send(request, null);
    }

    /**
     * Runs after each result record with the items collected so far in this batch.
     */
    private void processResponse(int resultId, ResponseInfo info) {
        switch (resultId) {
            case 6:
                return;
            case 7:
                // userInfo becomes the last item only if it is a UserInfo; otherwise it stays
                // null.
                userInfo = null;
                if (items.size() > 0) {
                    Object last = items.elementAt(items.size() - 1);
                    if (last instanceof UserInfo) {
                        userInfo = (UserInfo) last;
                        return;
                    }
                    break;
                }
                break;
            case 8:
            case 10:
                if (items.size() > 0) {
                    Object last = items.elementAt(items.size() - 1);
                    if (last instanceof OppUserInfo) {
                        return;
                    }
                    break;
                }
                break;
            case 9:
                // Rebuilds players from every PlayerInfo in items and keeps the first entry for
                // each uid. At 50 entries the oldest is dropped, so 51 distinct players leave the
                // last 50.
                players.removeAllElements();
                for (int i = 0; items != null && i < items.size(); i++) {
                    if (items.elementAt(i) instanceof PlayerInfo) {
                        PlayerInfo player = (PlayerInfo) items.elementAt(i);
                        int j = 0;
                        while (j < players.size()) {
                            PlayerInfo existing = (PlayerInfo) players.elementAt(j);
                            if (player.uid.equals(existing.uid)) {
                                break;
                            }
                            j++;
                        }
                        if (j == players.size()) {
                            if (players.size() == 50) {
                                players.removeElementAt(0);
                            }
                            players.addElement(player);
                        }
                    }
                }
                return;
        }
    }

    public final UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Returns a copy, so callers cannot change the list; it is empty before any ranking result or
     * after reset.
     */
    public final PlayerInfo[] getPlayers() {
        PlayerInfo[] result = new PlayerInfo[players.size()];
        if (players.size() > 0) {
            players.copyInto(result);
        }
        return result;
    }

    /**
     * Clears only userInfo and players; items keep their contents until the next receiveResponses.
     */
    public final void reset() {
        userInfo = null;
        players.removeAllElements();
    }
}
