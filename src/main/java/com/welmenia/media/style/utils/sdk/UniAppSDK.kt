package com.welmenia.media.style.utils.sdk

import android.content.Context
import com.blankj.utilcode.util.LogUtils

/**
 * Stand-in for DCloud's uni-app mini-program host (an engine, not rebuilt): no mini-program runs
 * on this host, so style.router.uniappService has no provider.
 */
object UniAppSDK {

    /**
     * Only logs the package name; no engine is started.
     */
    fun init(context: Context) {
        LogUtils.i("no uni-app host in ${context.packageName}")
    }
}
