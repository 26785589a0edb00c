package com.welmenia.media.center

import android.os.Looper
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InvitationCodeTest {
    private val server = StandInBackend.start().also { installRouterContext() }

    @After
    fun stop() = server.stop()

    @Test
    fun cardsOfTheUsersInvitationAreSharedAsAPicture() {
        UserSaved.saveUserInfo(runBlocking {
            DefaultApi.getService().accountLogin(mapOf("phone" to "13800000001", "password" to "bc123456")).first().data!!
        })
        startCenterInvitationCode { withString("source", "poster"); withString("activityId", "a1") }
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val page = Robolectric.buildActivity(InvitationCodeActivity::class.java, intent).setup().visible().get()
        assertEquals("poster", page.source)

        val banner = page.findViewById<Banner<*, *>>(R.id.banner)
        assertEquals(2, await { banner.adapter?.realCount?.takeIf { it > 0 } })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val platforms = page.findViewById<RecyclerView>(R.id.thirdPartyContainer)
        platforms.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val shared = await {
            ShareSDK.getPlatform(Wechat.NAME).lastShareParams?.takeIf { it.imagePath?.endsWith("invitation_card.png") == true }
        }
        assert(File(shared.imagePath!!).length() > 0)
    }
}
