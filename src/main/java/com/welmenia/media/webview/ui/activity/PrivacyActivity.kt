/*
 * Shows a single page in a WebView set up by WebkitManager, taking its address from mJumpUrl after
 * resolving it with PathUtils.absolutePath. initView prepares a percentage progress bar, and
 * initWebView attaches the privacy clients and loads the page. Back steps through the page history
 * until none is left, while the close button finishes at once. On destroy the web view is detached
 * from its chrome client and destroyed.
 */
package com.welmenia.media.webview.ui.activity

import android.os.Bundle
import android.view.View
import com.welmenia.media.extensions.addOnBackPressed
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.webview.webkit.PrivacyWebChromeClient
import com.welmenia.media.style.webview.webkit.PrivacyWebViewClient
import com.welmenia.media.style.webview.webkit.WebkitManager
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.webview.R
import com.welmenia.media.webview.databinding.WebviewActivityPrivacyBinding

class PrivacyActivity : BaseActivity(R.layout.webview_activity_privacy) {

    @JvmField
    var mJumpTitle: String? = null
    @JvmField
    var mJumpUrl: String? = null

    private val binding: WebviewActivityPrivacyBinding by viewBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        binding.titleBar
                .setRightTitle(R.string.close)
                .setRightColor(R.color.app_main_text_color_90.toColorInt())
                .setOnRightListener { v: View? -> finish() }
        initView()
        initWebView()
        // Returning true consumes the press. Returning false leaves it to the default back
        // handling.
        addOnBackPressed(this) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
                return@addOnBackPressed true
            }
            return@addOnBackPressed false
        }
    }

    private fun initView() {
        // A maximum of 100 matches the 0 to 100 percentages a WebView reports.
        binding.progressBar.max = 100
        binding.progressBar.progressDrawable =
            R.drawable.custom_color_progressbar.toDrawable()
    }

    private fun initWebView() {
        WebkitManager.applySettings(binding.webView)
        binding.webView.webViewClient = PrivacyWebViewClient()
        binding.webView.webChromeClient =
                PrivacyWebChromeClient()
        // mJumpUrl is passed to absolutePath as it is, including when it is null.
        binding.webView.loadUrl(PathUtils.absolutePath(mJumpUrl))
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The chrome client is cleared before destroy. Any exception from teardown is printed
            // instead of being thrown out of onDestroy.
            binding.webView.webChromeClient = null
            binding.webView.clearHistory()
            binding.webView.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
