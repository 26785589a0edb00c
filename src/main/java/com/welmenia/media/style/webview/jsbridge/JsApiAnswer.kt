package com.welmenia.media.style.webview.jsbridge

import com.google.gson.GsonBuilder
import com.welmenia.media.jsbridge.webkit.CallbackH5
import com.welmenia.media.jsbridge.webkit.DWebView

/** Answers a page call: [data] as JSON with ret 0, or ret 2 and no data when there is none. */
internal fun CallbackH5?.answer(webView: DWebView?, data: Any?) {
    this ?: return
    // ret is set before the callback, so the page gets it together with the data.
    ret = if (data == null) 2 else 0
    // serializeNulls keeps null fields in the JSON as null instead of leaving them out.
    callback(webView, data?.let { GsonBuilder().serializeNulls().create().toJson(it) })
}
