package com.welmenia.media.style.widget.gsyvideo

import android.content.Context
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.R

/** Option builders for the app's players; [builder] sets the video itself (url, title, tag...). */
object GSYVideo {

    /** Whether a video goes on playing while its page is in the background (a user setting). */
    @get:JvmName("autoBackgroundPlay")
    val isAutoBackgroundPlay: Boolean get() = MMKVAppSettings.isAutoBackgroundPlay

    /**
     * Same value as the property, called as a function; the property's getter is renamed for the
     * JVM so the two methods do not clash.
     */
    fun isAutoBackgroundPlay(): Boolean = MMKVAppSettings.isAutoBackgroundPlay

    /** A video with [coverUrl] as its cover: [thumbDisplayMode] 1 (horizontal) fills the player, others fit in it. */
    fun initCommonsVideoPlayerWithBuilder(
        context: Context, coverUrl: String?, thumbDisplayMode: Int,
        builder: GSYVideoOptionBuilder.(GSYVideoOptionBuilder) -> Unit
    ): GSYVideoOptionBuilder {
        // A new cover view for each builder.
        val cover = ImageView(context).apply {
            // Mode 1 crops the cover to fill the player; any other value fits it whole.
            scaleType = if (thumbDisplayMode == 1) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
            loadImage(coverUrl, R.mipmap.pic_placeholder_16_9)
        }
        // The cover is set first, so builder can still replace it; builder gets the same builder
        // as receiver and as argument.
        return GSYVideoOptionBuilder().setThumbImageView(cover).apply { builder(this) }
    }

    /** A video shown in a list or a detail page (cover as in [initCommonsVideoPlayerWithBuilder]). */
    fun initEmptyVideoPlayerWithBuilder(
        context: Context, coverUrl: String?, thumbDisplayMode: Int,
        builder: GSYVideoOptionBuilder.(GSYVideoOptionBuilder) -> Unit
    ) = initCommonsVideoPlayerWithBuilder(context, coverUrl, thumbDisplayMode, builder)

    /** A live stream, its cover filling the player. */
    fun initM3U8VideoPlayerWithBuilder(
        context: Context, coverUrl: String?,
        builder: GSYVideoOptionBuilder.(GSYVideoOptionBuilder) -> Unit
    ) = initCommonsVideoPlayerWithBuilder(context, coverUrl, 1, builder)
}
