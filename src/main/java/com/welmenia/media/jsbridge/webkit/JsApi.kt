package com.welmenia.media.jsbridge.webkit

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

/** A native api that pages call by the name [method] through [DWebView]'s bridge. */
abstract class JsApi {
    /**
     * The key in DWebView's api map; it must match the method name the page passes.
     */
    abstract fun method(): String

    /** Handles one call; answers it through [JsCallParam.mCallback] (now or later). */
    abstract fun handle(webView: DWebView?, callParam: JsCallParam?)
}

/** One call of a page: the method, its parameters (JSON, as the page sent them) and its answer. */
class JsCallParam(val method: String, val param: String?, val mCallback: CallbackH5?) {
    /** The parameters as a JSON object (empty when the page sent none). */
    fun paramObject(): JsonObject =
        param?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() } ?: JsonObject()
}

/** The answer to one page call: [ret] 0 for success, [errMsg], and the data (JSON) of [callback]. */
class CallbackH5(private val callbackId: String) {
    var ret: Int = 0
    var errMsg: String? = null

    fun callback(webView: DWebView?, data: String?) {
        val result = JsonObject().apply {
            addProperty("ret", ret)
            addProperty("errMsg", errMsg)
            // data is embedded as parsed JSON, not as a string; null becomes JSON null, and
            // malformed text throws here.
            add("data", data?.let { JsonParser.parseString(it) })
        }
        // JsonPrimitive quotes and escapes the id, so any callbackId stays a single JS string
        // literal.
        webView?.evaluateJavascript("window.onNativeCallback(${JsonPrimitive(callbackId)},$result)", null)
    }
}
