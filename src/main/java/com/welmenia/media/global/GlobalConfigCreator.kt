package com.welmenia.media.global

import android.content.Context

object GlobalConfigCreator {
    /**
     * Null until the first call, then reused; the Application must implement GlobalConfigFactory
     * or the cast throws.
     */
    private var config: GlobalConfigParams? = null

    /**
     * The config the Application builds, made once per process.
     */
    fun globalConfig(context: Context): GlobalConfigParams =
        config ?: (context.applicationContext as GlobalConfigFactory).newGlobalConfig().also { config = it }
}
