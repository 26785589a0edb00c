package com.welmenia.media.style.utils.sdk

import android.app.Application
import com.blankj.utilcode.util.LogUtils

/**
 * Stand-in for the Bugly crash-report service (an outside service, not rebuilt): crashes stay on
 * the device, written by CrashUtils (BaseApplication); nothing is reported.
 */
object BuglySDK {

    /**
     * Only logs. Nothing is set up, so repeated calls change nothing.
     */
    fun initialize(application: Application) {
        LogUtils.i("crash reports of ${application.packageName} stay on the device")
    }
}
