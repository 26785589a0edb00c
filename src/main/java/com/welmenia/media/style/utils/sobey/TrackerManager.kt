package com.welmenia.media.style.utils.sobey

import android.app.Activity
import android.app.Application
import com.blankj.utilcode.util.LogUtils
import com.welmenia.media.callback.SampleActivityLifecycleCallbacks
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist

/**
 * Stand-in for the Sobey behaviour-tracking client (an analytics service, not rebuilt): the events
 * are written to the log instead of being sent to its collector.
 */
class TrackerManager private constructor() {
    private var application: Application? = null
    /**
     * False until init, so every event before it is dropped.
     */
    private var enabled = false

    private val pageViews = object : SampleActivityLifecycleCallbacks() {
        override fun onActivityResumed(activity: Activity) {
            // Only the activity's own class counts. The annotation is not @Inherited, so
            // subclasses of a marked page are not logged.
            if (activity.javaClass.isAnnotationPresent(PageTypeWhitelist::class.java)) track("page", activity.javaClass.simpleName)
        }
    }

    /**
     * Does not register the page callbacks; registerAppLifeCycle does that.
     */
    fun init(application: Application, enabled: Boolean) {
        this.application = application
        this.enabled = enabled
    }

    fun trackerForeground() = track("foreground")

    /** Tracks the views of the pages marked @PageTypeWhitelist until [release]. */
    fun registerAppLifeCycle() {
        // Does nothing before init. The platform keeps duplicate callbacks, so a second call
        // without release logs each view twice.
        application?.registerActivityLifecycleCallbacks(pageViews)
    }

    fun release() {
        application?.unregisterActivityLifecycleCallbacks(pageViews)
    }

    fun trackerLogout() = track("logout")

    fun trackerSearch(keyword: String?) = track("search", keyword)

    fun trackerShare(contentId: String?, shareTitle: String?, platformName: String?, contentType: Int) =
        track("share", contentId, shareTitle, platformName, contentType)

    private fun track(event: String, vararg values: Any?) {
        // Values are logged in the order given, nulls included.
        if (enabled) LogUtils.d("sobey", event, *values)
    }

    companion object {
        private val instance = TrackerManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
