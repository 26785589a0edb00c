/*
 * Switches the app's region (tenant) and reacts to location fixes that fall in a different region.
 * changeTenant shows a wait dialog, then takes one of two paths. For a logged-in user it registers
 * silently through DefaultApi before saving the new tenant. For a guest it saves the tenant and
 * clears tenant-scoped storage at once. Both paths end in doNext, which resets playback state,
 * reloads configs and finally applies a locale and relaunches. Tenant values are compared in
 * base64-encoded form.
 */
package com.welmenia.media.main.ui.launcher

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.welmenia.media.extensions.applicationContext
import com.welmenia.media.extensions.base64Encode
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.main.viewmodels.loadConfigs
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.music.MusicPlayerManager
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.utils.UserSaved
import com.youzan.androidsdk.YouzanSDK
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 切换地区操作
 *
 */
object SwitchTenantHelper {

    //后续流程
    private fun doNext(lifecycleOwner: LifecycleOwner, adCode: String, newTenant: String) {
        //保存定位
        MMKVAppSettings.adCode = adCode

        //切换地区后，上一个地区播放的音乐ID设置为空
        MMKVTenantOwner.playingAtMusicId = null
        MMKVTenantOwner.playType = 0
        MMKVTenantOwner.isPlayAlbum = false

        //切换地区，切换字体
        MMKVAppSettings.isUserSetFont = false

        //关闭音乐播放操作
        MusicPlayerManager.closeNotification()
        MusicPlayerManager.stopMusic()

        // loadConfigs takes a success callback and then a failure callback, and both dismiss the
        // wait dialog that changeTenant opened.
        lifecycleOwner.lifecycleScope.loadConfigs({
            // The 500 ms UI-thread delay runs before the switch flag is set and the language is
            // applied.
            runOnUIThread(500) {
                //切换地区成功
                MMKVAppSettings.isSwitchTenant = true
                //切换藏文 中文
                applyLanguage(newTenant)

                DialogManager.waitDismiss()
            }
        }, {
            DialogManager.waitDismiss()
        })
    }

    /**
     * 切换地区
     */
    fun changeTenant(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        newTenant: String,
        adCode: String = "-1"
    ) {
        // The silentRegister failure callback, or one of the callbacks in doNext, dismisses this
        // dialog.
        DialogManager.wait(context)

        if (UserSaved.isLogin()) {//有账户登录
            //注册需要在后台做
            lifecycleOwner.lifecycleScope.launch {
                DefaultApi.silentRegister(newTenant, {
                    //切换地区失败回调
                    DialogManager.waitDismiss()
                }) { newUserInfo ->
                    //保存地区值
                    MMKVAppSettings.tenant = newTenant

                    DialogManager.waitDismiss()

                    // The user info is saved only when it is non-null, but the tenant is switched
                    // either way.
                    newUserInfo?.let {
                        UserSaved.saveUserInfo(newUserInfo)
                    }

                    //账户登出优品联系，填充新地区的数据
                    if (YouzanSDK.isReady()) {
                        // Logging out of the Youzan SDK is skipped when the SDK is not ready.
                        YouzanSDK.userLogout(applicationContext())
                    }

                    doNext(lifecycleOwner, adCode, newTenant)
                }
            }
        } else {//无账户登录

            //保存地区值
            MMKVAppSettings.tenant = newTenant

            //清除当前地区保存的数据
            MMKVTenantOwner.clear()

            // On the guest path the tenant store is cleared here, before doNext; the logged-in
            // path does not clear MMKVTenantOwner.
            doNext(lifecycleOwner, adCode, newTenant)
        }

    }

    /**
     * 切换地区，更换语言操作
     */
    private fun applyLanguage(newTenant: String) {
        // Only this fixed encoded tenant gets the "bo" language and every other tenant gets "zh".
        // Both take their country from Locale.CHINESE, which has an empty country, so the locale
        // carries a language only.
        val locale = if (newTenant == "YTMyMDA=") {
            Locale("bo", Locale.CHINESE.country)
        } else {
            Locale("zh", Locale.CHINESE.country)
        }

        LazyInitializer.relaunch(locale)
    }

    /**
     * 定位地区和当前地区不一致执行操作
     */
    fun locationChange(context: Context, lifecycleOwner: LifecycleOwner, location: AMapLocation) {
        val adCode = location.adCode
        // An empty adCode, or one equal to the saved adCode, returns before any network request is
        // made.
        if (adCode.isEmpty() || MMKVAppSettings.adCode == location.adCode) {
            return
        }

        lifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels the handling of an earlier emission when a newer tenant model
            // arrives.
            DefaultApi.getTenantByAreaCode(location.adCode).collectLatest { model ->
                if (GlobalConfig.tenant == base64Encode(model.code)) {//定位地址 并且 当前地区都在一个地区下，直接更新定位
                    MMKVAppSettings.adCode = location.adCode
                } else {//定位地址和当前地区不在一个地区

                    // On confirm, changeTenant receives the encoded code together with this
                    // adCode, so doNext saves the new adCode; dismissing the dialog leaves the
                    // saved adCode as it was.
                    DialogManager.showMessageDialog(
                        context,
                        context.getString(R.string.news_where_in) + location.city + "-" + location.district
                                + "," + context.getString(R.string.news_change_to_app),
                        onConfirm = {
                            changeTenant(
                                context,
                                lifecycleOwner,
                                base64Encode(model.code),
                                location.adCode
                            )
                        }
                    )
                }
            }
        }
    }
}
