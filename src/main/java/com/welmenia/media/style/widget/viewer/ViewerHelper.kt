/*
 * Shows either a swipeable photo pager or one playing video in a full-screen dialog, set up
 * through Builder. Builder collects the image urls, an optional video url and the release
 * callback. video() also replaces the urls with the single cover, which the player then shows. On
 * dismissal the player is released, and onRelease gets the pager's current page, or 0 for a video.
 */
package com.welmenia.media.style.widget.viewer

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.model.ViewerPhoto
import com.welmenia.media.style.R
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.EmptyVideoPlayer

/**
 * Full-screen viewer of pictures (swiped through; a tap closes it) or of one video (back closes
 * it). onRelease gets the position shown last and the view the viewer was opened from.
 */
class ViewerHelper private constructor(
    private val urls: List<String>,
    private val videoUrl: String?,
    private val onRelease: ((position: Int, view: View) -> Unit)?
) {
    class Builder {
        private var urls = emptyList<String>()
        private var videoUrl: String? = null
        private var onRelease: ((position: Int, view: View) -> Unit)? = null

        fun photos(photos: List<ViewerPhoto>) = imageUrls(photos.map { it.url() })

        fun imageUrls(urls: List<String>) = apply { this.urls = urls }

        /** One video, [coverUrl] shown until it plays. */
        fun video(coverUrl: String?, videoUrl: String?) = apply {
            // A null cover becomes one empty url, so urls.first() in show has an element whenever
            // a video was set.
            urls = listOf(coverUrl.orEmpty())
            this.videoUrl = videoUrl
        }

        fun onRelease(block: (position: Int, view: View) -> Unit) = apply { onRelease = block }

        fun build() = ViewerHelper(urls, videoUrl, onRelease)
    }

    fun show(activity: FragmentActivity, view: View) = show(activity, 0, view)

    fun show(activity: FragmentActivity, position: Int, view: View) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // A non-null videoUrl picks the player even if photos were set on the builder as well.
        val page = if (videoUrl != null) EmptyVideoPlayer(activity, null).also { player ->
            GSYVideo.initEmptyVideoPlayerWithBuilder(activity, urls.first(), 1) { setUrl(videoUrl) }.build(player)
            player.startPlayLogic()
        } else ViewPager2(activity).apply {
            // Each page's root view is cast to ImageView, so the root of item_viewer_photo has to
            // be one; toMutableList gives the adapter its own list.
            adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_viewer_photo, urls.toMutableList()) {
                override fun convert(holder: BaseViewHolder, item: String) = (holder.itemView as ImageView).loadImage(item)
            }.apply { setOnItemClickListener { _, _, _ -> dialog.dismiss() } }
            // Jumps without animation, so the dialog opens straight on the requested page.
            setCurrentItem(position, false)
        }
        dialog.setContentView(page)
        dialog.setOnDismissListener {
            (page as? EmptyVideoPlayer)?.release()
            // A video has no pager, so it always reports position 0.
            onRelease?.invoke((page as? ViewPager2)?.currentItem ?: 0, view)
        }
        dialog.show()
    }
}
