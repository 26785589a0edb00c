/*
 * Keeps the app's global font choice in MMKVAppSettings and applies it to native views through
 * Calligraphy and ViewPump, and to web pages through an injected @font-face rule plus an
 * intercepted font request. Changing the font writes curFontType first and then calls initFont,
 * which reads it back through getCurFontPath and installs a new ViewPump. Views inflated afterward
 * get the new font, and recreate rebuilds four listed activities by class name. For WebViews,
 * fontJsBridge makes the page request a file named myFont.ttf, and createFontWebResourceResponse
 * answers that request from the bundled serif asset.
 */
package com.welmenia.media.utils

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.blankj.utilcode.util.ActivityUtils
import com.welmenia.mapview.view.MapView
import com.welmenia.media.basiclib.R
import com.welmenia.media.calendar.CalendarView
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.persistence.MMKVAppSettings
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump

object FontUtils {
    /**
     * 字体，系统默认
     */
    const val FONT_SYS = 1

    /**
     * 字体，宋体
     */
    const val FONT_SERIF_NEW = 2

    /**
     * 字体，宋体
     */
    const val FONT_SERIF = 4

    private const val FONT_FAMILY = "myFont"

    private const val FONT_FACE_WEB_NAME = "myFont.ttf"

    //是否使用用户自定义字体
    var isUserSetFont: Boolean
        get() = MMKVAppSettings.isUserSetFont
        set(value) {
            MMKVAppSettings.isUserSetFont = value
        }

    //当前字体类型
    var curFontType: Int
        get() = MMKVAppSettings.fontType
        set(value) {
            MMKVAppSettings.fontType = value
        }

    /**
     * 按当前字体类型初始化全局字体
     */
    fun initFont() {
        // null for the system font, passed unchanged to setDefaultFontPath.
        val fontPath: String? = getCurFontPath()
        // 注入Calligraphy和ViewPump
        val config: CalligraphyConfig = CalligraphyConfig.Builder()
            .setDefaultFontPath(fontPath)
            .setFontAttrId(R.attr.fontPath)
            .addCustomViewWithSetTypeface(CalendarView::class.java)
            .addCustomViewWithSetTypeface(MapView::class.java)
            .build()
        val pump: ViewPump = ViewPump.builder()
            .addInterceptor(CalligraphyInterceptor(config))
            .build()
        ViewPump.init(pump)
    }

    private fun getCurFontPath(): String? {
        return when (curFontType) {
            // Types 2 and 4 map to the same serif asset; type 1 and any unknown value give null.
            FONT_SERIF_NEW, FONT_SERIF -> {//宋体
                "fonts/SourceHanSerifCN.otf"
            }
            else -> {
                null
            }
        }
    }

    /**
     * 设置全站为宋体
     */
    fun setSerifFont() {
        curFontType = FONT_SERIF_NEW
        initFont()
    }

    /**
     * 设置全站为系统默认
     */
    fun setSystemDefaultFont() {
        curFontType = FONT_SYS
        initFont()
    }

    fun setFont(fontType: Int) {
        // Skips the write and the ViewPump rebuild when the type is unchanged, while setSerifFont
        // and setSystemDefaultFont always rebuild.
        if (curFontType != fontType) {
            curFontType = fontType
            initFont()
        }
    }

    /**
     * 重建Activity
     */
    fun recreate() {
        val nameList = listOf(
            "com.welmenia.media.main.ui.activitys.MainActivity",
            "com.welmenia.media.center.ui.activity.AccountActivity",
            "com.welmenia.media.center.ui.activity.SettingsActivity",
            "com.welmenia.media.center.ui.activity.FontActivity"
        )
        // Matches the exact runtime class name, so subclasses of these activities are not
        // recreated.
        val activities = ActivityUtils.getActivityList().filter { nameList.contains(it.javaClass.name) }
        activities.forEach { it.recreate() }
    }

    /**
     * 动态创建字体的WebResourceResponse。
     */
    fun createFontWebResourceResponse(webView: WebView?, webResourceRequest: WebResourceRequest?): WebResourceResponse? {
        var ret: WebResourceResponse? = null

        val url = webResourceRequest?.url?.toString()
        // Intercepts only in serif mode and only for URLs containing myFont.ttf; every other case
        // returns null.
        if (!url.isNullOrEmpty() && (curFontType == FONT_SERIF_NEW || curFontType == FONT_SERIF) && url.contains(
                FONT_FACE_WEB_NAME
            )
        ) {
            val fontPath = getCurFontPath()
            if (fontPath != null && webView != null) {
                // Opens the serif asset through the WebView's context; a null context leaves ret
                // null.
                val fontStream = webView.context?.assets?.open(fontPath)
                if (fontStream != null) {
                    ret = WebResourceResponse("application/x-font-ttf", "UTF8", fontStream)
                }
            }
        }

        return ret
    }

    /**
     * 通过JavaScript方式设置h5页面全局字体。
     */
    fun fontJsBridge(webView: DWebView) {
        // Injects the style only in serif mode; the rule forces the font on all elements with
        // !important and also sets it on body.
        if (curFontType == FONT_SERIF_NEW || curFontType == FONT_SERIF) {
            webView.loadUrl("javascript:!function(){s=document.createElement('style');s.innerHTML=\"@font-face{font-family:$FONT_FAMILY; src:url('****/$FONT_FACE_WEB_NAME');}" +
                "*{font-family:$FONT_FAMILY !important;}\";" +
                "document.getElementsByTagName('head')[0].appendChild(s);" +
                "document.getElementsByTagName('body')[0].style.fontFamily = \"$FONT_FAMILY\";}()")

        }
    }

}
