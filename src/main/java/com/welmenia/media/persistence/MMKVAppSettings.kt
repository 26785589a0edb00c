/*
 * Stores app-wide settings in a single MMKV file named "qx_tenant.mmkv". Each property is a
 * delegate, so reads and writes go straight to that store, and the delegate's argument is the
 * value returned while nothing has been written.
 */
package com.welmenia.media.persistence

import com.welmenia.media.extensions.IMMKVOwner
import com.welmenia.media.extensions.MMKVOwner
import com.welmenia.media.extensions.MMKVParcelableProperty
import com.welmenia.media.extensions.mmkvBool
import com.welmenia.media.extensions.mmkvInt
import com.welmenia.media.extensions.mmkvString
import com.welmenia.media.model.WeatherLiveModel
import com.welmenia.media.utils.FontUtils

/**
 * Delegating IMMKVOwner to one MMKVOwner makes every property below share the same store.
 */
object MMKVAppSettings : IMMKVOwner by MMKVOwner("qx_tenant.mmkv") {
    /**
     * 租户
     */
    var tenant: String? by mmkvString()

    /**
     * 是否第一次安装
     */
    var isInitialInstall: Boolean by mmkvBool(true)

    /**
     * 是否同意了协议
     */
    var isAgreement: Boolean by mmkvBool(false)

    /**
     * 标识用户是否查看了引导界面
     */
    var guideState: Boolean by mmkvBool(false)

    /**
     * 缓存上一次定位天气信息
     */
    var weather: WeatherLiveModel? by MMKVParcelableProperty(WeatherLiveModel::class.java)

    /**
     * 缓存上一次定位的地址adcode
     */
    var adCode: String? by mmkvString()

    /**
     * 记录用户的字体类型
     */
    var fontType: Int by mmkvInt(FontUtils.FONT_SYS)

    /**
     * 记录字库的路径
     */
    var fontPath: String? by mmkvString()

    /**
     * 记录是否自动后台播放
     */
    var isAutoBackgroundPlay: Boolean by mmkvBool(false)

    /**
     * Like the other flags, this reads false until it is first written.
     */
    var isPromote: Boolean by mmkvBool(false)

    /**
     * 是否用户手动设置了字体
     */
    var isUserSetFont: Boolean by mmkvBool(false)

    /**
     * 是否切换了租户
     */
    var isSwitchTenant: Boolean by mmkvBool(false)

}
