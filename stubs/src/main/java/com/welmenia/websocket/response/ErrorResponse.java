// Stand-in for the WebSocket library's ErrorResponse (renamed copy, not served): a failed send,
// handed back with release() when handled. This stand-in keeps no pool, so release() has nothing to do.
package com.welmenia.websocket.response;

public class ErrorResponse {
    public void release() {
    }
}
