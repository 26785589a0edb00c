/*
 * Records v3 statistics events by writing them to the log under the tag statistics, and only while
 * the enabled flag given to init is true. init stores the application and registers a lifecycle
 * listener that logs a page event whenever an activity marked @PageWhitelist resumes.
 * unregisterAppLifeCycle removes that listener again. The public tracker methods and
 * StatisticsHelper all end in track, so the flag is checked for every event in one place.
 */
package com.welmenia.media.style.utils.tracker

import android.app.Activity
import android.app.Application
import com.blankj.utilcode.util.LogUtils
import com.welmenia.media.callback.SampleActivityLifecycleCallbacks
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist

/**
 * Stand-in for the v3 statistics client (an analytics service, not rebuilt): the events are written
 * to the log instead of being sent to its collector.
 */
class StatisticsManager private constructor() {
    private var application: Application? = null
    private var enabled = false

    private val pageViews = object : SampleActivityLifecycleCallbacks() {
        override fun onActivityResumed(activity: Activity) {
            // Only the activity's own class is checked, and the annotation is not marked
            // inherited, so a subclass of a marked page logs no page event.
            if (activity.javaClass.isAnnotationPresent(PageWhitelist::class.java)) track("page", activity.javaClass.simpleName)
        }
    }

    /** Starts tracking the views of the pages marked @PageWhitelist. */
    fun init(application: Application, enabled: Boolean) {
        this.application = application
        this.enabled = enabled
        application.registerActivityLifecycleCallbacks(pageViews)
    }

    fun unregisterAppLifeCycle() {
        application?.unregisterActivityLifecycleCallbacks(pageViews)
    }

    fun trackerStop() = track("stop")

    fun trackerClick(
        name: String,
        contentId: String? = null,
        contentType: Int? = null,
        content: String? = null,
        platformName: String? = null,
        columnName: String? = null,
    ) = track("click", name, contentId, contentType, content, platformName, columnName)

    fun trackerKeyPositionClick(position: Int, jumpId: String?, title: String?, jumpType: String?, jumpContentType: String?) =
        track("keyPosition", position, jumpId, title, jumpType, jumpContentType)

    internal fun track(event: String, vararg values: Any?) {
        if (enabled) LogUtils.d("statistics", event, *values)
    }

    companion object {
        @JvmField
        val instance = StatisticsManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
