package com.welmenia.media.style.music

import android.app.Application
import androidx.core.app.NotificationManagerCompat

/**
 * Stand-in for the music player service (playback is a device, not rebuilt): nothing plays on this
 * host; the player's notification is removed when asked.
 */
object MusicPlayerManager {
    /**
     * closeNotification cancels only the notification with this id.
     */
    private const val NOTIFICATION_ID = 1001
    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
    }

    /**
     * Does nothing until init has run, because application is still null before then.
     */
    fun closeNotification() {
        application?.let { NotificationManagerCompat.from(it).cancel(NOTIFICATION_ID) }
    }

    /** Nothing is playing on this host. */
    fun stopMusic() = Unit
}
