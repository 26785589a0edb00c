/*
 * Shows one news item as a web page. The content id goes to the view model, whose detail, error
 * and empty LiveData switch a state layout. A loaded detail supplies the static URL the WebView
 * opens and the share data for the title bar's right button. initWebView runs before the detail
 * observer is registered, because loadUrl and the progress callback use the clients and error
 * helper it creates. The chrome client is shared by the picker launcher, which answers its pending
 * upload callback, and the back handler, which closes its custom view before stepping back through
 * WebView history.
 */
package com.welmenia.media.news.ui.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.welmenia.media.extensions.addOnBackPressed
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityDetailH5Binding
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.news.viewmodels.NewsDetailViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.needDownload
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.webview.ErrorViewHelper
import com.welmenia.media.style.webview.TbsManager
import com.welmenia.media.style.webview.client.DefaultWebChromeClient
import com.welmenia.media.style.webview.client.DefaultWebViewClient
import com.welmenia.media.style.webview.jsbridge.JsApiCollection
import com.welmenia.media.style.webview.jsbridge.QRCodeScanJsApi
import com.welmenia.media.style.webview.jsbridge.UploadImageJsApi
import com.welmenia.media.utils.PathUtils

@PageWhitelist
@DetailsWhitelist
class NewsDetailH5Activity : BaseActivity(R.layout.news_activity_detail_h5) {
    /**
     * Read in onCreate both as the view model's jump id and as the key for read-news points; a
     * null value is passed on unchanged.
     */
    @JvmField
    var mContentId: String? = null

    @JvmField
    var batchCode: String? = null
    /**
     * Binds the first child of the window's content frame, so it can only be read once the content
     * view exists; onCreate first touches it after super.onCreate.
     */
    private val binding: NewsActivityDetailH5Binding by lazy(LazyThreadSafetyMode.NONE) {
        NewsActivityDetailH5Binding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    private val viewModel: NewsDetailViewModel by viewModels()
    private var mDefaultWebChromeClient: DefaultWebChromeClient? = null

    @JvmField
    var mContentType: Int = 1
    private var mDefaultWebViewClient: DefaultWebViewClient? = null
    private var mErrorViewHelper: ErrorViewHelper? = null

    /**
     * 上传文件
     */
    private val mUploadImageJsApi = UploadImageJsApi(this)

    /**
     * 扫码
     */
    private val mQRCodeScanJsApi = QRCodeScanJsApi(this)

    /**
     *  1.注册Activity返回值（图片）
     */
    private val mPickerLauncher =
        registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { result ->
            mDefaultWebChromeClient?.uploadValueCallback?.onReceiveValue(result.toTypedArray())
            // Cleared after delivering the picked URIs so one chooser request is never answered
            // twice; a cancelled pick delivers an empty array.
            mDefaultWebChromeClient?.uploadValueCallback = null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        viewModel.setJumpId(mContentId)
        IntegralManager.addIntegralReadNews(this@NewsDetailH5Activity, mContentId)

        // The refresh action reruns getNewsDetail, and the layout stays in its loading state until
        // one of the three observers below switches it.
        binding.stateLayout.onRefresh {
            viewModel.getNewsDetail()
        }.showLoading()

        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }

        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }

        initWebView()
        viewModel.detailLiveData.observe(this) {
            binding.stateLayout.showContent()
            initData(it)
        }
    }

    private fun initWebView() {
        binding.progressBar.setColor(ContextCompat.getColor(this, R.color.app_def_second_color))
        binding.progressBar.visibility = View.GONE

        binding.webView.setLifecycleOwner(this)
        // The text zoom is set only when applySettings returns settings; a null result skips it.
        TbsManager.applySettings(binding.webView)?.textZoom = 90
        mErrorViewHelper = ErrorViewHelper(binding.webView)

        mDefaultWebViewClient = DefaultWebViewClient(this, binding.progressBar)
        mDefaultWebViewClient?.setShowErrorView { mErrorViewHelper?.showErrorView() }

        binding.webView.setBaseWebViewClient(mDefaultWebViewClient)

        mDefaultWebChromeClient = DefaultWebChromeClient(
            this,
            binding.webView,
            mErrorViewHelper?.getErrorView(),
            mPickerLauncher
        )

        // The non-null assertion cannot fail here because the client was assigned just above.
        lifecycle.addObserver(mDefaultWebChromeClient!!)

        // 接收title
        mDefaultWebChromeClient?.setOnReceivedTitle { title ->
            setTitleCompat(binding.titleBar, title)
        }

        mDefaultWebChromeClient?.setProgressChanged { progress -> // 进度变化
            binding.progressBar.setWebProgress(progress)
            // The page is revealed only once, when it is INVISIBLE, no error view is showing and
            // progress reaches 100; for example, 60 keeps it hidden, and 100 with a visible error
            // view also keeps it hidden.
            if (binding.webView.visibility == View.INVISIBLE && (mErrorViewHelper?.getErrorView() == null || mErrorViewHelper?.getErrorView()?.visibility == View.GONE)) {
                if (progress == 100) {
                    //加载完成
                    binding.webView.visibility = View.VISIBLE
                }
            }
        }
        binding.webView.setBaseWebChromeClient(mDefaultWebChromeClient)
        //绑定js

        JsApiCollection(this, binding.webView, binding.placeholderImage)

        // Each JS API is both a lifecycle observer and registered on the WebView, so it follows
        // the activity's lifecycle while serving page calls.
        lifecycle.addObserver(mUploadImageJsApi)
        binding.webView.addJsApi(mUploadImageJsApi)

        lifecycle.addObserver(mQRCodeScanJsApi)
        binding.webView.addJsApi(mQRCodeScanJsApi)

        TbsManager.addUserAgentString(binding.webView, "sctv_district_2.0")
        binding.webView.needDownload()

        //返回事件处理
        addOnBackPressed(this, this) { isBack() }
    }

    private fun loadUrl(url: String) {
        // Trailing whitespace and line breaks in the stored URL are stripped before resolving; the
        // resolved link is loaded as given, its escapes untouched.
        val newUrl = url.trimEnd()
        val absolutePath = PathUtils.absolutePath(newUrl)
        //链接去掉换行
        binding.webView.loadUrl(absolutePath)
        // Every load shows the progress bar again and hides any earlier error view, so a past
        // failure does not cover the new page.
        binding.progressBar.show()
        mErrorViewHelper?.hideErrorView()
    }

    private fun initData(model: NewsDetailModel) {
        loadUrl(model.staticUrl ?: "")
        // The listener is replaced on each detail update, so sharing always uses the latest model;
        // trimIndent removes common leading indentation from the share URL and image URL.
        binding.titleBar.setOnRightListener {
            //分享
            shareContent(
                this,
                model.id,
                1,
                ShareModel(
                    model.shareUrl?.trimIndent(),
                    model.shareTitle,
                    model.shareImageUrl?.trimIndent(),
                    model.shareDescription,
                ),
                { _, _ -> }
            )
        }
    }


    /**
     * 页面是否回退还是关闭
     */
    private fun isBack(): Boolean = when {
        // Checks run in order: an open custom view is closed first, then WebView history is
        // stepped back; true marks the press as handled, and false is returned only when neither
        // applies.
        mDefaultWebChromeClient?.customView != null -> {
            mDefaultWebChromeClient?.onHideCustomView()
            true
        }
        binding.webView.canGoBack() -> {
            // Hides the error view before going back so the previous page is not covered by it.
            mErrorViewHelper?.hideErrorView()
            binding.webView.goBack()
            true
        }
        else -> {
            false
        }
    }

    /**
     * 强制锁定竖屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        // WebView timers are resumed each time the activity resumes.
        binding.webView.resumeTimers()
        // Any requested orientation other than landscape is forced to portrait, so only a
        // landscape request survives a resume.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
