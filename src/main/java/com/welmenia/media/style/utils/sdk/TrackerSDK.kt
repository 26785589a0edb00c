package com.welmenia.media.style.utils.sdk

import android.app.Application
import com.welmenia.media.global.GlobalConfigCreator
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager

/** Behaviour tracking: the Sobey tracker and the v3 statistics, as the app's config switches them. */
object TrackerSDK {

    /**
     * Both trackers are initialised even when switched off; the flag only silences their events.
     */
    fun init(application: Application) {
        val config = GlobalConfigCreator.globalConfig(application)
        TrackerManager.getInstance().init(application, config.sobeyTrackEnable)
        StatisticsManager.getInstance().init(application, config.v3TrackEnable)
    }
}
