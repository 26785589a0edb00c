/*
 * Sets up the app's SDKs and UI configuration at startup, split by privacy consent. initComponent
 * acts only in the main process. It initializes MMKV before reading the consent flag from
 * MMKVAppSettings. It then either starts the consent-gated SDKs through initAfterAgreePrivacy or
 * reports refusal to MobSDK and JCollectionAuth. In both cases it then configures skin, router
 * interceptors, autowired parsing and music storage. initAfterAgreePrivacy can be called again on
 * its own once consent is given, and relaunch reapplies storage, skin and language.
 */
package com.welmenia.media.style.common

import android.app.Application
import android.content.Intent
import cn.jiguang.api.utils.JCollectionAuth
import com.blankj.utilcode.util.ProcessUtils
import com.mob.MobSDK
import com.welmenia.media.extensions.ViewSize
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.service.NetworkStatusChangeService
import com.welmenia.media.style.R
import com.welmenia.media.style.music.MusicDaoProvider
import com.welmenia.media.style.music.MusicPlayerManager
import com.welmenia.media.style.router.CustomAutowiredParser
import com.welmenia.media.style.router.setAllRouterInterceptor
import com.welmenia.media.style.utils.location.LocationManager
import com.welmenia.media.style.utils.sdk.BuglySDK
import com.welmenia.media.style.utils.sdk.MmkvSDK
import com.welmenia.media.style.utils.sdk.PushSDK
import com.welmenia.media.style.utils.sdk.TrackerSDK
import com.welmenia.media.style.utils.sdk.UniAppSDK
import com.welmenia.media.style.utils.sdk.VerificationSDK
import com.welmenia.media.style.utils.sdk.YouZanSDK
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.LanguageHelper
import com.welmenia.media.widget.statelayout.StateConfig
import com.therouter.TheRouter
import java.util.Locale

object LazyInitializer {

    fun initComponent(application: Application) {
        if (ProcessUtils.isMainProcess()) { // 主进程
            MmkvSDK.init()
            // Location, push, tracking and the other third-party SDKs start here only with stored
            // consent; otherwise Mob and JCollection both receive an explicit refusal.
            if (MMKVAppSettings.isAgreement) { // 已经同意用户协议
                initAfterAgreePrivacy(application)
            } else {
                MobSDK.submitPolicyGrantResult(false) // 拒绝用户协议
                JCollectionAuth.setAuth(application, false)// 拒绝隐私
            }
            loadSkinConfig()
            setAllRouterInterceptor()
            TheRouter.addAutowiredParser(CustomAutowiredParser())
            MusicDaoProvider.initialize(application)
        }
    }

    /**
     * Checks the main process again on its own, so a call from any other process does nothing.
     */
    fun initAfterAgreePrivacy(application: Application) {
        if (ProcessUtils.isMainProcess()) { // 主进程
            // Location privacy and Mob consent are set before the SDKs below are initialized.
            LocationManager.updatePrivacy(application.applicationContext)
            MobSDK.submitPolicyGrantResult(true) // 同意隐私
            TrackerSDK.init(application)
            PushSDK.init(application.applicationContext)
            VerificationSDK.init(application.applicationContext)
            JCollectionAuth.setAuth(application.applicationContext, true)// 同意隐私
            YouZanSDK.init(application)
            UniAppSDK.init(application.applicationContext)
            MusicPlayerManager.init(application)
            BuglySDK.initialize(application)
            // NetworkStatusChangeService is started last, after each SDK above has been
            // initialized.
            application.startService(Intent(application, NetworkStatusChangeService::class.java))
        }
    }

    /**
     * Each ViewSize is computed on first read and reused afterwards; lazy's default mode
     * synchronizes that first computation across threads.
     */
    val viewSizeHorizontal: ViewSize by lazy { createViewSizeHorizontal() }
    val viewSizeVertical: ViewSize by lazy { createViewSizeVertical() }

    /**
     * 加载皮肤配置
     */
    fun loadSkinConfig() {
        StateConfig.setRetryIds(R.id.retryView)
        StateConfig.setRetryColor(SkinTheme.colorPrimary())
        StateConfig.setUseRetryCustomBg(false)
        // Registers an empty loading callback, so nothing extra runs when a state layout shows its
        // loading state.
        StateConfig.onLoading { _, _ -> }
    }

    /**
     * 重新启动
     */
    fun relaunch(locale: Locale? = null) {
        // Repeats the MMKV and skin setup before applying the language; a null locale is passed to
        // LanguageHelper unchanged.
        MmkvSDK.init()
        loadSkinConfig()
        LanguageHelper.applyLanguage(locale) { }
    }
}
