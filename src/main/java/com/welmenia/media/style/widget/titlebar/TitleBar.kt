/*
 * Wires the views of an inflated TitleBarMultiLayout to click callbacks collected in a
 * TitleBarDsl, and picks each icon from a dark or light flag. bindLayout runs the dsl block first.
 * Then, inside the onLayoutInflater callback, it looks up each view by id, sets its icon and
 * visibility, and attaches a throttled click that calls the matching callback if one was set.
 * Weather and hot-word views are fed by observers tied to the fragment's view lifecycle, which
 * render through viewWeather and viewHotWord. Every lookup uses a safe cast, so a layout without a
 * given view skips that part.
 */
package com.welmenia.media.style.widget.titlebar

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.layoutInflater
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.global.LanguageUse
import com.welmenia.media.global.TopCustomStyle
import com.welmenia.media.model.HotWordLiveModel
import com.welmenia.media.model.WeatherLiveModel
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.R
import com.welmenia.media.style.model.TopNavigationModel
import com.welmenia.media.style.utils.WeatherUtils
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.widget.toolbar.TitleBarMultiLayout

/**
 * customEntity is read only by the PUBLISH style, and isDark defaults to the skin theme's top
 * setting at call time. The fragment must have a view when the layout callback runs, because
 * fragment.viewLifecycleOwner is read there for the observers.
 */
fun TitleBarMultiLayout.bindLayout(
    fragment: Fragment,
    customStyle: Int,
    customEntity: TopNavigationModel?,
    isDark: Boolean = SkinTheme.isTopDark(),
    dsl: TitleBarDsl.() -> Unit,
) {
    // The dsl runs once, before inflation. Each click handler reads the bindDsl fields only when
    // tapped, so an unset callback makes the tap do nothing.
    val bindDsl = TitleBarDsl()
    bindDsl.apply(dsl)

    onLayoutInflater {
        val weatherIcon = findViewById<View>(R.id.weather_icon) as? AppCompatImageView
        val weatherDegrees = findViewById<View>(R.id.weather_degrees) as? AppCompatTextView
        val logo = findViewById<View>(R.id.logo) as? AppCompatImageView
        val position = findViewById<View>(R.id.position) as? AppCompatImageView
        //search
        val searchIcon = findViewById<View>(R.id.search_icon) as? AppCompatImageView
        val searchText = findViewById<View>(R.id.search_text) as? AppCompatTextView
        val searchViewFlipper = findViewById<View>(R.id.search_viewFlipper) as? ViewFlipper
        val searchRoot = findViewById<View>(R.id.search) as? LinearLayoutCompat
        searchRoot?.let { layout ->
            layout.throttleClick {
                // Passes the index of the hot word currently shown, or 0 when there is no flipper.
                // For example, with three hot words and the second one showing, the callback
                // receives 1.
                bindDsl.onSearch?.invoke(searchViewFlipper?.displayedChild ?: 0)
            }
            // The search icon is only themed when the search root exists, even though searchIcon
            // is looked up separately.
            searchIcon?.setImageResource(if (isDark) R.mipmap.icon_com_search_24 else R.mipmap.icon_com_search_24_white)
        }
        //mine
        val mineView = findViewById<View>(R.id.mine) as? AppCompatImageView
        mineView?.let {
            it.setImageResource(if (isDark) R.mipmap.icon_com_mine_top_black else R.mipmap.icon_com_mine_top_white)
            it.throttleClick {
                bindDsl.onAccount?.invoke()
            }
        }

        val logoRoot = findViewById<View>(R.id.logo_root) as? LinearLayoutCompat
        logoRoot?.let {
            //定位，logo
            position?.setImageResource(if (isDark) R.mipmap.icon_com_position_gray_16 else R.mipmap.icon_com_position_white_16)
            // The position icon, the logo and the location click are all applied only when
            // logo_root is present. The logo view may still be null here.
            SkinTheme.loadTitleBarLogo(target = logo, isDark = isDark)
            it.throttleClick {
                bindDsl.onLocation?.invoke()
            }
        }

        val weatherRoot = findViewById<View>(R.id.weather_root) as? LinearLayoutCompat
        weatherRoot?.let { weatherLayout ->
            weatherLayout.visibility = if (customStyle == TopCustomStyle.WEATHER) View.VISIBLE else View.GONE
            weatherLayout.throttleClick {
                bindDsl.onWeather?.invoke()
            }
            //天气
            weatherDegrees?.setTextColor(SkinTheme.topFontColor())
            // Renders the saved weather at once, so the bar is not empty before the first update.
            // It then re-renders on each forecast change until the fragment's view is destroyed.
            viewWeather(isDark, MMKVAppSettings.weather, weatherDegrees, weatherIcon)
            LocationManager.getInstance().forecastWeather.observe(fragment.viewLifecycleOwner) { model ->
                viewWeather(isDark, model, weatherDegrees, weatherIcon)
            }
        }
        //select
        val customAccessView = findViewById<View>(R.id.custom_access_view) as? AppCompatImageView
        customAccessView?.let {
            when (customStyle) {
                TopCustomStyle.NEWSPAPER -> {
                    it.visibility = View.VISIBLE
                    it.setImageResource(if (isDark) R.mipmap.icon_com_newspaper_24 else R.mipmap.icon_com_newspaper_24_white)
                    it.throttleClick {
                        bindDsl.onNewsPaper?.invoke()
                    }
                }
                TopCustomStyle.PUBLISH -> {
                    // Shown only when the publish menu has entries. INVISIBLE keeps the slot's
                    // space, and the click still fires, passing an empty list when the entity or
                    // its list is null.
                    it.visibility = if (customEntity?.publishMenuList.isNullOrEmpty().not()) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                    // The icon URL is chosen by theme and may be null when customEntity is null.
                    it.loadImage(if (isDark) customEntity?.blackIconUrl else customEntity?.whiteIconUrl)
                    it.throttleClick {
                        bindDsl.onPublish?.invoke(it, customEntity?.publishMenuList.orEmpty())
                    }
                }
                TopCustomStyle.SCAN -> {
                    it.visibility = View.VISIBLE
                    it.setImageResource(if (isDark) R.mipmap.icon_com_scan_black_24 else R.mipmap.icon_com_scan_white_24)
                    it.throttleClick {
                        bindDsl.onScan?.invoke()
                    }
                }
                TopCustomStyle.LANGUAGE_CHANGE -> {
                    it.visibility = View.VISIBLE
                    it.setImageResource(
                        if (isDark.not()) {
                            // On the light theme the white variants are used. The tenant
                            // comparison chooses which toggle icon appears, both here and on the
                            // dark branch.
                            if (GlobalConfig.tenant == "YTMyMDA=") R.mipmap.icon_com_toggle_hw_white_24 else R.mipmap.icon_com_toggle_zw_white_24
                        } else {
                            if (GlobalConfig.tenant == "YTMyMDA=") R.mipmap.icon_com_toggle_hw_24 else R.mipmap.icon_com_toggle_zw_24
                        }
                    )
                    it.throttleClick {
                        // The switch target follows the same tenant check: a matching tenant
                        // requests TO_CHINESE, and any other requests TO_TIBETAN.
                        bindDsl.onLanguageChange?.invoke(
                            if (GlobalConfig.tenant == "YTMyMDA=") LanguageUse.TO_CHINESE else LanguageUse.TO_TIBETAN
                        )
                    }
                }
                TopCustomStyle.TEMPLATE -> {
                    it.visibility = View.VISIBLE
                    it.setImageResource(if (isDark) R.mipmap.icon_com_switch_black_24 else R.mipmap.icon_com_switch_white_24)
                    it.throttleClick {
                        bindDsl.onChangeTemplate?.invoke()
                    }
                }
                else -> {
                    // Other styles keep the slot's space with INVISIBLE for the same
                    // reason.
                    it.visibility = View.INVISIBLE
                }
            }
        }
        // Each hot-word event rebuilds the flipper. A non-empty list shows the flipper and hides
        // the static search text, and an empty list does the reverse without clearing the old
        // children.
        searchViewFlipper?.let { view ->
            LiveEventBus.get("event_hot_word", HotWordLiveModel::class.java).observe(fragment.viewLifecycleOwner) { model ->
                if (model.list.isNotEmpty()) {
                    view.visibility = View.VISIBLE
                    searchText?.visibility = View.GONE
                    viewHotWord(fragment.requireContext(), view, model.list)
                } else {
                    searchText?.visibility = View.VISIBLE
                    view.visibility = View.GONE
                }
            }
        }
    }
}

/**
 * Always makes the degrees view visible. A null model shows "-℃" with the default icon. Otherwise,
 * nightTemp "12" and dayTemp "25" give "12-25℃", while a missing value on either side gives "-℃".
 * The icon follows dayWeather or nightWeather according to WeatherUtils.isDay(), and a null icon
 * leaves the previous image in place.
 */
private fun viewWeather(
    isDark: Boolean,
    model: WeatherLiveModel?,
    degreesView: TextView?,
    weatherIconView: ImageView?,
) {
    model?.let {
        degreesView?.visibility = View.VISIBLE
        if (it.nightTemp.isNullOrEmpty() || it.dayTemp.isNullOrEmpty()) {
            degreesView?.text = "-℃"
        } else {
            degreesView?.text = "${model.nightTemp}-${model.dayTemp}℃"
        }
        val icon = WeatherUtils.getWeatherIcon(isDark, if (WeatherUtils.isDay()) it.dayWeather else it.nightWeather)
        if (icon != null) {
            weatherIconView?.setImageDrawable(icon)
        }
    } ?: run {
        degreesView?.visibility = View.VISIBLE
        degreesView?.text = "-℃"
        val icon = WeatherUtils.getWeatherIcon(isDark)
        if (icon != null) {
            weatherIconView?.setImageDrawable(icon)
        }
    }
}

/**
 * Clears the old children, then inflates one text child per word, in list order. A word longer
 * than six characters keeps its first six plus "...", so "abcdefgh" becomes "abcdef...".
 */
private fun viewHotWord(
    context: Context,
    viewFlipper: ViewFlipper,
    list: List<String>,
) {
    viewFlipper.removeAllViews()
    list.forEach { str ->
        val childView = context.layoutInflater(R.layout.search_flipper_text, null)
        (childView.findViewById<View>(R.id.textView) as? AppCompatTextView)?.let { view ->
            view.text = if (str.length > 6) {
                "${str.substring(0, 6)}..."
            } else {
                str
            }
        }
        viewFlipper.addView(childView)
    }
    // Flipping starts only for two or more words, so a single word stays still.
    if (list.size > 1) {
        viewFlipper.startFlipping()
    }
}
