package com.welmenia.media.jsbridge.webkit

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The app's WebView for H5 pages; its JavaScript bridge comes with the web container. */
open class DWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
