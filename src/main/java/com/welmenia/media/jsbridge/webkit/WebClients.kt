package com.welmenia.media.jsbridge.webkit

import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity

/** The page-loading client that [DWebView.setBaseWebViewClient] takes. */
open class BaseWebViewClient : WebViewClient()

/** The chrome client that [DWebView.setBaseWebChromeClient] takes, made for the page's [activity]. */
open class BaseWebChromeClient(@Suppress("UNUSED_PARAMETER") activity: FragmentActivity) : WebChromeClient()
