package com.welmenia.media.style.extensions

import com.welmenia.media.extensions.browse
import com.welmenia.media.jsbridge.webkit.DWebView

/** Files a page offers for download (attachments, packages) are handed to the system's apps. */
fun DWebView.needDownload() = setDownloadListener { url, _, _, _, _ ->
    context.browse(url)
}

/**
 * JavaScript url making the page's body as tall as its content, so that a web view measured inside
 * a scrolling layout (the news detail) gets the page's whole height.
 */
fun getBodyHeight(): String =
    "javascript:(function(){document.body.style.height=document.body.scrollHeight+'px';})()"
