package com.welmenia.media.style.utils.sdk

import android.app.Application
import com.blankj.utilcode.util.LogUtils

/** Stand-in for the Youzan shop SDK's start (not served): YouzanSDK stays not ready. */
object YouZanSDK {

    /**
     * Only logs; YouzanSDK is never initialised here.
     */
    fun init(application: Application) {
        LogUtils.i("the Youzan shop is not available in ${application.packageName}")
    }
}
