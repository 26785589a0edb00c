/*
 * Turns play starts and ends of videos, TV and radio into named events on the shared
 * StatisticsManager, which logs them only if init switched the v3 statistics on.
 */
package com.welmenia.media.style.utils.tracker

/**
 * Play statistics of videos, TV and radio channels, recorded through [StatisticsManager].
 */
object StatisticsHelper {

    fun startVideo(id: String?, title: String?, duration: Long) =
        StatisticsManager.instance.track("videoStart", id, title, duration)

    /**
     * A video played to its end reports its duration as the end position too: duration 90 gives
     * videoEnd with 90, 90.
     */
    fun stopVideoAutoCompletion(id: String?, title: String?, duration: Long) =
        StatisticsManager.instance.track("videoEnd", id, title, duration, duration)

    fun stopVideoCompletion(id: String?, title: String?, duration: Long, position: Long) =
        StatisticsManager.instance.track("videoEnd", id, title, duration, position)

    fun startTelevision(id: String?, title: String?) = StatisticsManager.instance.track("tvStart", id, title)

    fun stopTelevision(id: String?, title: String?) = StatisticsManager.instance.track("tvEnd", id, title)

    fun startRadio(id: String?, title: String?) = StatisticsManager.instance.track("radioStart", id, title)

    fun stopRadio(id: String?, title: String?) = StatisticsManager.instance.track("radioEnd", id, title)
}
