package com.welmenia.media.style.music

import android.app.Application

/**
 * Stand-in for the music player's play-list store (part of the player, a device, not rebuilt):
 * nothing is stored on this host.
 */
object MusicDaoProvider {
    /**
     * Keeps nothing, so calling it any number of times has no effect.
     */
    fun initialize(application: Application) = Unit
}
