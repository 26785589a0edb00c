/*
 * Robolectric test of the media account page against a StandInBackend server. startMedia fires the
 * route with the account id and title, and the test builds MediaActivity from the intent it
 * awaits. It then checks the title bar, the eight list rows and their view types, and waits for
 * the first row's image to load through Coil. Tapping that row must start NewsDetailActivity for
 * news n1.
 */
package com.welmenia.media.news.ui

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.request.SuccessResult
import coil.util.CoilUtils
import com.welmenia.media.news.ui.activity.MediaActivity
import com.welmenia.media.news.ui.adapter.MediaListAdapter
import com.welmenia.media.provider.news.startMedia
import com.welmenia.media.style.R
import com.welmenia.media.style.common.JUMP_ID
import com.welmenia.media.style.common.JUMP_TITLE
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.testing.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaActivityTest {
    /**
     * A server is started for every test instance and stopped in stop(). installRouterContext runs
     * after the server is up.
     */
    private val server = StandInBackend.start().also { installRouterContext() }
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop()

    @Test
    fun mediaPageListsTheAccountsContentByTypeAndATapOpensIt() {
        // JUMP_ID picks the account whose content is listed, and JUMP_TITLE is shown in the title
        // bar.
        startMedia {
            withString(JUMP_ID, "g1")
            withString(JUMP_TITLE, "北川融媒")
        }
        val media = Robolectric.buildActivity(MediaActivity::class.java, await { app.nextStartedActivity }).setup().get()
        assertTrue("北川融媒" in visibleTexts(media.findViewById(R.id.titleBar)))
        val list = media.findViewById<RecyclerView>(R.id.recycleView)
        // The list fills in after its load, so the test waits until all eight rows are there.
        await { list.adapter?.itemCount == 8 }
        with(MediaListAdapter) {
            // image records by their style, the rest by their type (23: headlines by their media)
            assertEquals(listOf(1, 2, TYPE_TEXT, 3, TYPE_VIDEO, TYPE_HEADLINES_TEXT, TYPE_HEADLINES_VIDEO, TYPE_MUSIC),
                (0 until 8).map { list.adapter!!.getItemViewType(it) })
        }
        // the first row's picture
        await { CoilUtils.result(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.ivNews)) is SuccessResult }

        // Tapping a row starts the detail screen for that row's item, and the new activity is not
        // built here.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = await { app.nextStartedActivity }
        assertEquals("com.welmenia.media.news.ui.activity.NewsDetailActivity", detail.component?.className)
        assertEquals("n1", detail.getStringExtra(JUMP_ID))
    }
}
