package com.tencent.mbox;

import java.util.Hashtable;

/** One request to the MBox server: path relative to ServerConfig.serverAddress plus its parameters. */
public final class HttpRequest {
    public boolean post;
    public String url = "";
    public Hashtable params = new Hashtable();
    String cache = "";

    /** Cache-Control header value sent with the request ("" = none). */
    public final void setCache(String cache) {
        this.cache = cache;
    }
}
