/*
 * Reads the tenant skin and logo settings from MMKVTenantOwner and turns them into colors, text
 * colors and images for page headers, the personal center, the service page and logos. Every
 * method reads the stored skin or logo afresh on each call, so there is no cached state and no
 * required call order. When the skin or a field is null or empty, most methods fall back to a
 * bundled color or drawable resource. The header's look comes from one integer mode in
 * isPageBackground, and its six values decide the image-or-color choice, the text color and
 * isTopDark together. The personal center and the service page each use a separate two-value mode
 * for their font color.
 */
package com.welmenia.media.theme

import android.view.View
import android.widget.ImageView
import com.welmenia.media.basiclib.R
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.extensions.toStringColorInt
import com.welmenia.media.factory.imageloader.loadGlide
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.persistence.MMKVTenantOwner

/**
 * 皮肤主题
 */
object SkinTheme {


    /**
     * 获取当前主题主色调
     */
    @JvmStatic
    fun colorPrimary(): Int {
        // When a skin is stored but colorThemes yields no color (the ?: sees null), the same
        // default as the no-skin path is returned, so callers always get a color.
        MMKVTenantOwner.skin?.let {
            return it.colorThemes.toStringColorInt() ?: R.color.app_def_second_color.toColorInt()
        }
        return R.color.app_def_second_color.toColorInt()
    }

    /**
     * 顶部背景模式 图片/颜色 颜色-白色字体 颜色-黑色字体
     */
    /*1图片-黑色 、2图片-白色 、3颜色-黑色、4颜色-白色、5沉浸-黑色、6沉浸-白色*/
    private const val TOP_BACKGROUND_MODE_IMAGE_DARK = 1
    private const val TOP_BACKGROUND_MODE_IMAGE_LIGHT = 2
    private const val TOP_BACKGROUND_MODE_COLOR_DARK = 3
    private const val TOP_BACKGROUND_MODE_COLOR_LIGHT = 4
    /**
     * Modes 5 and 6 are the immersion modes tested by isImmersionBackground; topFontColor and
     * isTopDark treat them like 1 and 2.
     */
    private const val IMMERSION_BACKGROUND_MODE_IMAGE_DARK = 5
    private const val IMMERSION_BACKGROUND_MODE_IMAGE_LIGHT = 6


    /**
     * Either loads the skin's top image into target (modes 1 and 2) or paints view with
     * topBackgroundColor; every other mode takes the color path, including the immersion modes 5
     * and 6 and the default 4 used when no skin is stored. Because a missing skin gives mode 4,
     * the image branch runs only when a skin exists.
     */
    fun setLayoutTopImage(target: ImageView, view: View) {
        val skin = MMKVTenantOwner.skin
        when (topBackgroundMode()) {
            /*1图片-黑色 、2图片-白色 */
            TOP_BACKGROUND_MODE_IMAGE_DARK, TOP_BACKGROUND_MODE_IMAGE_LIGHT -> {
                loadGlide(target, skin?.urlTopBackground) { }
            }
            /*3颜色-黑色、4颜色-白色*/
            TOP_BACKGROUND_MODE_COLOR_DARK, TOP_BACKGROUND_MODE_COLOR_LIGHT -> {
                view.setBackgroundColor(topBackgroundColor())
            }
            else -> {
                view.setBackgroundColor(topBackgroundColor())
            }
        }
    }

    /**
     * 获取顶部背景颜色
     */
    @JvmStatic
    fun topBackgroundColor(): Int {
        // Same fallback pattern as colorPrimary but with app_def_main_color, used both with no
        // skin and when colorTop yields no color.
        MMKVTenantOwner.skin?.let {
            return it.colorTop.toStringColorInt() ?: R.color.app_def_main_color.toColorInt()
        }
        return R.color.app_def_main_color.toColorInt()
    }

    /**
     * 获取顶部字体颜色
     */
    @JvmStatic
    fun topFontColor(): Int {
        // Dark backgrounds (1, 3, 5) get white text; light ones (2, 4, 6) and any unknown value
        // get app_main_text_color_90. For example, no skin gives mode 4, which gives that text
        // color.
        return when (topBackgroundMode()) {
            //1图片-黑色
            TOP_BACKGROUND_MODE_IMAGE_DARK -> R.color.white.toColorInt()
            //2图片-白色
            TOP_BACKGROUND_MODE_IMAGE_LIGHT -> R.color.app_main_text_color_90.toColorInt()
            //3颜色为黑色
            TOP_BACKGROUND_MODE_COLOR_DARK -> R.color.white.toColorInt()
            //4颜色为白色
            TOP_BACKGROUND_MODE_COLOR_LIGHT -> R.color.app_main_text_color_90.toColorInt()
            // 5沉浸-黑色，字体为白色
            IMMERSION_BACKGROUND_MODE_IMAGE_DARK -> R.color.white.toColorInt()
            // 6沉浸-白色，字体为黑色
            IMMERSION_BACKGROUND_MODE_IMAGE_LIGHT -> R.color.app_main_text_color_90.toColorInt()
            //其他
            else -> R.color.app_main_text_color_90.toColorInt()

        }
    }

    /**
     * 判断顶部内容（字体、图标）是否为深色，深色背景时为 false
     */
    @JvmStatic
    fun isTopDark(): Boolean {
        // Returns true exactly where topFontColor returns app_main_text_color_90, so the two when
        // blocks must be edited together to stay consistent.
        return when (topBackgroundMode()) {
            //1图片-黑色
            TOP_BACKGROUND_MODE_IMAGE_DARK -> false
            //2图片-白色
            TOP_BACKGROUND_MODE_IMAGE_LIGHT -> true
            //3颜色为黑色
            TOP_BACKGROUND_MODE_COLOR_DARK -> false
            //4颜色为白色
            TOP_BACKGROUND_MODE_COLOR_LIGHT -> true
            // 5沉浸-黑色
            IMMERSION_BACKGROUND_MODE_IMAGE_DARK -> false
            // 6沉浸-白色
            IMMERSION_BACKGROUND_MODE_IMAGE_LIGHT -> true
            //其他
            else -> true

        }
    }

    /*顶部背景模式*/
    private fun topBackgroundMode(): Int {
        val skin = MMKVTenantOwner.skin
        // isPageBackground is used directly as the mode; with no skin the default is 4, a color
        // background with dark text.
        return skin?.isPageBackground ?: TOP_BACKGROUND_MODE_COLOR_LIGHT
    }

    val isImmersionBackground: Boolean get() {
        // Reads the skin twice through topBackgroundMode; true only for mode 5 or 6.
        return topBackgroundMode() == IMMERSION_BACKGROUND_MODE_IMAGE_DARK || topBackgroundMode() == IMMERSION_BACKGROUND_MODE_IMAGE_LIGHT
    }

    /**
     * tabImageUrl 为空时使用皮肤中的沉浸背景图
     */
    fun setImmersionBackgroundImage(targetView: ImageView, tabImageUrl: String?) {
        val skin = MMKVTenantOwner.skin
        val fusingBackground = skin?.urlFusingBackground
        // A non-empty tab URL wins; otherwise urlFusingBackground is passed to loadGlide even when
        // it or the skin is null, with no bundled fallback.
        if (!tabImageUrl.isNullOrEmpty()) {
            loadGlide(targetView, tabImageUrl) { }
        } else {
            loadGlide(targetView, fusingBackground) { }
        }
    }

    /**
     * 设置背景图片
     */
    fun setCenterTopBackground(target: ImageView) {
        val skin = MMKVTenantOwner.skin
        val urlPersonalBackground = skin?.urlPersonalBackground
        // Only a non-empty urlPersonalBackground is loaded; a null skin or an empty URL shows the
        // bundled mine_topbg drawable.
        if (!urlPersonalBackground.isNullOrEmpty()) {
            loadGlide(target, skin?.urlPersonalBackground) { }
        } else {
            target.setImageDrawable(R.mipmap.mine_topbg.toDrawableNotNull())
        }

    }

    /**
     * 个人中心背景模式
     */
    @JvmStatic
    private fun centerBackgroundMode(): Int {
        val skin = MMKVTenantOwner.skin
        // fontColorPersonal holds the CENTER_SERVICE_MODE values (1 dark text, 2 white text). The
        // default TOP_BACKGROUND_MODE_IMAGE_LIGHT is 2, which equals CENTER_SERVICE_MODE_LIGHT, so
        // with no skin centerFontColor gives white and isCenterBackgroundDarkMode gives false.
        return skin?.fontColorPersonal ?: TOP_BACKGROUND_MODE_IMAGE_LIGHT
    }

    fun isCenterBackgroundDarkMode(): Boolean {
        return centerBackgroundMode() == CENTER_SERVICE_MODE_DARK
    }

    @JvmStatic
    fun centerFontColor(): Int {
        // Only mode 1 yields the dark text color; 2 and any other value yield white.
        return when (centerBackgroundMode()) {
            //2白色字体
            CENTER_SERVICE_MODE_LIGHT -> R.color.white.toColorInt()
            CENTER_SERVICE_MODE_DARK -> R.color.app_main_text_color_90.toColorInt()
            else -> R.color.white.toColorInt()
        }
    }

    /**
     * 设置背景图片
     */
    fun setServiceTopBackground(target: ImageView) {
        val skin = MMKVTenantOwner.skin
        val urlService = skin?.urlServiceBackground
        // Same rule as the personal center: a non-empty urlServiceBackground is loaded, otherwise
        // the bundled pic_service_bg is shown.
        if (!urlService.isNullOrEmpty()) {
            loadGlide(target, skin?.urlServiceBackground) { }
        } else {
            target.setImageDrawable(R.mipmap.pic_service_bg.toDrawableNotNull())
        }

    }

    /**
     * 服务页背景模式
     */
    @JvmStatic
    private fun serviceBackgroundMode(): Int {
        val skin = MMKVTenantOwner.skin
        // Defaults to 2 in the same way as centerBackgroundMode, so with no skin serviceFontColor
        // gives white.
        return skin?.fontColorService ?: TOP_BACKGROUND_MODE_IMAGE_LIGHT
    }


    /**
     * 获取服务页字体颜色
     */
    @JvmStatic
    fun serviceFontColor(): Int {
        return when (serviceBackgroundMode()) {
            //2白色字体
            CENTER_SERVICE_MODE_LIGHT -> R.color.white.toColorInt()
            CENTER_SERVICE_MODE_DARK -> R.color.app_main_text_color_90.toColorInt()
            else -> R.color.white.toColorInt()
        }
    }

    /**
     * 服务页是否为深色字体模式
     */
    fun isServiceBackgroundDarkMode(): Boolean {
        return serviceBackgroundMode() == CENTER_SERVICE_MODE_DARK
    }

    /**
     * Value 2 also equals TOP_BACKGROUND_MODE_IMAGE_LIGHT, which both mode getters return as their
     * default.
     */
    private const val CENTER_SERVICE_MODE_DARK = 1
    private const val CENTER_SERVICE_MODE_LIGHT = 2
    /*登录页顶部 logo ，在皮肤管理中，设置。没有设置，显示默认*/
    fun loadLoginLogo(target: ImageView) {
        val logo = MMKVTenantOwner.logo
        val url = logo?.loginLogo
        // pic_logo_login_qx is passed twice as loadImage's resource arguments; with no URL it is
        // set directly instead.
        if (!url.isNullOrEmpty()) {
            target.loadImage(
                url,
                R.drawable.pic_logo_login_qx,
                R.drawable.pic_logo_login_qx
            )
        } else {
            target.setImageResource(R.drawable.pic_logo_login_qx)
        }
    }

    /*关于我们页顶部 logo ，在皮肤管理中，设置。没有设置，显示默认*/
    fun loadAboutLogo(target: ImageView) {
        val logo = MMKVTenantOwner.logo
        val url = logo?.aboutUsLogo
        // Reads aboutUsLogo but falls back to the same login drawable.
        if (!url.isNullOrEmpty()) {
            target.loadImage(
                url,
                R.drawable.pic_logo_login_qx,
                R.drawable.pic_logo_login_qx
            )
        } else {
            target.setImageResource(R.drawable.pic_logo_login_qx)
        }
    }

    /*白色logo
    黑色导航logo
    ，
    在皮肤管理中，设置。没有设置，显示默认*/
    fun loadTitleBarLogo(target: ImageView?, isDark: Boolean) {
        val logo = MMKVTenantOwner.logo
        // isDark picks both the remote URL and the bundled fallback: dark gives
        // topNavigateDarkLogo and ic_logo_bar_black, otherwise the light pair. A null target makes
        // the method do nothing.
        val url =
            if (isDark) logo?.topNavigateDarkLogo else logo?.topNavigateLightLogo

        val defaultRes = if (isDark) R.drawable.ic_logo_bar_black else R.drawable.ic_logo_bar_white
        if (!url.isNullOrEmpty()) {
            target?.loadImage(
                url,
                defaultRes,
                defaultRes
            )
        } else {
            target?.setImageResource(defaultRes)
        }
    }
}
