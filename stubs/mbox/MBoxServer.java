/*
 * Stand-in for the Tencent MBox (QQ community) server that com.tencent.mbox.MBoxClient talks to.
 * A plain local HTTP server (JDK com.sun.net.httpserver) bound to 127.0.0.1; everything is kept in memory.
 * It answers only from what it was sent and stored: user info (invoke/getUserInfo.m), rank lists
 * (invoke/getFeedInfo.m), score upload (invoke/uploadData.m) and the community pages (index.m, ...).
 * Payment requests (invoke/pay.m) are refused (HTTP 403). There is no QQ login: a request without a
 * known _uid gets a new player, whose _uid/_sid come back as "var" items.
 *
 * Start: java -cp target/classes mbox.MBoxServer [port]   (default port 8080)
 * The game reads the address from its app property MBox-Server (default http://127.0.0.1:8080/).
 *
 * Answer body: u16 itemCount; per item u16 pairCount; per pair u8 keyLen, key, u16 valLen, value (UTF-8).
 */
package mbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MBoxServer implements HttpHandler {

    /** One community player, as built from the requests it sent. */
    static final class User {
        final String uid;
        final String sid;
        String nickName;
        int sex;
        int age;
        int score;
        int win;
        int lost;
        String dataKey = "";
        String dataValue;
        String extInfo = "";
        long time;
        /** Players this one dueled (friends list) and those who beat it (rivals list). */
        final Set<String> opponents = new LinkedHashSet<String>();
        final Set<String> beatenBy = new LinkedHashSet<String>();

        User(String uid, String sid) {
            this.uid = uid;
            this.sid = sid;
            nickName = "\u73a9\u5bb6" + uid;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new MBoxServer());
        server.start();
        System.out.println("MBox stand-in listening on http://127.0.0.1:" + port + "/");
    }

    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> params = new HashMap<String, String>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            System.out.println(ex.getRequestMethod() + " /" + path + " " + params);
            if (path.equals("invoke/pay.m")) {
                reply(ex, 403, "payment is not supported by the local MBox stand-in".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.endsWith(".m")) {
                reply(ex, 404, new byte[0]);
                return;
            }
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            synchronized (this) {
                answer(path, params, items);
            }
            reply(ex, 200, encode(items));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, new byte[0]);
        } finally {
            ex.close();
        }
    }

    private void answer(String path, Map<String, String> p, List<Map<String, String>> items) {
        User me = users.get(param(p, "_uid"));
        if (me == null) {
            me = newUser(param(p, "_uid"));
            items.add(item("type", "var", "name", "_uid", "value", me.uid));
            items.add(item("type", "var", "name", "_sid", "value", me.sid));
        }
        if (path.equals("invoke/getUserInfo.m")) {
            items.add(item("type", "data", "id", "7", "uid", me.uid, "nickName", me.nickName, "sex", String.valueOf(me.sex),
                    "age", String.valueOf(me.age), "score", String.valueOf(me.score), "win", String.valueOf(me.win),
                    "lost", String.valueOf(me.lost), "dataKey", me.dataKey, "dataValue", me.dataValue != null ? me.dataValue : ""));
            items.add(item("type", "result", "id", "7", "code", "0", "msg", ""));
        } else if (path.equals("invoke/getFeedInfo.m")) {
            int type = intParam(p, "_type", 0);
            int size = intParam(p, "_size", 10);
            boolean withData = intParam(p, "_withDataValue", 0) == 1;
            for (User u : feed(me, type, size)) {
                Map<String, String> it = item("type", "data", "id", "9", "uid", u.uid, "nickName", u.nickName,
                        "score", String.valueOf(u.score), "sex", String.valueOf(u.sex), "age", String.valueOf(u.age),
                        "time", String.valueOf(u.time / 1000), "iType", String.valueOf(type), "dataKey", u.dataKey);
                if (withData) {
                    it.put("dataValue", u.dataValue);
                }
                items.add(it);
            }
            items.add(item("type", "result", "id", "9", "code", "0", "msg", ""));
        } else if (path.equals("invoke/uploadData.m")) {
            items.add(upload(me, p));
        } else if (path.startsWith("invoke/")) {
            items.add(item("type", "result", "id", "0", "code", "1", "msg", "\u672c\u5730\u670d\u52a1\u4e0d\u652f\u6301\u6b64\u529f\u80fd"));
        } else {
            page(path, me, items);
        }
    }

    private User newUser(String uid) {
        if (uid.length() == 0) {
            while (users.containsKey(String.valueOf(nextUid))) {
                nextUid++;
            }
            uid = String.valueOf(nextUid++);
        }
        User u = new User(uid, Long.toHexString(random.nextLong()));
        users.put(uid, u);
        return u;
    }

    /** Score upload: _score, _oppUin, _oppScore, _winner 0/1/2, _dataKey, _dataValue ('|'-ended ints), _extInfo. */
    private Map<String, String> upload(User me, Map<String, String> p) {
        String value = param(p, "_dataValue");
        int score;
        int winner;
        try {
            score = Integer.parseInt(param(p, "_score"));
            winner = Integer.parseInt(param(p, "_winner"));
        } catch (NumberFormatException e) {
            return item("type", "result", "id", "3", "code", "1", "msg", "\u53c2\u6570\u9519\u8bef");
        }
        if (!value.matches("(-?[0-9]+\\|)+") || winner < 0 || winner > 2) {
            return item("type", "result", "id", "3", "code", "2", "msg", "\u6570\u636e\u683c\u5f0f\u9519\u8bef");
        }
        me.score = score;
        me.dataKey = param(p, "_dataKey");
        me.dataValue = value;
        me.extInfo = param(p, "_extInfo");
        me.time = System.currentTimeMillis();
        String opp = param(p, "_oppUin");
        if (opp.length() > 0 && !opp.equals(me.uid)) {
            me.opponents.add(opp);
            if (winner == 1) {
                me.win++;
            } else if (winner == 2) {
                me.lost++;
                me.beatenBy.add(opp);
            }
        }
        return item("type", "result", "id", "3", "code", "0", "msg",
                "\u4e0a\u4f20\u6210\u529f! \u603b\u79ef\u5206: " + score + ", \u5f53\u524d\u6392\u540d: " + rank(me));
    }

    /** 1 friends (dueled either way), 2 rivals (beat this player), 3 closest score, 4 experts (top score), 0 newest. */
    private List<User> feed(final User me, int type, int size) {
        List<User> list = new ArrayList<User>();
        for (User u : users.values()) {
            if (u.dataValue == null || (u == me && type != 4)) {
                continue;
            }
            boolean take;
            switch (type) {
                case 1:
                    take = me.opponents.contains(u.uid) || u.opponents.contains(me.uid);
                    break;
                case 2:
                    take = me.beatenBy.contains(u.uid);
                    break;
                default:
                    take = true;
                    break;
            }
            if (take) {
                list.add(u);
            }
        }
        Comparator<User> order;
        if (type == 3) {
            order = new Comparator<User>() {
                public int compare(User a, User b) {
                    return Math.abs(a.score - me.score) - Math.abs(b.score - me.score);
                }
            };
        } else if (type == 0) {
            order = new Comparator<User>() {
                public int compare(User a, User b) {
                    return Long.compare(b.time, a.time);
                }
            };
        } else {
            order = new Comparator<User>() {
                public int compare(User a, User b) {
                    return b.score - a.score;
                }
            };
        }
        Collections.sort(list, order);
        return list.size() > size ? list.subList(0, Math.max(size, 0)) : list;
    }

    private int rank(User me) {
        int r = 1;
        for (User u : users.values()) {
            if (u != me && u.dataValue != null && u.score > me.score) {
                r++;
            }
        }
        return r;
    }

    /** Community pages: index.m, scoreTop.m, profile.m, help.m; any other page says it is not available here. */
    private void page(String path, User me, List<Map<String, String>> items) {
        String auth = "_uid,_sid,_a8";
        if (path.equals("scoreTop.m")) {
            items.add(item("type", "title", "value", "\u79ef\u5206\u6392\u884c"));
            List<User> top = feed(me, 4, 20);
            if (top.isEmpty()) {
                items.add(item("type", "text", "value", "\u8fd8\u6ca1\u6709\u73a9\u5bb6\u4e0a\u4f20\u79ef\u5206"));
            }
            for (int i = 0; i < top.size(); i++) {
                User u = top.get(i);
                items.add(item("type", "text", "value", (i + 1) + ". " + u.nickName + "  " + u.score));
            }
        } else if (path.equals("profile.m")) {
            items.add(item("type", "title", "value", "\u6211\u7684\u8d44\u6599"));
            items.add(item("type", "text", "value", "\u6635\u79f0: " + me.nickName + " (" + me.uid + ")"));
            items.add(item("type", "text", "value", "\u7efc\u5408\u5f97\u5206: " + me.score));
            items.add(item("type", "text", "value", "\u80dc\u573a: " + me.win + "  \u8d1f\u573a: " + me.lost));
            if (me.extInfo.length() > 0) {
                items.add(item("type", "text", "value", me.extInfo));
            }
        } else if (path.equals("help.m")) {
            items.add(item("type", "title", "value", "\u5e2e\u52a9"));
            items.add(item("type", "text", "value", "\u8fd9\u662f\u672c\u5730\u6a21\u5f0f\u7684QQ\u793e\u533a: \u79ef\u5206\u548c\u6311\u6218\u8bb0\u5f55\u53ea\u4fdd\u5b58\u5728\u672c\u673a\u670d\u52a1\u4e2d\u3002"));
        } else if (path.equals("index.m")) {
            items.add(item("type", "title", "value", "QQ\u793e\u533a"));
            items.add(item("type", "text", "value", "\u6b22\u8fce, " + me.nickName + " (\u672c\u5730\u6a21\u5f0f)"));
            items.add(item("type", "text", "value", me.dataValue != null
                    ? "\u7efc\u5408\u5f97\u5206: " + me.score + "  \u6392\u540d: " + rank(me)
                    : "\u5c1a\u672a\u4e0a\u4f20\u79ef\u5206"));
            items.add(item("type", "line"));
            items.add(item("type", "button", "value", "\u79ef\u5206\u6392\u884c", "href", "scoreTop.m", "addField", auth));
            items.add(item("type", "button", "value", "\u6211\u7684\u8d44\u6599", "href", "profile.m", "addField", auth));
            items.add(item("type", "button", "value", "\u5e2e\u52a9", "href", "help.m", "addField", auth));
            items.add(item("type", "end"));
            return;
        } else {
            items.add(item("type", "title", "value", "QQ\u793e\u533a"));
            items.add(item("type", "text", "value", "\u672c\u5730\u6a21\u5f0f\u4e0d\u63d0\u4f9b\u6b64\u9875\u9762"));
        }
        items.add(item("type", "line"));
        items.add(item("type", "button", "value", "\u8fd4\u56de\u9996\u9875", "href", "index.m", "addField", auth));
        items.add(item("type", "end"));
    }

    private static Map<String, String> item(String... pairs) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    static byte[] encode(List<Map<String, String>> items) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeShort(items.size());
        for (Map<String, String> it : items) {
            out.writeShort(it.size());
            for (Map.Entry<String, String> e : it.entrySet()) {
                byte[] k = e.getKey().getBytes(StandardCharsets.UTF_8);
                byte[] v = e.getValue().getBytes(StandardCharsets.UTF_8);
                out.writeByte(k.length);
                out.write(k);
                out.writeShort(v.length);
                out.write(v);
            }
        }
        out.flush();
        return buf.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null || query.length() == 0) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v != null ? v : "";
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(param(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/octet-stream" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
