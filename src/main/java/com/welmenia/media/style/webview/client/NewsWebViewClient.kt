/*
 * Drives a news WebView that never navigates in place. Web links open through
 * startCommonWebActivity, other schemes go to ByWebTools' safe handler, and true is always
 * returned. When a page finishes, it sends the removeAutoplayAttr script. Each loaded resource
 * sends the getBodyHeight script and runs FontUtils.fontJsBridge, so these repeat many times per
 * page. Requests FontUtils answers are served from it, and all others go to the base class.
 */
package com.welmenia.media.style.webview.client

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.welmenia.media.jsbridge.webkit.BaseWebViewClient
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.style.common.startCommonWebActivity
import com.welmenia.media.style.extensions.getBodyHeight
import com.welmenia.media.style.extensions.removeAutoplayAttr
import com.welmenia.media.style.webview.ByWebTools
import com.welmenia.media.utils.FontUtils

/**
 * 描述：新闻WebViewClient，不需要progress
 *
 */
class NewsWebViewClient(private val dWebView: DWebView) : BaseWebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        // Scripts go to the wrapped dWebView rather than the view argument.
        dWebView.loadUrl(removeAutoplayAttr())
        super.onPageFinished(view, url)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        // Called once per resource, so the height script and font bridge rerun as images and
        // scripts arrive.
        dWebView.loadUrl(getBodyHeight())
        FontUtils.fontJsBridge(dWebView)
        super.onLoadResource(view, url)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val context = dWebView.context
        val url = request.url.toString()
        if (url.startsWith("http") or url.startsWith("https") or url.startsWith("ftp")) {
            // Posting opens the new screen after this callback returns.
            view.post {
                startCommonWebActivity(url)
            }
        } else {
            // The handler's result is ignored, so an unhandled scheme is still blocked.
            ByWebTools.handleSafetyThirdApp(context, url)
        }
        return true
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // When FontUtils returns null, the base class decides the response.
        return FontUtils.createFontWebResourceResponse(view,request)
            ?: super.shouldInterceptRequest(view, request)
    }

}
