package com.welmenia.media.style.widget.gsyvideo.helper

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * Autoplay of a video list: when scrolling stops, the first video player among the visible items
 * that is wholly on screen plays, and the one played before stops.
 */
class ScrollCalculatorHelper {
    private var visibleCount = 0
    private var playing: StandardGSYVideoPlayer? = null

    /** [visibleCount]: last visible position less the first one. */
    fun onScrolled(visibleCount: Int) {
        this.visibleCount = visibleCount
    }

    fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        // Checks visibleCount + 1 child views: positions 3 to 5 visible give visibleCount 2, so 3
        // children.
        val player = recyclerView.children.take(visibleCount + 1)
            .mapNotNull { it.findPlayer() }
            .firstOrNull { recyclerView.showsWhole(it) }
        // A different player, or none, releases the old one; the same one keeps playing.
        if (player !== playing) playing?.release()
        playing = player
        // Not restarted when already playing.
        if (player != null && !player.isInPlayingState) player.startPlayLogic()
    }

    /**
     * Depth-first: the first player found in the item's views.
     */
    private fun View.findPlayer(): StandardGSYVideoPlayer? =
        this as? StandardGSYVideoPlayer ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.findPlayer() }

    private fun RecyclerView.showsWhole(player: View): Boolean {
        val rect = Rect(0, 0, player.width, player.height)
        // Moved into the list's coordinates, whatever the nesting.
        offsetDescendantRectToMyCoords(player, rect)
        // Whole means top and bottom inside the list; a player of height 0 never counts.
        return player.height > 0 && rect.top >= 0 && rect.bottom <= height
    }
}
