package com.welmenia.media.style.widget.gsyvideo.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.style.widget.gsyvideo.player.BaseVideoPlayer

/**
 * Pauses, resumes and releases a list item's [player] with the page, as long as the player still
 * shows the item tagged [playTag] (a recycled player shows another item and is left alone).
 */
class ItemVideoLifecycleHelper(private val playTag: String?, private val player: BaseVideoPlayer?) : DefaultLifecycleObserver {

    fun bindLifecycle(lifecycle: Lifecycle) = lifecycle.addObserver(this)

    /**
     * Checked at each event, so a recycled player now tagged for another item is left alone.
     */
    private fun showsItem() = player?.playTag == playTag

    override fun onPause(owner: LifecycleOwner) {
        if (showsItem()) player?.onVideoPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (showsItem()) player?.onVideoResume()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Released only while it still shows this item.
        if (showsItem()) player?.release()
    }
}
