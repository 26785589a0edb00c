package com.welmenia.media.jsbridge.webkit

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The app's WebView for H5 pages, with a JavaScript bridge: a page calls
 * `window.jsBridge.call(method, paramsJson, callbackId)`, the [JsApi] added for that method handles
 * it on the main thread, and its [CallbackH5] answers by evaluating
 * `window.onNativeCallback(callbackId, {ret, errMsg, data})` in the page.
 */
open class DWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /**
     * Looked up only on the main thread, since call() posts its work there.
     */
    private val jsApis = HashMap<String, JsApi>()

    init {
        // Added at construction, so pages loaded into this view can reach window.jsBridge.
        addJavascriptInterface(Bridge(), BRIDGE_NAME)
    }

    /** Answers the page's calls of [JsApi.method]; a later api for the same method replaces it. */
    fun addJsApi(jsApi: JsApi) {
        jsApis[jsApi.method()] = jsApi
    }

    fun setBaseWebViewClient(client: BaseWebViewClient?) {
        // null falls back to a plain WebViewClient, so links keep loading in this view.
        webViewClient = client ?: WebViewClient()
    }

    fun setBaseWebChromeClient(client: BaseWebChromeClient?) {
        webChromeClient = client
    }

    /** Pauses and resumes with [owner], and is destroyed with it. */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) = onResume()
            override fun onPause(owner: LifecycleOwner) = onPause()
            // destroy() when the owner is destroyed; the view must not be used after that.
            override fun onDestroy(owner: LifecycleOwner) = destroy()
        })
    }

    /** The object the page sees as window.jsBridge; WebView calls it on a thread of its own. */
    inner class Bridge {
        @JavascriptInterface
        fun call(method: String, params: String?, callbackId: String) {
            // JavascriptInterface methods run on a WebView background thread; posting moves the
            // lookup and the handler onto the main thread, where the WebView may be touched.
            post {
                val callback = CallbackH5(callbackId)
                val jsApi = jsApis[method]
                if (jsApi == null) {
                    // An unknown method still gets an answer, with ret 1, so the page hears back.
                    callback.ret = 1
                    callback.errMsg = "no api $method"
                    callback.callback(this@DWebView, null)
                } else {
                    jsApi.handle(this@DWebView, JsCallParam(method, params, callback))
                }
            }
        }
    }

    companion object {
        const val BRIDGE_NAME = "jsBridge"
    }
}
