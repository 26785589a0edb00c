// Stand-in for the WebSocket library's SimpleListener (renamed copy, not served): a SocketListener
// whose callbacks do nothing until overridden.
package com.welmenia.websocket;

import com.welmenia.websocket.response.ErrorResponse;

public abstract class SimpleListener implements SocketListener {
    @Override
    public void onConnectFailed(Throwable e) {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onSendDataError(ErrorResponse errorResponse) {
    }

    @Override
    public <T> void onMessage(String message, T response) {
    }
}
