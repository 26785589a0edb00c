/*
 * Hosts a single web page column in a lazily initialised fragment. init creates the image-upload
 * and QR-scan JavaScript APIs and must run before lazyInit, because initWebView adds those
 * lateinit APIs to the web view. initWebView then wires the web view clients, error view,
 * JavaScript bridge and share button, and loads mUrl. Progress reports from the chrome client
 * reveal a hidden web view once loading finishes. The file picker launcher hands the chosen
 * content back to the chrome client's pending upload callback.
 */
package com.welmenia.media.webview.ui.fragment

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.drawToBitmap
import androidx.fragment.app.viewModels
import com.blankj.utilcode.util.AppUtils
import com.king.zxing.util.CodeUtils
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.extensions.imageTintListCompat
import com.welmenia.media.style.extensions.needDownload
import com.welmenia.media.style.share.shareSnapshot
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.webview.ErrorViewHelper
import com.welmenia.media.style.webview.TbsManager
import com.welmenia.media.style.webview.client.DefaultWebChromeClient
import com.welmenia.media.style.webview.client.DefaultWebViewClient
import com.welmenia.media.style.webview.jsbridge.JsApiCollection
import com.welmenia.media.style.webview.jsbridge.QRCodeScanJsApi
import com.welmenia.media.style.webview.jsbridge.UploadImageJsApi
import com.welmenia.media.webview.R
import com.welmenia.media.webview.viewmodels.H5ColumnViewModel
import com.welmenia.media.webview.databinding.WebviewFragmentColumnBinding

@PageTypeWhitelist
@ColumnWhitelist
class H5ColumnFragment : BaseLazyFragment(R.layout.webview_fragment_column) {

    private val binding: WebviewFragmentColumnBinding by viewBinding()

    internal val viewModel: H5ColumnViewModel by viewModels()

    /**
     * 跳转栏目id
     */
    var mJumpId: String? = null

    /**
     * 跳转栏目标题
     */
    var mJumpTitle: String? = null

    /**
     * 是否是底部导航
     */
    var isBottomNavigation = false

    /**
     * Read only once, in share(), to show or hide the share button, so it must be set before
     * lazyInit runs.
     */
    var snapshotEnable = false

    /**
     * Used for loading, for the QR code in the poster and for the shared link; null becomes an
     * empty string in each case.
     */
    var mUrl: String? = null
    private var mDefaultWebChromeClient: DefaultWebChromeClient? = null
    private var mDefaultWebViewClient: DefaultWebViewClient? = null

    private var mErrorViewHelper: ErrorViewHelper? = null
    private lateinit var mUploadImageJsApi: UploadImageJsApi
    private lateinit var mQRCodeScanJsApi: QRCodeScanJsApi

    /**
     * Applies system padding only for a bottom-navigation column, then creates both JavaScript
     * APIs and registers them as observers of the fragment's lifecycle rather than the view's
     * lifecycle.
     */
    override fun init() {
        if (isBottomNavigation) {
            binding.root.setSystemPadding()
        }
        mUploadImageJsApi = UploadImageJsApi(requireActivity())
        lifecycle.addObserver(mUploadImageJsApi)
        mQRCodeScanJsApi = QRCodeScanJsApi(requireActivity())
        lifecycle.addObserver(mQRCodeScanJsApi)
    }

    override fun lazyInit() {
        if (mJumpId != null) {
            // The ad dialog is keyed by the jump id, so it is shown only when one was supplied.
            ColumnAdDialog.show(this, mJumpId!!)
        }
        initWebView()
    }

    private fun initWebView() {
        binding.progressBar.setColor(ContextCompat.getColor(requireContext(), R.color.app_def_second_color))
        binding.progressBar.visibility = View.GONE
        // Drops these three named JavaScript interfaces from the web view before the app's own
        // APIs are added below.
        binding.webView.removeJavascriptInterface("searchBoxJavaBridge_")
        binding.webView.removeJavascriptInterface("accessibility")
        binding.webView.removeJavascriptInterface("accessibilityTraversal")
        binding.webView.setLifecycleOwner(viewLifecycleOwner)
        TbsManager.applySettings(binding.webView) // 初始化X5内核
        mErrorViewHelper = ErrorViewHelper(binding.webView)
        mDefaultWebViewClient = DefaultWebViewClient(requireActivity(), binding.progressBar)
        // Lets the web client show the helper's error view when loading fails.
        mDefaultWebViewClient?.setShowErrorView { mErrorViewHelper?.showErrorView() }
        binding.webView.setBaseWebViewClient(mDefaultWebViewClient)
        // The picker launcher is passed in so file-chooser requests from the page can open the
        // system content picker.
        mDefaultWebChromeClient =
            DefaultWebChromeClient(
                requireActivity(),
                binding.webView,
                mErrorViewHelper?.errorView,
                mPickerLauncher
            )
        //需要用到生命周期
        mDefaultWebChromeClient?.let { lifecycle.addObserver(it) }
        mDefaultWebChromeClient?.setProgressChanged {
            binding.progressBar.setWebProgress(it)
            // Example: if the web view is INVISIBLE, the error view is absent or GONE, and
            // progress reaches 100, the view is made VISIBLE. At 60, or while the error view is
            // showing, it stays hidden.
            if (binding.webView.visibility == View.INVISIBLE) {
                if (mErrorViewHelper?.errorView == null || (mErrorViewHelper?.errorView != null && mErrorViewHelper?.errorView!!.visibility == View.GONE)) {
                    if (it == 100) {
                        binding.webView.visibility = View.VISIBLE
                    }
                }
            }
        }
        binding.webView.setBaseWebChromeClient(mDefaultWebChromeClient)
        JsApiCollection(requireActivity(), binding.webView, binding.placeholderImage)
        binding.webView.addJsApi(mUploadImageJsApi)
        binding.webView.addJsApi(mQRCodeScanJsApi)
        TbsManager.addUserAgentString(binding.webView, "sctv_district_2.0")
        binding.webView.needDownload()
        // A null URL is loaded as an empty string.
        loadUrl(mUrl ?: "")
        share()
    }

    /**
     * Every load shows the progress bar and hides any earlier error view.
     */
    private fun loadUrl(url: String) {
        binding.webView.loadUrl(url)
        binding.progressBar.show()
        mErrorViewHelper?.hideErrorView()
    }

    /**
     * 监听Back事件
     */
    override fun onBackClick(): Boolean {
        // Returns true only when isBack had nothing to close or navigate back from.
        return !isBack()
    }

    /**
     * Checks in priority order: a full-screen custom view is closed first; otherwise the web
     * history is stepped back, clearing the error view; false means neither applied.
     */
    private fun isBack(): Boolean {
        if (mDefaultWebChromeClient?.customView != null) {
            mDefaultWebChromeClient?.onHideCustomView()
            return true
        } else if (binding.webView.canGoBack()) {
            mErrorViewHelper?.hideErrorView()
            binding.webView.goBack()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        binding.webView.resumeTimers()
        // Any orientation except landscape, such as a sensor-based one, is forced to portrait on
        // each resume.
        if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun share() {
        binding.ivShareBg.imageTintListCompat()
        binding.btnShare.visibility = if (snapshotEnable) View.VISIBLE else View.GONE
        binding.btnShare.throttleClick {
            DialogManager.showBottomDialog(
                requireActivity(),
                arrayOf(toText(R.string.str_share_poster), toText(R.string.str_share_link))
            ) { _, position ->
                when (position) {
                    // Position 0 is the poster entry and position 1 is the link entry, matching
                    // the array order above.
                    0 -> snapshot(mUrl ?: "")
                    1 -> viewModel.shareLink(requireActivity(), mJumpTitle, mUrl)
                }
            }
        }
    }

    internal fun snapshot(url: String) {
        // Captures the web view as currently drawn, in RGB_565. drawToBitmap throws if the view
        // has not been laid out.
        val bitmap: Bitmap = binding.webView.drawToBitmap(Bitmap.Config.RGB_565)
        // Prefers the launcher drawable and falls back to the app icon; if neither yields a
        // bitmap, nothing is shared.
        val logo: Bitmap = (R.drawable.ic_logo_launcher.toDrawable() ?: AppUtils.getAppIcon())?.toBitmap() ?: return
        // Builds an 80dp QR code of the URL with the logo scaled to a quarter of its size,
        // returning silently if creation fails.
        val shareBitmap: Bitmap = CodeUtils.createQRCode(url, dp2px(80f).toInt(), logo, .25f) ?: return
        requireActivity().shareSnapshot(bitmap, shareBitmap)
    }

    /**
     * Registered in a property initializer, so registration happens when the fragment is
     * constructed, before it is created, as the Activity Result API requires.
     */
    private val mPickerLauncher =
        registerForActivityResult(ActivityResultContracts.GetMultipleContents()) {
            mDefaultWebChromeClient?.uploadValueCallback?.onReceiveValue(it.toTypedArray())
            // Clears the callback after delivering the result so a later picker result cannot
            // reach a stale request.
            mDefaultWebChromeClient?.uploadValueCallback = null
        }
}
