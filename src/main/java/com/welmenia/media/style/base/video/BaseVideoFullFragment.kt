package com.welmenia.media.style.base.video

import androidx.annotation.LayoutRes
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.style.widget.gsyvideo.player.TelecastPlayer

/**
 * Lazy page with a video player: the player's events come to this fragment, which pauses the video
 * while it is hidden (unless [isAutoBackgroundPlay]) and releases it with its view.
 */
abstract class BaseVideoFullFragment<T : StandardGSYVideoPlayer>(@LayoutRes layoutId: Int) : BaseLazyFragment(layoutId),
    VideoAllCallBack, GSYMediaPlayerListener {

    /** Time played (ms) of the video last stopped. */
    protected var mCurrentPositionWhenPlaying = 0L

    abstract fun getGSYVideoPlayer(): T

    abstract fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder

    /** Sets the player up with [getGSYVideoOptionBuilder], reporting its events here. */
    fun initVideoBuilderMode() {
        // The callback is set before build, which applies it to the player.
        getGSYVideoOptionBuilder().setVideoAllCallBack(this).build(getGSYVideoPlayer())
        getGSYVideoPlayer().setMediaPlayerListener(this)
    }

    open fun isAutoBackgroundPlay() = false

    override fun onCompletion() {
        mCurrentPositionWhenPlaying = getGSYVideoPlayer().currentPositionWhenPlaying
    }

    override fun onPause() {
        super.onPause()
        // This must match the test in onResume, or a paused video is not resumed. Unlike the
        // activity, there is no hook for other players.
        if (!isAutoBackgroundPlay()) getGSYVideoPlayer().currentPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        if (!isAutoBackgroundPlay()) getGSYVideoPlayer().currentPlayer.onVideoResume()
    }

    override fun onDestroyView() {
        // Released with the view, not the fragment. The view can be destroyed while the fragment
        // lives on, and the player goes with its view.
        getGSYVideoPlayer().currentPlayer.release()
        super.onDestroyView()
    }
}

/** Page of TV and radio channels, played in a [TelecastPlayer]. */
abstract class BaseTelecastFullFragment(@LayoutRes layoutId: Int) : BaseVideoFullFragment<TelecastPlayer>(layoutId)
