/*
 * Tests two video helpers on EmptyVideoPlayer instances that have a URL set.
 * ScrollCalculatorHelper, told of a scroll and then of an idle state, starts the player that is
 * wholly visible in the RecyclerView and stops the one it started before. ItemVideoLifecycleHelper
 * pauses and resumes its player along with the page's lifecycle, but only while the player's
 * playTag still matches the helper's own tag.
 */
package com.welmenia.media.style.widget.gsyvideo

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_PAUSE
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_PLAYING
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper
import com.welmenia.media.style.widget.gsyvideo.helper.ScrollCalculatorHelper
import com.welmenia.media.style.widget.gsyvideo.player.EmptyVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each player gets only a URL from the option builder.
     */
    private fun player(url: String) = EmptyVideoPlayer(context, null).apply { GSYVideoOptionBuilder().setUrl(url).build(this) }

    @Test
    fun autoplayPlaysTheWhollyVisibleVideoAndStopsThePreviousOne() {
        val players = List(3) { player("v$it") }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = players.size
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(players[viewType].apply { layoutParams = RecyclerView.LayoutParams(-1, 300) }) {}
                // Each position is its own view type, so onCreateViewHolder can pick
                // players[viewType] and every item keeps its own player view.
                override fun getItemViewType(position: Int) = position
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            }
            // The viewport is 400 by 500 and each item is 300 tall. Item 0 spans 0 to 300 and is
            // wholly visible; item 1 spans 300 to 600 and is cut off at 500.
            measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY))
            layout(0, 0, 400, 500)
        }
        val helper = ScrollCalculatorHelper()
        helper.onScrolled(1)
        helper.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE)
        assertTrue(players[0].isInPlayingState)
        assertFalse(players[1].isInPlayingState)

        // After scrolling by 150, item 0 spans -150 to 150 and item 1 spans 150 to 450, so only
        // item 1 is wholly visible.
        list.scrollBy(0, 150)
        helper.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE)
        assertFalse(players[0].isInPlayingState)
        assertTrue(players[1].isInPlayingState)
    }

    @Test
    fun itemPlayerFollowsThePageOnlyWhileItShowsItsItem() {
        val page = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val player = player("v").apply { playTag = "a" }
        ItemVideoLifecycleHelper("a", player).bindLifecycle(page.lifecycle)
        player.startPlayLogic()

        page.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        assertEquals(CURRENT_STATE_PAUSE, player.currentState)
        page.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        assertEquals(CURRENT_STATE_PLAYING, player.currentState)

        // With the tag changed, the helper no longer treats the player as showing its item and
        // leaves it playing on pause.
        player.playTag = "b"
        page.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        assertEquals(CURRENT_STATE_PLAYING, player.currentState)
    }
}
