/*
 * Queues page and data requests and sends them over HTTP on one worker thread, then hands each
 * parsed answer to the session. send adds a job and starts the worker if needed. run takes jobs
 * first in, first out, fetches and parses each body into one Hashtable per item, and passes the
 * items to receiveResponses and then dispatchResponses. cancel empties the queue and bumps
 * generation, so the answer of a fetch already under way is discarded. A failed request yields a
 * synthetic failed result while offline, or a session abort while online.
 */
package com.tencent.mbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends requests to the MBox server on a worker thread, one at a time in order.
 * Body of an answer: u16 itemCount; per item u16 pairCount; per pair u8 keyLen, key, u16 valLen, value (UTF-8).
 */
public final class RequestSender implements Runnable {

    private ServerSession session;
    private Vector queue = new Vector();
    private Thread worker;
    private boolean running;
    /**
     * Incremented by cancel; each job records the value it was taken under, and a mismatch after
     * the fetch means its answer is dropped.
     */
    private int generation;
    /**
     * The connection of the fetch in progress, published so that cancel on another thread can
     * close it; null between fetches.
     */
    private HttpConnection connection;

    public RequestSender(MBoxClient host, ServerSession session) {
        this.session = session;
    }

    /** Starts the worker thread if it is not running. */
    public final synchronized void connect() {
        running = true;
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    /** Lets the worker end once the queued requests are sent. */
    public final synchronized void disconnect() {
        running = false;
        notifyAll();
    }

    /** Drops the queued requests and the answer of the one in progress. */
    public final void cancel() {
        HttpConnection c;
        synchronized (this) {
            queue.removeAllElements();
            generation++;
            c = connection;
        }
        // The connection is closed outside the monitor. This can make a blocked fetch fail, and
        // that result is discarded anyway because the generation has moved on.
        close(c);
    }

    public final synchronized void send(HttpRequest request, RequestField[] fields) {
        queue.addElement(new Object[] {request, fields});
        // Sending restarts the worker if it had exited after a disconnect.
        connect();
        notifyAll();
    }

    public final void run() {
        while (true) {
            Object[] job;
            int gen;
            synchronized (this) {
                // An interrupt while waiting is treated like disconnect.
                while (running && queue.size() == 0) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
                // The worker exits only with an empty queue, so jobs queued before disconnect are
                // still sent; clearing worker under the lock lets the next connect start a fresh
                // thread.
                if (queue.size() == 0) {
                    worker = null;
                    return;
                }
                job = (Object[]) queue.elementAt(0);
                queue.removeElementAt(0);
                gen = generation;
            }
            Hashtable[] items = null;
            try {
                // Any exception, whether from the connection, a status other than 200 or a
                // truncated body in parse, leaves items null.
                items = parse(fetch((HttpRequest) job[0], (RequestField[]) job[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (this) {
                connection = null;
                if (gen != generation) {
                    continue;
                }
            }
            if (items == null && !MBoxClient.online) {
                // a game data request got no answer: the screen waiting for it gets a failed result with the message
                Hashtable failed = new Hashtable();
                failed.put("type", "result");
                failed.put("id", resultId(((HttpRequest) job[0]).url));
                failed.put("code", "-1");
                failed.put("msg", "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25, \u8bf7\u91cd\u8bd5!");
                items = new Hashtable[] {failed};
            }
            // Online failures end in an abort with the message rather than a result item.
            if (items == null) {
                session.abortWithMessage("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25, \u8bf7\u91cd\u8bd5!");
            } else {
                session.receiveResponses(items);
                session.dispatchResponses(items);
            }
        }
    }

    /** The result id the game's screens wait for: 3 score upload, 7 user info, 9 rank list. */
    private static String resultId(String url) {
        if (url.startsWith("invoke/uploadData.m")) {
            return "3";
        }
        if (url.startsWith("invoke/getUserInfo.m")) {
            return "7";
        }
        return url.startsWith("invoke/getFeedInfo.m") ? "9" : "-1";
    }

    private byte[] fetch(HttpRequest request, RequestField[] fields) throws IOException {
        StringBuffer query = new StringBuffer();
        Enumeration keys = request.params.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            appendParam(query, key, (String) request.params.get(key));
        }
        for (int i = 0; fields != null && i < fields.length; i++) {
            appendParam(query, fields[i].name, fields[i].value);
        }
        // GET requests carry the query in the URL, joined with & when the path already has a ?, so
        // invoke/x.m?a=1 plus b=2 becomes invoke/x.m?a=1&b=2 after the server address; POST sends
        // the query as the body.
        String url = ServerConfig.serverAddress + request.url;
        if (!request.post && query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query.toString();
        }
        HttpConnection c = (HttpConnection) Connector.open(url);
        synchronized (this) {
            // Published before any I/O so that a cancel during the request can close it.
            connection = c;
        }
        InputStream in = null;
        try {
            if (request.cache.length() > 0) {
                c.setRequestProperty("Cache-Control", request.cache);
            }
            if (request.post) {
                byte[] body = query.toString().getBytes("UTF-8");
                c.setRequestMethod(HttpConnection.POST);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                c.setRequestProperty("Content-Length", String.valueOf(body.length));
                OutputStream out = c.openOutputStream();
                out.write(body);
                out.close();
            } else {
                c.setRequestMethod(HttpConnection.GET);
            }
            // Any status other than 200 fails the job through the exception.
            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode() + " " + url);
            }
            in = c.openInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        } finally {
            if (in != null) {
                in.close();
            }
            // The connection is closed on every path, success or failure.
            close(c);
        }
    }

    /**
     * Reads the item layout described on the class from the start of the body. For the bytes 00
     * 01, 00 01, 04, 't','y','p','e', 00 04, 't','e','x','t' it returns one table mapping type to
     * text. A repeated key keeps its last value, and a body shorter than its counts claim makes
     * this method throw.
     */
    private static Hashtable[] parse(byte[] body) throws IOException {
        int offset = 0;
        int count = readShort(body, offset);
        offset += 2;
        Hashtable[] items = new Hashtable[count];
        for (int i = 0; i < count; i++) {
            int pairs = readShort(body, offset);
            offset += 2;
            items[i] = new Hashtable(pairs);
            for (int j = 0; j < pairs; j++) {
                int keyLen = body[offset] & 0xff;
                offset++;
                String key = new String(body, offset, keyLen, "UTF-8");
                offset += keyLen;
                int valLen = readShort(body, offset);
                offset += 2;
                String val = new String(body, offset, valLen, "UTF-8");
                offset += valLen;
                items[i].put(key, val);
            }
        }
        return items;
    }

    private static void appendParam(StringBuffer query, String name, String value) throws IOException {
        // Pairs after the first are separated by &; a null value is sent as empty.
        if (query.length() > 0) {
            query.append('&');
        }
        encode(query, name);
        query.append('=');
        encode(query, value != null ? value : "");
    }

    /** UTF-8 percent-encoding (CLDC has no URLEncoder). */
    private static void encode(StringBuffer out, String s) throws IOException {
        byte[] bytes = s.getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            // Letters, digits and - _ . ~ pass through; every other byte becomes %XX, so a space
            // becomes %20 and the two UTF-8 bytes C3 A9 become %C3%A9.
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '~') {
                out.append((char) b);
            } else {
                out.append('%');
                out.append("0123456789ABCDEF".charAt(b >> 4));
                out.append("0123456789ABCDEF".charAt(b & 15));
            }
        }
    }

    private static void close(HttpConnection c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /** Big-endian unsigned 16-bit value at offset. */
    public static int readShort(byte[] data, int offset) {
        // For the bytes 01 2C it returns 300; reading past the array end throws.
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }
}
