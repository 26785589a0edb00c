package com.welmenia.media.testing

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.global.GlobalConfigFactory
import com.welmenia.media.global.GlobalConfigParams
import com.welmenia.media.network.Spider
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

/**
 * The app's tenant config, for tests run with @Config(application = StandInApp::class) until the
 * app's own Application can start under Robolectric.
 */
class StandInApp : Application(), GlobalConfigFactory {
    override fun newGlobalConfig(): GlobalConfigParams = GlobalConfigParams.Builder().tenant("YjA3MjY=").build()
}

/**
 * Starts the stand-in backend (stubs/server) in-process on a free port, sets up what the app's
 * start sets up for the network layer (utilcode, MMKV, Spider) and points GlobalConfig at the
 * server. Stop it after the test.
 */
object StandInBackend {
    fun start(): StandInServer {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        MMKV.initialize(app)
        Spider.initNet(app)
        val server = StandInServer.start(0, StandInServer.DATA_FILE)
        GlobalConfig.baseUrl = "http://127.0.0.1:${server.port()}/"
        GlobalConfig.baseStaticUrl = GlobalConfig.baseUrl
        return server
    }
}
