/*
 * Lower-case string keys naming the WeChat, QQ and Weibo login channels.
 */
package com.welmenia.media.global

/**
 * 第三方登录渠道
 */
object ThirdPlatformName {
    const val WECHAT = "weixin"
    const val QQ = "qq"
    const val WEIBO = "weibo"
}
