package com.welmenia.media.news.utils

import android.content.Context
import com.welmenia.media.extensions.toText
import com.welmenia.media.news.R
import com.welmenia.websocket.WebSocketHandler
import com.welmenia.websocket.WebSocketManager

/** Address of the live chat rooms' web socket (string chat_room_ws_url); a room is this plus its live id. */
var chatRoomBaseWsUrl: String = R.string.chat_room_ws_url.toText()

/** Key of a live room's socket in [WebSocketHandler]. */
fun String.chatKey(): String = "chat_room_$this"

/** The socket of live room [liveId] at [url] + [liveId], registered under [liveId]'s [chatKey]; [WebSocketManager.start] connects it. */
fun Context.createWebSocket(liveId: String, url: String): WebSocketManager =
    WebSocketHandler.registerWebSocket(liveId.chatKey(), url + liveId)
