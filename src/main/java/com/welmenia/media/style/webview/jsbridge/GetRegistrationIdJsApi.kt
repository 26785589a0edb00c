package com.welmenia.media.style.webview.jsbridge

import cn.jpush.android.api.JPushInterface
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam

/** The push service's id of this device (ret 2 while the device is not registered). */
class GetRegistrationIdJsApi : JsApi() {
    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        // Without a web view there is no id, so the answer is ret 2.
        val id = webView?.let { JPushInterface.getRegistrationID(it.context) }
        // An empty id (not yet registered) answers ret 2.
        callParam?.mCallback.answer(webView, id?.ifEmpty { null }?.let { CallbackModel(it) })
    }

    override fun method(): String = "getRegistrationId"

    data class CallbackModel(val registrationId: String?)
}
