package com.tencent.mbox;

/** Base address of the MBox server; set from the app property "MBox-Server" (MBoxClient) or a server "*_server" var. */
public final class ServerConfig {
    public static String serverAddress = "http://127.0.0.1:8080/";
}
