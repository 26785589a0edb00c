/*
 * Checks how startDetails routes by jump type and content type. Type 2 with content type 1 opens
 * NewsDetailActivity, passing the id, column and batch code as extras. Type 4 with a web URL opens
 * ContainerActivity with the URL and content type 7. Type 4 with a URL ending in upper-case .PDF
 * starts nothing and toasts router_page_lost. Started intents are taken off the shadow
 * application's queue one by one, in start order.
 */
package com.welmenia.media.style.common

import android.widget.TextView
import com.welmenia.media.style.R
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JumpTest {
    private val server = StandInBackend.start().also { installRouterContext() }
    private val context = RuntimeEnvironment.getApplication()
    private val app = shadowOf(context)

    @After
    fun stop() = server.stop()

    @Test
    fun detailsOpenTheScreenOfTheirJumpType() {
        startDetails(context, "2", "1", "n1", jumpTitle = "新闻", columnId = "c1", batchCode = "b1")
        val news = await { app.nextStartedActivity }
        assertEquals("com.welmenia.media.news.ui.activity.NewsDetailActivity", news.component?.className)
        assertEquals("n1", news.getStringExtra(JUMP_ID))
        assertEquals(1, news.getIntExtra(CONTENT_TYPE, 0))
        assertEquals("c1", news.getStringExtra(COLUMN_ID))
        assertEquals("b1", news.getStringExtra(KEY_BATCH_CODE))

        startDetails(context, "4", "1", jumpUrl = "https://example.org/page.html", jumpTitle = "页面")
        val web = await { app.nextStartedActivity }
        assertEquals("com.welmenia.media.webview.ui.activity.ContainerActivity", web.component?.className)
        assertEquals("https://example.org/page.html", web.getStringExtra(JUMP_URL))
        assertEquals(7, web.getIntExtra(CONTENT_TYPE, 0))

        // A PDF goes to the document preview, a screen this build does not have.
        startDetails(context, "4", "1", jumpUrl = "https://example.org/guide.PDF")
        val toast = await { ShadowToast.getLatestToast() }
        // The toast text is read from the message TextView inside the toast's view.
        assertEquals(context.getString(R.string.router_page_lost), toast.view?.findViewById<TextView>(android.R.id.message)?.text.toString())
        // Both earlier intents were already taken off the queue, so null here means the PDF jump
        // started no activity.
        assertNull(app.nextStartedActivity)
    }
}
