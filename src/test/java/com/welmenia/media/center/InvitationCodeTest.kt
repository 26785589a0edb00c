/*
 * Logs a user in through the API, opens the invitation-code page through its router starter, and
 * shares each of the banner's two cards in turn. Each share must write a PNG that matches the card
 * on screen pixel for pixel. The two shared pictures must also differ, so a share that always
 * rendered the same card would fail. Native graphics mode gives real bitmaps, so sameAs compares
 * actual pixels.
 */
package com.welmenia.media.center

import android.graphics.BitmapFactory
import android.os.Looper
import android.widget.ImageView
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.welmenia.media.center.ui.activity.InvitationCodeActivity
import com.welmenia.media.provider.center.startCenterInvitationCode
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.utils.UserSaved
import com.youth.banner.Banner
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InvitationCodeTest {
    /**
     * The server starts and the router context is installed as each test instance is built, before
     * the test method runs. stop shuts the server down after each test.
     */
    private val server = StandInBackend.start().also { installRouterContext() }

    @After
    fun stop() = server.stop()

    @Test
    fun bothCardsOfTheUsersInvitationAreSharedAsThePictureOnScreen() {
        // The login response's data must be non-null or the test fails here. Saving it gives the
        // invitation page a logged-in user.
        UserSaved.saveUserInfo(runBlocking {
            DefaultApi.getService().accountLogin(mapOf("phone" to "13800000001", "password" to "bc123456")).first().data!!
        })
        startCenterInvitationCode { withString("source", "poster"); withString("activityId", "a1") }
        // Robolectric records the starter's intent instead of launching it. That intent is used to
        // build the activity, so the source and activityId extras reach the page.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val page = Robolectric.buildActivity(InvitationCodeActivity::class.java, intent).setup().visible().get()
        assertEquals("poster", page.source)

        val banner = page.findViewById<Banner<*, *>>(R.id.banner)
        // takeIf turns a zero count into null, so the wait does not end before the banner holds
        // its two cards.
        assertEquals(2, await { banner.adapter?.realCount?.takeIf { it > 0 } })
        // The ViewPager2 inside the banner keeps its pages in a RecyclerView, its first child,
        // which hands out view holders by adapter position.
        val cards = banner.viewPager2.getChildAt(0) as RecyclerView
        val wechat = ShareSDK.getPlatform(Wechat.NAME)
        val shared = (0..1).map { card ->
            if (card == 1) banner.setCurrentItem(banner.currentItem + 1) // swiped to the second card
            // One second of idle time lets the page change settle and a throttled click listener
            // accept the share tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val shown = cards.findViewHolderForAdapterPosition(banner.currentItem)!!.itemView
            await { shown.findViewById<ImageView>(R.id.ivCard).drawable }
            // The file is deleted first, so the wait below can only succeed on a file written by
            // this share.
            val file = File(page.cacheDir, "invitation_card.png").apply { delete() }
            page.findViewById<RecyclerView>(R.id.thirdPartyContainer).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // The wait needs both the WeChat platform's last share params pointing at this file
            // and the file existing on disk.
            await { wechat.lastShareParams?.imagePath?.takeIf { it == file.path && file.exists() } }
            val picture = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            // sameAs compares size and every pixel, so the saved picture must be exactly the
            // rendering of the card currently shown.
            assertTrue(picture.sameAs(shown.drawToBitmap()))
            picture
        }
        assertFalse(shared[0].sameAs(shared[1]))
    }
}
