package com.welmenia.media.style.webview

import android.webkit.WebSettings
import android.webkit.WebView
import com.welmenia.media.style.webview.webkit.WebkitManager

/** Settings of the web views that show H5 pages (the system WebView stands where the X5 core was). */
object TbsManager {

    /** The app's page settings plus what H5 pages use: files, mixed content, media without a tap. */
    fun applySettings(webView: WebView): WebSettings = webView.settings.apply {
        // Base settings first, so the three lines below win over whatever it set for them.
        WebkitManager.applySettings(webView)
        allowFileAccess = true
        // Lets https pages load http resources.
        mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        mediaPlaybackRequiresUserGesture = false
    }

    /** [fontSize]: the text zoom in percent. */
    fun applyFontSizeSettings(settings: WebSettings?, fontSize: Int) {
        // 100 is normal size, e.g. 120 shows text 20% larger. Null settings are ignored.
        settings?.textZoom = fontSize
    }

    /** Pages tell the app's web views by [userAgent] at the end of the user agent. */
    fun addUserAgentString(webView: WebView, userAgent: String) {
        // Appends to the current agent, so calling twice appends the suffix twice.
        webView.settings.userAgentString = "${webView.settings.userAgentString} $userAgent"
    }
}
