package com.welmenia.media.style.base.video

import androidx.annotation.LayoutRes
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.widget.gsyvideo.player.EmptyVideoPlayer

/**
 * Page with a video player: the player's events come to this activity, which pauses the video
 * while it is in the background (unless [isAutoBackgroundPlay]) and releases it at the end.
 */
abstract class BaseVideoFullActivity<T : StandardGSYVideoPlayer>(@LayoutRes layoutId: Int) : BaseActivity(layoutId),
    VideoAllCallBack, GSYMediaPlayerListener {

    /** Time played (ms) of the video last stopped. */
    protected var mCurrentPositionWhenPlaying = 0L

    abstract fun getGSYVideoPlayer(): T

    abstract fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder

    /** Sets the player up with [getGSYVideoOptionBuilder], reporting its events here. */
    fun initVideoBuilderMode() {
        // The callback goes onto the builder before build, because build applies the builder's
        // options to the player. A callback set after build would not reach it.
        getGSYVideoOptionBuilder().setVideoAllCallBack(this).build(getGSYVideoPlayer())
        getGSYVideoPlayer().setMediaPlayerListener(this)
    }

    open fun isAutoBackgroundPlay() = false

    /** Called by a full-screen button; the stand-in player has none. */
    open fun clickForFullScreen() {}

    /** Pauses the page's other players along with the video. */
    open fun onCustomPlayerPause() {}

    open fun onCustomPlayerResume() {}

    override fun onCompletion() {
        // Stores the position the player reports when playback ends.
        mCurrentPositionWhenPlaying = getGSYVideoPlayer().currentPositionWhenPlaying
    }

    override fun onPause() {
        super.onPause()
        // onResume tests the same flag. isAutoBackgroundPlay must answer the same in both, or a
        // paused video is never resumed.
        if (!isAutoBackgroundPlay()) {
            // currentPlayer is used so that, in full screen, the full-screen player is the one
            // paused, not the hidden inline one.
            getGSYVideoPlayer().currentPlayer.onVideoPause()
            onCustomPlayerPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isAutoBackgroundPlay()) {
            getGSYVideoPlayer().currentPlayer.onVideoResume()
            onCustomPlayerResume()
        }
    }

    override fun onDestroy() {
        // Released on every destroy, playing or not, so the player never outlives the page.
        getGSYVideoPlayer().currentPlayer.release()
        super.onDestroy()
    }
}

/** Page of a post whose video is shown in an [EmptyVideoPlayer]. */
abstract class BaseEmptyVideoActivity(@LayoutRes layoutId: Int) : BaseVideoFullActivity<EmptyVideoPlayer>(layoutId)
