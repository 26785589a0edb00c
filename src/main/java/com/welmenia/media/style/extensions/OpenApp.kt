package com.welmenia.media.style.extensions

import com.blankj.utilcode.util.Utils
import com.welmenia.media.extensions.browse

// Open a page of another app through its URL scheme; nothing happens when that app is missing.

fun openTikTokProfile(id: String) = Utils.getApp().browse("snssdk1128://user/profile/$id", true)

/**
 * As in all these functions, the id goes into the URL as it is, without encoding.
 */
fun openKwaiProfile(id: String) = Utils.getApp().browse("kwai://profile/$id", true)

fun openWeiboProfile(id: String) = Utils.getApp().browse("sinaweibo://userinfo?uid=$id", true)

fun openToutiaoProfile(id: String) = Utils.getApp().browse("snssdk141://profile?uid=$id", true)

/** [id] is the mini program's URL-scheme ticket. */
fun openWechatProgram(id: String) = Utils.getApp().browse("weixin://dl/business/?t=$id", true)

/**
 * Here the id is an Alipay appId.
 */
fun openAlipayProgram(id: String) = Utils.getApp().browse("alipays://platformapi/startapp?appId=$id", true)
