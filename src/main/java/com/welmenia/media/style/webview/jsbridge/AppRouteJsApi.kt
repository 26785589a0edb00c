/*
 * Handles the page's appRoute call by building a TheRouter navigation from the path and string
 * extras and starting it from the activity. An empty or missing path answers ret 2 without
 * navigating; otherwise the page gets an empty object with ret 0.
 */
package com.welmenia.media.style.webview.jsbridge

import androidx.fragment.app.FragmentActivity
import com.therouter.TheRouter
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam

/** Opens an app page: {path: route, params: {key: value}} (the values as string extras). */
class AppRouteJsApi(val activity: FragmentActivity) : JsApi() {
    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        val param = callParam?.paramObject() ?: return
        val path = param.get("path")?.asString
        if (path.isNullOrEmpty()) {
            callParam.mCallback.answer(webView, null)
            return
        }
        TheRouter.build(path).apply {
            // For example, params {id: 7} become the extra id = "7".
            param.getAsJsonObject("params")?.entrySet()?.forEach { (key, value) -> withString(key, value.asString) }
        }.navigation(activity)
        callParam.mCallback.answer(webView, emptyMap<String, String>())
    }

    override fun method(): String = "appRoute"
}
