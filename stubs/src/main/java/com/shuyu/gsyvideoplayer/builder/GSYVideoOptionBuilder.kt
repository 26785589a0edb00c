// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (com.shuyu.gsyvideoplayer, not served): collects a
// video's options and applies them to a StandardGSYVideoPlayer (stand-in).
package com.shuyu.gsyvideoplayer.builder

import android.view.View
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GSYVideoOptionBuilder {
    private var url: String? = null
    private var videoTitle: String? = null
    private var playTag: String? = null
    private var playPosition: Int? = null
    private var thumbImageView: View? = null
    private var videoAllCallBack: VideoAllCallBack? = null

    fun setUrl(url: String?) = apply { this.url = url }

    fun setVideoTitle(videoTitle: String?) = apply { this.videoTitle = videoTitle }

    fun setPlayTag(playTag: String?) = apply { this.playTag = playTag }

    fun setPlayPosition(playPosition: Int) = apply { this.playPosition = playPosition }

    fun setThumbImageView(thumbImageView: View) = apply { this.thumbImageView = thumbImageView }

    fun setVideoAllCallBack(videoAllCallBack: VideoAllCallBack) = apply { this.videoAllCallBack = videoAllCallBack }

    /** Url and title always replace the player's; tag, position, cover and callback only when given. */
    fun build(player: StandardGSYVideoPlayer?) {
        player!!.setUp(url, videoTitle)
        playTag?.let { player.playTag = it }
        playPosition?.let { player.playPosition = it }
        thumbImageView?.let { player.setThumbImageView(it) }
        videoAllCallBack?.let { player.setVideoAllCallBack(it) }
    }
}
