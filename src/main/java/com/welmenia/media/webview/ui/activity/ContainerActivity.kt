/*
 * Shows a web page in a WebView, using the URL and optional title set on the public fields before
 * onCreate runs. onCreate sets up the title bar's close button. It then calls initView, which
 * hides the progress bar, and initWebView, which attaches the view and chrome clients, registers
 * the JS APIs and loads the URL. The chrome client reports titles and progress back through
 * callbacks set here. It also hands file-chooser requests to mPickerLauncher, whose result goes
 * back to the chrome client's pending callback. A back press first leaves fullscreen content, then
 * steps back through history, and only then falls through.
 */
package com.welmenia.media.webview.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.welmenia.media.extensions.addOnBackPressed
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.needDownload
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.webview.ErrorViewHelper
import com.welmenia.media.style.webview.TbsManager
import com.welmenia.media.style.webview.client.DefaultWebChromeClient
import com.welmenia.media.style.webview.client.DefaultWebViewClient
import com.welmenia.media.style.webview.jsbridge.JsApiCollection
import com.welmenia.media.style.webview.jsbridge.QRCodeScanJsApi
import com.welmenia.media.style.webview.jsbridge.UploadImageJsApi
import com.welmenia.media.style.webview.jsbridge.UploadMultipleImageJsApi
import com.welmenia.media.style.webview.jsbridge.UploadVideoJsApi
import com.welmenia.media.webview.R
import com.welmenia.media.webview.databinding.WebviewActivityContainerBinding

@PageTypeWhitelist
@PageWhitelist
class ContainerActivity : BaseActivity(R.layout.webview_activity_container) {

    /**
     * Read once in initWebView: when null no page is loaded, otherwise trailing whitespace is
     * trimmed in loadUrl.
     */
    @JvmField
    var mJumpUrl: String? = null
    /**
     * When non-empty, this overrides every page title reported by the chrome client.
     */
    @JvmField
    var mJumpTitle: String? = null
    @JvmField
    var jumpId: String? = null
    @JvmField
    var batchCode: String? = null

    private val binding: WebviewActivityContainerBinding by viewBinding()
    private var mErrorViewHelper: ErrorViewHelper? = null
    private var mDefaultWebChromeClient: DefaultWebChromeClient? = null
    private var mDefaultWebViewClient: DefaultWebViewClient? = null

    /**
     * Created with the activity at construction; initWebView registers each one as a lifecycle
     * observer and adds it to the web view.
     */
    private val mUploadImageJsApi = UploadImageJsApi(this)
    private val mQRCodeScanJsApi = QRCodeScanJsApi(this)
    private val mUploadMultipleImageJsApi = UploadMultipleImageJsApi(this)
    private val mUploadVideoJsApi = UploadVideoJsApi(this)


    /**
     * The launcher is registered in a field initializer, because registerForActivityResult must be
     * called before the activity is started. The picked URIs go to the chrome client's pending
     * callback as an array, and a cancelled pick gives an empty array. The callback is then
     * cleared so that one chooser request is answered only once.
     */
    private val mPickerLauncher = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { list ->
        mDefaultWebChromeClient?.uploadValueCallback?.onReceiveValue(list.toTypedArray())
        mDefaultWebChromeClient?.uploadValueCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        binding.titleBar
                .setRightTitle(R.string.close)
                .setRightColor(R.color.app_main_text_color_90.toColorInt())
                .setOnRightListener { v: View? -> finish() }
        initView()
        initWebView()
    }


    private fun initView() {
        //设置进度条颜色并默认隐藏
        binding.progressBar.setColor(
            ContextCompat.getColor(
                this,
                R.color.app_def_second_color
            )
        )
        binding.progressBar.visibility = View.GONE
    }

    private fun initWebView() {
        //移除系统默认注入的JS接口
        binding.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        binding.webView.removeJavascriptInterface("accessibility");
        binding.webView.removeJavascriptInterface("accessibilityTraversal");

        //将WebView的生命周期交给Activity控制
        binding.webView.setLifecycleOwner(this)

        // The settings object returned by applySettings is adjusted in place, so text renders at
        // 90% of normal size.
        TbsManager.applySettings(binding.webView).run {
            textZoom = 90
        }
        mErrorViewHelper = ErrorViewHelper(binding.webView)
        mDefaultWebViewClient =
                DefaultWebViewClient(
                        this,
                        binding.progressBar
                )
        // Errors seen by the view client are shown through the error helper. loadUrl and isBack
        // hide the error view again.
        mDefaultWebViewClient?.setShowErrorView { mErrorViewHelper?.showErrorView() }
        binding.webView.setBaseWebViewClient(mDefaultWebViewClient)
        mDefaultWebChromeClient =
                DefaultWebChromeClient(
                        this,
                        binding.webView,
                        mErrorViewHelper?.errorView,
                        mPickerLauncher
                )
        mDefaultWebChromeClient?.run {
            lifecycle.addObserver(this)
        }
        // With mJumpTitle "News" every page shows "News". With mJumpTitle null or empty, a page
        // titled "Home" shows "Home".
        mDefaultWebChromeClient?.setOnReceivedTitle {
            setTitleCompat(
                    binding.titleBar,
                    if (mJumpTitle.isNullOrEmpty())
                        it
                    else
                        mJumpTitle
            )
        }
        // The progress bar always follows the load. The web view is revealed only when it is
        // INVISIBLE, no error view is showing and progress reaches 100. For example, 40 only moves
        // the bar, while 100 with the error view GONE makes the page visible.
        mDefaultWebChromeClient?.setProgressChanged { newProgress: Int ->
            binding.progressBar.setWebProgress(newProgress)
            if (binding.webView.visibility == View.INVISIBLE) {
                if (mErrorViewHelper?.errorView != null && mErrorViewHelper?.errorView?.visibility != View.GONE) {
                    return@setProgressChanged
                }
                if (newProgress == 100) {
                    binding.webView.visibility = View.VISIBLE
                }
            }
        }
        binding.webView.setBaseWebChromeClient(mDefaultWebChromeClient)
        JsApiCollection(this, binding.webView, binding.placeholderImage)

        //图片上传
        lifecycle.addObserver(mUploadImageJsApi)
        binding.webView.addJsApi(mUploadImageJsApi)

        //二维码扫描
        lifecycle.addObserver(mQRCodeScanJsApi)
        binding.webView.addJsApi(mQRCodeScanJsApi)

        //上传视频
        lifecycle.addObserver(mUploadVideoJsApi)
        binding.webView.addJsApi(mUploadVideoJsApi)

        //上传多张图片
        lifecycle.addObserver(mUploadMultipleImageJsApi)
        binding.webView.addJsApi(mUploadMultipleImageJsApi)

        //加载URL
        TbsManager.addUserAgentString(binding.webView, "sctv_district_2.0")
        mJumpUrl?.run {
            loadUrl(this)
        }

        binding.webView.needDownload()

        // isBack returns whether this screen handled the press itself.
        addOnBackPressed(this) {
            isBack()
        }

    }

    /**
     * Trailing whitespace is removed from the URL. The progress bar, hidden in initView, is shown
     * again, and an error view from an earlier failure is cleared.
     */
    private fun loadUrl(url: String) {
        binding.webView.loadUrl(url.trimEnd())
        binding.progressBar.show()
        mErrorViewHelper?.hideErrorView()
    }

    //处理回退
    private fun isBack(): Boolean {
        //点击返回按钮的时候判断有没有视频在播放
        mDefaultWebChromeClient?.run {
            // Fullscreen content from the chrome client, such as a playing video, is closed before
            // any history navigation.
            if (customView != null) {
                onHideCustomView()
                return true
            }
        }
        if (binding.webView.canGoBack()) {
            // The error view is hidden so it does not cover the previous page.
            mErrorViewHelper?.hideErrorView()
            binding.webView.goBack()
            return true
        }
        // False means there is nothing left to undo inside the web view.
        return false
    }

    override fun onResume() {
        super.onResume()
        // WebView timers are paused and resumed for all WebViews in the process, so they are
        // restarted here when the screen returns.
        binding.webView.resumeTimers()
        // Portrait is forced unless landscape has already been requested.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
