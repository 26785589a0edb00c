/*
 * Extension functions that theme and wire up media views: link colors and clicks on
 * SpannableTextView, image and video preview through ViewerHelper, and card backgrounds for list
 * rows. The card functions cast the row's layoutParams to MarginLayoutParams and edit the margins
 * in place, so the row must already carry margin-capable params. itemDrawCardBg works out first
 * and last flags from a ComponentStyleModel and hands them to baseItemDrawCardBg, which picks one
 * of four corner drawables by the row's position.
 */
package com.welmenia.media.style.extensions

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.welmenia.media.expandabletextview.SpannableTextView
import com.welmenia.media.expandabletextview.model.LinkType
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.model.ViewerPhoto
import com.welmenia.media.ninegridview.NineGridView
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startCommonWebActivity
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.widget.gsyvideo.player.EmptyVideoPlayer
import com.welmenia.media.style.widget.viewer.ViewerHelper
import com.welmenia.media.theme.SkinTheme

//----------------------- 以下跟随系统主题 ------------------------------
fun SpannableTextView.spannableViewColor() {
    // Each color is read from SkinTheme when this runs, so it must be called again for a later
    // theme change to show.
    expandTextColor = SkinTheme.colorPrimary()
    contractTextColor = SkinTheme.colorPrimary()
    selfTextColor = SkinTheme.colorPrimary()
    expandableLinkTextColor = SkinTheme.colorPrimary()
}

fun SpannableTextView.spannableViewClicked() {
    // Only LINK_TYPE clicks open a web page; every other link type is ignored.
    setLinkClickListener { linkType, url, description ->
        if (linkType == LinkType.LINK_TYPE) {
            startCommonWebActivity(url)
        }
    }
}

//------------------------- 图片预览 ---------------------------------
fun NineGridView.previewModel(activity: FragmentActivity?, images: List<ViewerPhoto>?) {
    // With a null activity or list, no listener is set and any earlier listener stays in place.
    if (activity == null || images == null) return
    setOnImageClickListener(object : NineGridView.OnImageClickListener {
        override fun onImageClick(position: Int, view: View) {
            // The tapped position is the viewer's start index, and the tapped view is passed to
            // show along with it.
            ViewerHelper.Builder()
                .photos(images)
                .build().show(activity, position, view)
        }
    })
}

/**
 * Same flow as previewModel, but with plain URL strings.
 */
fun NineGridView.preview(activity: FragmentActivity?, images: List<String>?) {
    if (activity == null || images == null) return
    setOnImageClickListener(object : NineGridView.OnImageClickListener {
        override fun onImageClick(position: Int, view: View) {
            ViewerHelper.Builder().imageUrls(images).build().show(activity, position, view)
        }
    })
}

fun previewImage(activity: FragmentActivity, url: String?) {
    // A null or empty url opens nothing.
    if (url.isNullOrEmpty()) return
    // A one-item list is built, and the window's decor view is passed as the view argument to
    // show.
    ViewerHelper.Builder().imageUrls(listOf(url)).build().show(activity, activity.window.decorView)
}

fun EmptyVideoPlayer.previewVideo(activity: FragmentActivity, coverUrl: String?, videoUrl: String?) {
    if (videoUrl.isNullOrEmpty()) return
    // If surfaceContainer is null, no click handler is attached.
    surfaceContainer?.throttleClick {
        // The open is posted so it runs on a later pass of this player's message queue rather than
        // inside the click.
        post {
            // Inline playback pauses before the viewer opens, and the onRelease callback resumes
            // it.
            onVideoPause()
            ViewerHelper.Builder()
                .video(coverUrl, videoUrl)
                .onRelease { _, _ -> this@previewVideo.onVideoResume() }
                .build().show(activity, this@previewVideo)
        }
    }
}

fun ViewGroup.componentDrawCardBg(view: View? = null) {
    // INVISIBLE hides the optional view but keeps its layout space.
    view?.visibility = View.INVISIBLE
    background = R.drawable.bg_corner_card_all.toDrawableNotNull()
    // Horizontal padding is negative (-6dp each side) while vertical padding is 4dp.
    setPadding(-dp2px(6f).toInt(), dp2px(4f).toInt(), -dp2px(6f).toInt(), dp2px(4f).toInt())
    // This cast throws if the row has no MarginLayoutParams.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.leftMargin = dp2px(8f).toInt()
    params.rightMargin = dp2px(8f).toInt()
    params.topMargin = dp2px(0f).toInt()
    params.bottomMargin = dp2px(8f).toInt()
}

fun ViewGroup.itemDrawCardBg(item: ComponentStyleModel, view: View? = null) {
    // isFiniteMoreList rows keep whatever styling they already have.
    if (item.isFiniteMoreList) return
    // A row counts as first if either its singleModel or the item itself is flagged.
    val isFirst = item.singleModel?.firstItem == true || item.firstItem
    val isLast = item.singleModel?.lastItem == true || item.lastItem
    baseItemDrawCardBg(isFirst, isLast, view)
}

fun ViewGroup.baseItemDrawCardBg(isFirst: Boolean, isLast: Boolean, view: View? = null) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.leftMargin = dp2px(8f).toInt()
    params.rightMargin = dp2px(8f).toInt()
    params.topMargin = dp2px(0f).toInt()
    when {
        // A lone row gets the all-corner card and an 8dp gap below it.
        isFirst && isLast -> {
            view?.visibility = View.INVISIBLE
            background = R.drawable.bg_corner_card_all_selector.toDrawableNotNull()
            setPadding(-dp2px(6f).toInt(), dp2px(4f).toInt(), -dp2px(6f).toInt(), dp2px(4f).toInt())
            params.bottomMargin = dp2px(8f).toInt()
        }
        // The first of several rows gets the top-corner card with no bottom padding or margin, and
        // the view is shown with a 12dp top margin.
        isFirst -> {
            view?.visibility = View.VISIBLE
            background = R.drawable.bg_corner_card_top_selector.toDrawableNotNull()
            setPadding(-dp2px(6f).toInt(), dp2px(4f).toInt(), -dp2px(6f).toInt(), 0)
            params.bottomMargin = dp2px(0f).toInt()
            view?.let { (it.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dp2px(12f).toInt() }
        }
        // The last row gets the bottom-corner card and an 8dp gap below. For three rows, this
        // gives top, white middle, then bottom.
        isLast -> {
            view?.visibility = View.INVISIBLE
            background = R.drawable.bg_corner_card_bottom_selector.toDrawableNotNull()
            setPadding(-dp2px(6f).toInt(), dp2px(4f).toInt(), -dp2px(6f).toInt(), dp2px(4f).toInt())
            params.bottomMargin = dp2px(8f).toInt()
        }
        else -> {
            // Middle rows use the all-corner white background with no bottom gap.
            view?.visibility = View.VISIBLE
            background = R.drawable.bg_corner_card_all_white_selector.toDrawableNotNull()
            setPadding(-dp2px(6f).toInt(), dp2px(4f).toInt(), -dp2px(6f).toInt(), 0)
            params.bottomMargin = dp2px(0f).toInt()
            view?.let { (it.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dp2px(12f).toInt() }
        }
    }
}

fun ViewGroup.mediaPersonalListItem(view: View? = null) {
    // Uses the middle-row look, but with zero horizontal padding and the row's own margins left
    // unchanged.
    view?.visibility = View.VISIBLE
    background = R.drawable.bg_corner_card_all_white_selector.toDrawableNotNull()
    setPadding(0, dp2px(4f).toInt(), 0, 0)
    view?.let { (it.layoutParams as ViewGroup.MarginLayoutParams).topMargin = dp2px(12f).toInt() }
}
