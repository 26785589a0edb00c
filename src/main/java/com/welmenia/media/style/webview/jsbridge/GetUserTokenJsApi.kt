package com.welmenia.media.style.webview.jsbridge

import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.utils.UserSaved

/** The signed-in user's token (ret 2 when nobody is signed in; onLogin signs in first). */
class GetUserTokenJsApi : JsApi() {
    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        // An empty token answers ret 2 with no data.
        callParam?.mCallback.answer(webView, UserSaved.getBaseToken().ifEmpty { null }?.let { CallbackModel(it) })
    }

    override fun method(): String = "getUserToken"

    data class CallbackModel(val scToken: String?)
}
