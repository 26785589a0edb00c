package com.welmenia.media.style.share

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK

/**
 * Signs in with the ShareSDK platform [name] (Wechat.NAME, QQ.NAME, SinaWeibo.NAME) and hands the
 * account's user id (its openId) and [name] to [block]. A failed or cancelled sign-in hands on nothing.
 */
fun thirdLoginWithName(name: String, block: (openId: String, name: String) -> Unit) {
    val platform = ShareSDK.getPlatform(name)
    platform.platformActionListener = object : PlatformActionListener {
        // Throws NullPointerException when the callback has no platform or the platform's db has
        // no user id.
        override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) = block(platform!!.db.userId!!, name)

        override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {}

        override fun onCancel(platform: Platform?, action: Int) {}
    }
    // Returns at once. The result arrives later through the listener above.
    platform.authorize()
}
