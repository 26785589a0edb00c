/*
 * Handles page events for a WebView inside an activity. When a page finishes, it hides an optional
 * progress widget and sends the removeAutoplayAttr script. Links with http, https or ftp schemes
 * load in place, except PDFs, which open through startCommonWebActivity. Other schemes go to
 * ByWebTools, first its safe handler and then its unsafe one. A failed main page runs the block
 * set by setShowErrorView. The older error overload does this only below API 23, because on newer
 * versions the request-based overload reports the error.
 */
package com.welmenia.media.style.webview.client

import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.welmenia.media.jsbridge.webkit.BaseWebViewClient
import com.welmenia.media.style.common.startCommonWebActivity
import com.welmenia.media.style.extensions.isPdfIgnoreCase
import com.welmenia.media.style.extensions.removeAutoplayAttr
import com.welmenia.media.style.webview.ByWebTools
import com.welmenia.media.widget.WebProgress

/**
 * 描述：默认的WebViewClient
 *
 */
class DefaultWebViewClient(val activity: FragmentActivity, private val webProgress: WebProgress? = null) : BaseWebViewClient() {
    /**
     * A no-op until setShowErrorView is called, so errors before that show nothing.
     */
    private var showErrorView : () -> Unit = {}
    fun setShowErrorView(block: () -> Unit) { showErrorView = block }
    override fun onPageFinished(view: WebView, url: String) {
        // The widget is left alone while the activity is closing.
        if (!activity.isFinishing) {
            webProgress?.hide()
        }
        super.onPageFinished(view, url)
        // Runs after the base class on every finished page, including reloads.
        view.loadUrl(removeAutoplayAttr())
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val url = request.url.toString()
        // The "https" test is already covered by "http". Returning false lets the WebView load the
        // URL itself.
        if (url.startsWith("http") or url.startsWith("https") or url.startsWith("ftp")) {
            //相关pdf在appWeb内打开，浏览器不好看
            return if (url.isPdfIgnoreCase()) {
                // Posting starts the activity after this callback returns. Returning true keeps
                // the PDF out of this WebView.
                view.post {
                    startCommonWebActivity(url)
                }
                true
            } else {
                false
            }

        } else {
            //系统处理，公交地图，微信支付，支付宝支付
            if (ByWebTools.handleSafetyThirdApp(activity, url)) {
                // A URL the safe handler takes is consumed here. Otherwise the unsafe handler's
                // result decides whether the WebView still loads it.
                return true
            }
            //不在白名单里，浏览器处理视频支付宝支付
            return ByWebTools.handleUnSafetyThirdApp(activity, url)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // A null request has no frame to check, so nothing is shown.
        if (request == null) {
            return
        }
        // Failed images or scripts are ignored. Only a failed main page shows the error view.
        if (request.isForMainFrame) {
            showErrorView.invoke()
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // API 23 and above use the request-based overload, which checks the frame first.
        if(Build.VERSION.SDK_INT>=23){
            return
        }
        showErrorView.invoke()
    }

    /**
     * webView缩放
     */
    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        super.onScaleChanged(view, oldScale, newScale)

        // Only a jump of more than 7 resets the scale. For example, old 1.0 and new 9.0 give
        // setInitialScale(11), since 1/9*100 is truncated.
        if ((newScale-oldScale)> 7&&view!=null){
            view.setInitialScale((oldScale/newScale*100).toInt())
        }

    }
}
