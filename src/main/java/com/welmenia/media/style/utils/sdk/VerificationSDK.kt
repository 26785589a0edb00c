package com.welmenia.media.style.utils.sdk

import android.content.Context
import com.blankj.utilcode.util.LogUtils

/**
 * Stand-in for the carriers' one-key login SDK (a sign-in service, not rebuilt): it is not started
 * on this host; login works with phone and password or code.
 */
object VerificationSDK {

    /**
     * Only logs; no carrier SDK is called.
     */
    fun init(context: Context) {
        LogUtils.i("one-key login is not available in ${context.packageName}")
    }
}
