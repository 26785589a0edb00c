// Stand-in for the WebSocket library's SocketListener (renamed copy, not served): what a
// WebSocketManager (stand-in, over OkHttp's web socket) reports, on the main thread.
package com.welmenia.websocket;

import com.welmenia.websocket.response.ErrorResponse;

public interface SocketListener {
    void onConnectFailed(Throwable e);

    /** The connection closed. */
    void onDisconnect();

    /** Sending failed; this stand-in sends nothing, so it never reports this. */
    void onSendDataError(ErrorResponse errorResponse);

    /** A text frame arrived; response is the message itself. */
    <T> void onMessage(String message, T response);
}
