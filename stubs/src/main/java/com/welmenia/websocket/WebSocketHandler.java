// Stand-in for the WebSocket library's WebSocketHandler (renamed copy, not served): the app's web
// socket connections (WebSocketManager, stand-in) by key.
package com.welmenia.websocket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WebSocketHandler {
    private static final Map<String, WebSocketManager> SOCKETS = new ConcurrentHashMap<>();

    private WebSocketHandler() {
    }

    /** A new (not yet started) connection to url under key; one registered before under key is disconnected. */
    public static WebSocketManager registerWebSocket(String key, String url) {
        WebSocketManager manager = new WebSocketManager(url);
        WebSocketManager old = SOCKETS.put(key, manager);
        if (old != null) old.disConnect();
        return manager;
    }

    /** The connection under key, or null. */
    public static WebSocketManager getWebSocket(String key) {
        return key == null ? null : SOCKETS.get(key);
    }

    public static void removeWebSocket(String key) {
        if (key != null) SOCKETS.remove(key);
    }
}
