package com.welmenia.media.style.widget.gsyvideo.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.isVisible
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.style.R

/** The app's video player: the standard player with a share button. */
open class BaseVideoPlayer(context: Context, attrs: AttributeSet?) : StandardGSYVideoPlayer(context, attrs) {

    /** Shows the share button, which then calls [callback]. */
    fun setShareCallback(callback: () -> Unit) {
        // The layout must have a view with id share; it is made visible here, and taps on it are
        // throttled.
        findViewById<View>(R.id.share).apply { isVisible = true }.throttleClick { callback() }
    }
}

/** Player of a list item or a post's detail page. */
class EmptyVideoPlayer(context: Context, attrs: AttributeSet?) : BaseVideoPlayer(context, attrs)

/** Player at the head of a news detail page. */
class HeadVideoPlayer(context: Context, attrs: AttributeSet?) : BaseVideoPlayer(context, attrs)

/** Player above a course's video list. */
class ListVideoPlayer(context: Context, attrs: AttributeSet?) : BaseVideoPlayer(context, attrs)

/** Player of an audio item: its cover stays shown while it plays. */
class AudioPlayer(context: Context, attrs: AttributeSet?) : BaseVideoPlayer(context, attrs) {
    /** Whether the sound is off (no sound is decoded either way). */
    var muted = false
        /**
         * Changed only by setMute.
         */
        private set

    fun setMute(mute: Boolean) {
        muted = mute
    }

    /**
     * Never shows the picture, whatever the state.
     */
    override fun showsPicture() = false
}

/** Player of TV channels and, when broadcasting, radio channels (which keep their cover shown). */
class TelecastPlayer(context: Context, attrs: AttributeSet?) : BaseVideoPlayer(context, attrs) {
    /**
     * False, the TV case, until set.
     */
    private var broadcasting = false

    fun setBroadcasting(broadcasting: Boolean) {
        this.broadcasting = broadcasting
    }

    /**
     * A radio channel while broadcasting shows no picture; a TV channel does.
     */
    override fun showsPicture() = !broadcasting
}
