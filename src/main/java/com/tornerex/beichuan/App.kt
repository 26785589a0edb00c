/*
 * Application entry point for the media framework: it supplies the global configuration through
 * GlobalConfigFactory and starts component initialization in onCreate, after MultiDex has been
 * installed in attachBaseContext, which Android calls first.
 */
package com.tornerex.beichuan

import android.content.Context

import androidx.multidex.MultiDex

import com.welmenia.media.base.BaseApplication
import com.welmenia.media.global.GlobalConfigFactory
import com.welmenia.media.global.GlobalConfigParams
import com.welmenia.media.style.common.LazyInitializer

class App : BaseApplication(), GlobalConfigFactory {

    override fun newGlobalConfig(): GlobalConfigParams {
        val builder = GlobalConfigParams.Builder()
        // Tenant id
        builder.tenant(BuildConfig.TENANT_ID)
        // 微博三方认证登录
        builder.isAuthWeibo(false)
        // 听新闻
        builder.isListenNewsEnable(false)
        // 行为日志采集
        builder.sobeyTrackEnable(true)
        // v3 行为日志采集
        builder.v3TrackEnable(true)
        return builder.build()
    }

    override fun onCreate() {
        super.onCreate()
        // 执行初始化
        LazyInitializer.initComponent(this)
    }

    /**
     * Installing MultiDex here rather than in onCreate lets classes in secondary dex files load
     * before any component initialization runs.
     */
    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // 多dex支持
        MultiDex.install(context)
    }
}
