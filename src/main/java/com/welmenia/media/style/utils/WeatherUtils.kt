package com.welmenia.media.style.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.style.R
import java.util.Calendar

/** Icons of the title bar's weather. */
object WeatherUtils {

    /** The icon of [weather] (e.g. "晴", "多云", "小雨"; none: sunny), dark on a light bar or white on a dark one. */
    fun getWeatherIcon(isDark: Boolean, weather: String? = null): Drawable? = when {
        // Checked in order: any text with "晴" is sunny, even if it also names rain. No text is
        // sunny too.
        weather == null || weather.contains("晴") -> R.mipmap.icon_weather_sunny
        // Rain and snow share one icon. Every other text is cloudy.
        weather.contains("雨") || weather.contains("雪") -> R.mipmap.icon_weather_rain
        else -> R.mipmap.icon_weather_cloudy
    }.toDrawable()?.mutate()?.apply { setTint(if (isDark) Color.DKGRAY else Color.WHITE) }

    /** Whether it is day time (6:00 to 18:00). */
    fun isDay(): Boolean = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) in 6 until 18
}
