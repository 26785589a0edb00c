package com.welmenia.media.style.utils.sdk

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.welmenia.media.global.GlobalConfig

/** Push messages (JPush). */
object PushSDK {

    fun init(context: Context) {
        // Must run before setTag.
        JPushInterface.init(context)
    }

    /** Tags this device with its tenant, so that the tenant's pushes reach it. */
    fun setTag(context: Context) {
        // Sequence 1 marks this call in JPush's callbacks. The tag set replaces the device's
        // earlier tags.
        JPushInterface.setTags(context, 1, setOf(GlobalConfig.tenantDecode))
    }
}
