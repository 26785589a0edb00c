// Stand-in for the WebSocket library's WebSocketManager (renamed copy, not served): one web socket
// connection to a url, made with OkHttp; its events reach the listeners on the main thread.
package com.welmenia.websocket;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketManager {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private WebSocket webSocket;

    WebSocketManager(String url) {
        this.url = url;
    }

    /** Connects (again, if it was disconnected). */
    public void start() {
        if (webSocket != null) return;
        webSocket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                main.post(() -> {
                    for (SocketListener l : listeners) l.onMessage(text, text);
                });
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                main.post(() -> {
                    for (SocketListener l : listeners) l.onDisconnect();
                });
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                main.post(() -> {
                    for (SocketListener l : listeners) l.onConnectFailed(t);
                });
            }
        });
    }

    public void disConnect() {
        if (webSocket == null) return;
        webSocket.close(1000, null);
        webSocket = null;
    }

    public void addListener(SocketListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }
}
