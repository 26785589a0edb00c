/*
 * Logs the current tenant from the global config at error level.
 */
package com.welmenia.media.style.utils.sdk

import android.util.Log
import com.welmenia.media.global.GlobalConfig

object MmkvSDK {
    private const val TAG = "MMKVSDK"

    fun init(){
        Log.e(TAG, "当前租户：${GlobalConfig.tenant}")
    }

}
