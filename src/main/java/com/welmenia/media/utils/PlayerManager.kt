package com.welmenia.media.utils

/**
 * Global set-up of the video players. The GSY players are stand-ins on this host (no native
 * decoder to choose), so there is nothing to set up.
 */
object PlayerManager {
    /**
     * Sets nothing, but may still be called at start.
     */
    fun setup() = Unit
}
