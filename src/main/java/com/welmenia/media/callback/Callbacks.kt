package com.welmenia.media.callback

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Activity lifecycle callbacks with empty bodies: override only what is needed. */
abstract class SampleActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Each method is a no-op; subclasses override only the events they need.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}

/** A list screen that can be scrolled back to its top (e.g. when its tab is tapped again). */
interface IListController {
    fun onReturnTop()
}

/** A host (e.g. the main activity) that knows the list screen now shown. */
interface IListContainer {
    var controller: IListController?
}

/** Listener of a tab row (the channel page's ChannelTabLayout): [onTabSelect] when another tab is chosen. */
abstract class SampleOnTabSelectListener {
    abstract fun onTabSelect(position: Int)
}
