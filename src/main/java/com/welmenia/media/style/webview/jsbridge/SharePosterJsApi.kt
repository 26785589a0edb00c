package com.welmenia.media.style.webview.jsbridge

import androidx.fragment.app.FragmentActivity
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.style.share.sharePoster

/** Offers a poster image of the page for sharing or saving: {imageUrl}; answered once offered. */
class SharePosterJsApi(val activity: FragmentActivity) : JsApi() {
    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        // A missing or JSON-null imageUrl gives null, which sharePoster is still called with.
        val imageUrl = callParam?.paramObject()?.get("imageUrl")?.takeUnless { it.isJsonNull }?.asString
        sharePoster(activity, imageUrl)
        // Answered at once, not after the user acts: an empty object when there was an address,
        // null when not.
        callParam?.mCallback.answer(webView, imageUrl?.let { emptyMap<String, String>() })
    }

    override fun method(): String = "sharePoster"
}
