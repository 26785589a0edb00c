package com.welmenia.media.style.webview.webkit

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.welmenia.media.style.R
import com.welmenia.media.widget.toolbar.TitleBar

object WebkitManager {

    /** Settings of the app's pages: JavaScript and DOM storage on, pages fitted to the screen. */
    @SuppressLint("SetJavaScriptEnabled")
    fun applySettings(webView: WebView) = webView.settings.run {
        // JavaScript is on for every page these settings are applied to, hence the suppressed
        // lint.
        javaScriptEnabled = true
        domStorageEnabled = true
        // With overview mode, a page wider than the screen is zoomed out to fit its width.
        useWideViewPort = true
        loadWithOverviewMode = true
    }
}

/** Web pages open in the page itself; other schemes (tel:, mailto: ...) go to the apps that handle them. */
class PrivacyWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // False lets the WebView load http and https itself.
        if (request.url.scheme == "http" || request.url.scheme == "https") return false
        // With no app for the scheme, startActivity throws; runCatching drops it and the tap does
        // nothing.
        runCatching { view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url)) }
        // True keeps the WebView from loading a non-web scheme.
        return true
    }
}

/** Shows the loading progress in the page's progress bar and the page's title in its title bar. */
class PrivacyWebChromeClient : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        // Found from the root view, so the bar must share the window and have id progressBar;
        // without it nothing happens.
        view.rootView.findViewById<ProgressBar>(R.id.progressBar)?.apply {
            progress = newProgress
            // Hidden at 100, shown below it.
            visibility = if (newProgress < 100) View.VISIBLE else View.GONE
        }
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        view.rootView.findViewById<TitleBar>(R.id.titleBar)?.setTitle(title)
    }
}
