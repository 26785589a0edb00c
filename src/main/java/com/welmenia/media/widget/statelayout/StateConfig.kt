package com.welmenia.media.widget.statelayout

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.IdRes

/** App-wide settings of every [StateLayout], made once at start (see LazyInitializer.loadSkinConfig). */
object StateConfig {

    /** Views with these ids in the error and empty states retry: they show loading and refresh. */
    internal var retryIds = intArrayOf()
        private set

    @ColorInt
    internal var retryColor: Int? = null
        private set

    /** Whether retry views keep their own background instead of an outline in [retryColor]. */
    internal var useRetryCustomBg = false
        private set

    /** Called with the loading view and the tag (null) each time a layout shows loading. */
    internal var onLoading: ((View, Any?) -> Unit)? = null
        /**
         * StateLayout always passes null as the tag.
         */
        private set

    @JvmStatic
    fun setRetryIds(@IdRes vararg ids: Int) {
        // The vararg array is stored as passed.
        retryIds = ids
    }

    @JvmStatic
    fun setRetryColor(@ColorInt color: Int) {
        retryColor = color
    }

    @JvmStatic
    fun setUseRetryCustomBg(custom: Boolean) {
        useRetryCustomBg = custom
    }

    @JvmStatic
    fun onLoading(block: (view: View, tag: Any?) -> Unit) {
        onLoading = block
    }
}
