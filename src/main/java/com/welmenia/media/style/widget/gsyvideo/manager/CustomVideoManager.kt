package com.welmenia.media.style.widget.gsyvideo.manager

/**
 * The app's shared video player, released when the main screen goes. The GSY players are stand-ins
 * on this host (no native player), so there is nothing to release.
 */
object CustomVideoManager {
    /**
     * Releases nothing; calling it at any time has no effect.
     */
    fun clearManager() = Unit
}
