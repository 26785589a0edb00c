/*
 * Handles the page's share call: it reads four text fields into a ShareModel, lets shareLink share
 * it from the activity and answers when shareLink reports back. Success answers {platform: title
 * of the platform}; a failure answers ret 2.
 */
package com.welmenia.media.style.webview.jsbridge

import androidx.fragment.app.FragmentActivity
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareLink

/**
 * Shares a link of the page: {shareUrl, shareTitle, shareImageUrl, shareDescription}; answered
 * with the platform once shared, ret 2 when the share failed.
 */
class ShareJsApi(val activity: FragmentActivity) : JsApi() {
    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        val param = callParam?.paramObject() ?: return
        // A missing field or a JSON null gives null rather than reaching asString, e.g.
        // {shareTitle: null}.
        fun text(name: String) = param.get(name)?.takeUnless { it.isJsonNull }?.asString
        val shareModel = ShareModel(text("shareUrl"), text("shareTitle"), text("shareImageUrl"), text("shareDescription"))
        shareLink(activity, shareModel) { isSuccess, sharePlatform ->
            callParam.mCallback.answer(webView, if (isSuccess) CallbackModel(sharePlatform.title) else null)
        }
    }

    override fun method(): String = "share"

    data class CallbackModel(val platform: String?)
}
