package com.welmenia.media.style.webview

import android.app.Activity
import android.content.Context
import com.welmenia.media.extensions.browse

/** Links of a page that are not web pages go to the apps that handle them. */
object ByWebTools {
    /** Schemes handed on without a question: phone, SMS, mail, maps, WeChat and Alipay payment. */
    private val safetySchemes = listOf("tel:", "sms:", "mailto:", "geo:", "weixin://", "alipays://")

    /** True when [url] has a scheme of the list and was handed to an app. */
    fun handleSafetyThirdApp(context: Context, url: String): Boolean =
        safetySchemes.any { url.startsWith(it) } && context.browse(url, newTask = true)

    /** Any other scheme is offered to the apps that take it; the page never loads it itself. */
    fun handleUnSafetyThirdApp(activity: Activity, url: String): Boolean {
        // Reports the link as handled whatever browse returns, so the web view never loads it
        // itself.
        activity.browse(url)
        return true
    }
}
