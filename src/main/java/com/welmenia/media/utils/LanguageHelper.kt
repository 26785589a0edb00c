package com.welmenia.media.utils

import android.app.Activity
import com.blankj.utilcode.util.LanguageUtils
import java.util.Locale

/** The app's language: the locale chosen with [applyLanguage] (kept by LanguageUtils), or the system's. */
object LanguageHelper {

    /** Gives a new activity's resources the chosen locale. */
    fun applyLanguage(activity: Activity) {
        // Null when no language was chosen, and then the activity keeps the system locale.
        val locale = LanguageUtils.getAppliedLanguage() ?: return
        val resources = activity.resources
        resources.configuration.setLocale(locale)
        // Writes the locale into this activity's resources only. The deprecated call is still
        // needed here to apply it.
        @Suppress("DEPRECATION")
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
    }

    /** Switches to [locale] (null: the system's) and relaunches the app in it, then runs [block]. */
    fun applyLanguage(locale: Locale?, block: () -> Unit) {
        // The true argument asks LanguageUtils to relaunch the app. block runs after the switch
        // call returns.
        if (locale == null) LanguageUtils.applySystemLanguage(true) else LanguageUtils.applyLanguage(locale, true)
        block()
    }
}
