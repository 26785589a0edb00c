/*
 * Sets up the app-wide libraries when the process starts and answers the image loader and picture
 * selector when they ask the Application for their context or loader. onCreate runs its setup in a
 * fixed order: the blankj helpers first, then logging, toasts, router, event bus, storage,
 * networking, fonts and the update checker. A lifecycle callback applies the language to each new
 * activity and, on each resume, keeps the push service in step with the notification permission.
 * Coil calls newImageLoader to build the loader; the picture selector gets its context through
 * getAppContext.
 */
package com.welmenia.media.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationManagerCompat

import cn.jpush.android.api.JPushInterface

import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.hjq.toast.Toaster
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.app.IApp
import com.luck.picture.lib.app.PictureAppMaster
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.welmenia.media.callback.SampleActivityLifecycleCallbacks
import com.welmenia.media.network.Spider
import com.welmenia.media.update.UpdateManager
import com.welmenia.media.utils.FontUtils
import com.welmenia.media.utils.LanguageHelper
import com.welmenia.media.utils.PlayerManager
import com.welmenia.media.widget.refresh.RefreshLayoutCreator
import com.tencent.mmkv.MMKV
import com.therouter.TheRouter
import com.therouter.theRouterUseAutoInit

import jonathanfinerty.once.Once

import me.jessyan.autosize.AutoSizeConfig

import org.jaaksi.rxcache.RxCache

abstract class BaseApplication : Application(), IApp, ImageLoaderFactory {

    /**
     * Runs when the instance is constructed, which is before onCreate, so this setup is done
     * before any activity exists.
     */
    init {
        RefreshLayoutCreator.create()
    }

    override fun onCreate() {
        super.onCreate()
        // Must come first, because the cache, log, crash and AppUtils helpers used below depend on
        // the application being registered here.
        Utils.init(this)

        // 默认磁盘缓存
        CacheDiskStaticUtils.setDefaultCacheDiskUtils(CacheDiskUtils.getInstance("baseCache"))

        val config: LogUtils.Config = LogUtils.getConfig()
        // Logging and console output are on only in debug builds, so release builds write no log.
        config.isLogSwitch = AppUtils.isAppDebug()
        config.setConsoleSwitch(AppUtils.isAppDebug())
        config.globalTag = "SCTV"

        Toaster.init(this)

        registerActivityLifecycleCallbacks(object : SampleActivityLifecycleCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                LanguageHelper.applyLanguage(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                // Push follows the notification permission on every resume. If the user turned
                // notifications off, push is stopped. Once they are on again, push is resumed, but
                // only if it is currently stopped.
                if (NotificationManagerCompat.from(this@BaseApplication).areNotificationsEnabled()) {
                    if (JPushInterface.isPushStopped(this@BaseApplication)) {
                        JPushInterface.resumePush(this@BaseApplication)
                    }
                } else {
                    JPushInterface.stopPush(this@BaseApplication)
                }
            }
        })

        // Auto-init is turned off, so the explicit TheRouter.init below is the only setup. The
        // debug flag is set before init so that it takes effect; release builds keep the default.
        theRouterUseAutoInit = false
        if (AppUtils.isAppDebug()) {
            TheRouter.isDebug = true
        }
        TheRouter.init(applicationContext)

        // The picture selector gets its context through this instance's getAppContext, and it gets
        // no custom engine.
        PictureAppMaster.getInstance().app = this

        PlayerManager.setup()

        LiveEventBus.config()
            .setContext(this)
            .autoClear(true)
            .enableLogger(true)
            .lifecycleObserverAlwaysActive(true)

        CrashUtils.init()

        // MMKV and Once are set up here. Code elsewhere that calls Once, such as the About
        // screen's tap counter, depends on this step.
        MMKV.initialize(this)
        Once.initialise(this)

        Spider.initNet(this)

        FontUtils.initFont()

        // 初始化更新库
        UpdateManager.init(this)
        // 下载文件内容的 MD5 须与传入的校验值一致
        UpdateManager.setVerifier { file, md5 ->
            val fileMd5 = EncryptUtils.encryptMD5File2String(file)
            // Passes only when a non-empty MD5 could be computed and it matches, ignoring case.
            // For example, an "AB12…" checksum matches "ab12…", and a file that cannot be hashed
            // fails.
            return@setVerifier !fileMd5.isNullOrEmpty() && md5.equals(fileMd5, ignoreCase = true)
        }

        // Applies up to API 33. On API 34 and above the setting is left at its default.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            // 屏幕适配时不跟随系统字体缩放
            AutoSizeConfig.getInstance().isExcludeFontScale = true
        }

        // global init
        RxCache.initialize(this)
    }

    override fun getAppContext(): Context {
        return this
    }

    /**
     * Coil 图片加载器，支持 GIF 与 SVG
     * @return ImageLoader
     */
    override fun newImageLoader(): ImageLoader {
        val builder: ImageLoader.Builder = ImageLoader.Builder(this)
        val componentBuilder = ComponentRegistry.Builder()
        // On API 28 and above, animated images go through the ImageDecoder-based decoder; older
        // versions use GifDecoder. The SVG decoder is added in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            componentBuilder.add(ImageDecoderDecoder.Factory())
        } else {
            componentBuilder.add(GifDecoder.Factory())
        }
        componentBuilder.add(SvgDecoder.Factory())
        return builder
            .components(componentBuilder.build())
            .build()
    }

    /**
     * Returning null means no custom selector engine is supplied.
     */
    override fun getPictureSelectorEngine(): PictureSelectorEngine? = null
}
