/*
 * Drives the user-centre screens under Robolectric against the backend started by StandInBackend.
 * Each test checks what the screens show and also what the backend's data holds afterwards. The
 * helpers log in through the real API, read stored bindings, find dialogs and toasts, and click
 * past throttles by advancing the main looper. Started activities are followed through the shadow
 * application's nextStartedActivity.
 */
package com.welmenia.media.center

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welmenia.media.center.ui.activity.AboutActivity
import com.welmenia.media.center.ui.activity.DebugActivity
import com.welmenia.media.center.ui.activity.FontActivity
import com.welmenia.media.center.ui.activity.GroupSetActivity
import com.welmenia.media.center.ui.activity.LoginActivity
import com.welmenia.media.center.ui.activity.MessageCenterActivity
import com.welmenia.media.center.ui.activity.SettingsActivity
import com.welmenia.media.center.ui.activity.UserFeedbackActivity
import com.welmenia.media.model.UserInfo
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.utils.LoginHelper
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.testing.visibleTexts
import com.welmenia.media.utils.FontUtils
import com.welmenia.media.utils.StorageUtils
import com.welmenia.media.utils.UserSaved
import io.github.inflationx.calligraphy3.TypefaceUtils
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Data
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CenterPagesTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh server with the router
     * context installed; stop closes it afterwards.
     */
    private val server = StandInBackend.start().also { installRouterContext() }
    /**
     * nextStartedActivity hands out each started intent once, in order, and gives null when none
     * is left.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop()

    /**
     * Takes the data of the first emission; the !! makes a failed login throw here instead of
     * later.
     */
    private fun account(): UserInfo =
        runBlocking { DefaultApi.getService().accountLogin(mapOf("phone" to "13800000001", "password" to "bc123456")).first().data!! }

    /**
     * Finds user u1 in the backend's data, then the thirdPartyInfo entry whose openType equals
     * type.
     */
    private fun served(type: String) =
        Data.find(Data.find(server.data.getAsJsonArray("users"), "userId", "u1").get().getAsJsonArray("thirdPartyInfo"), "openType", type).get()

    /**
     * Matches a whole visible text of a showing dialog; when several dialogs qualify, the latest
     * one wins.
     */
    private fun dialogWith(text: String): Dialog = await {
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && text in visibleTexts(it.window!!.decorView) }
    }

    /** The text of the latest toast, also of one with a view of its own (utilcode's ToastUtils). */
    private fun toastText(): String? = ShadowToast.getLatestToast()?.let {
        // getTextOfLatestToast is null for a toast built with its own view, so the message
        // TextView inside that view is read instead.
        ShadowToast.getTextOfLatestToast() ?: it.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    }

    /** Clicks past the click throttle of the view's earlier clicks. */
    private fun View.click() {
        // Moving the main looper's clock one second ahead lets time-based click guards treat this
        // as a new click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        performClick()
    }

    @Test
    fun settingsOfferTheNewerVersionBindAndUnbindWechatClearTheCacheAndLogOut() {
        UserSaved.saveUserInfo(account())
        // A 1536-byte file in the image cache shows as 1.5KB (1536 / 1024); clearing the cache
        // must reset the label and delete the file.
        val cached = File(StorageUtils.getDataImageManagerDiskCachePath(), "a.png").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1536)) }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val cacheSize = settings.findViewById<TextView>(R.id.cache_size_tv)
        assertEquals("1.5KB", cacheSize.text.toString())
        // The newer version arrives asynchronously, so the label is awaited.
        await { "V2.5.0" in settings.findViewById<TextView>(R.id.tv_update_version).text }
        settings.findViewById<View>(R.id.update_settings_root).click()
        dialogWith("2.5.0").dismiss()

        settings.findViewById<View>(R.id.wx_settings_root).click()
        val bindLabel = settings.findViewById<TextView>(R.id.bindWX)
        // The first click binds weixin and the backend must store its openId; the second click
        // asks for confirmation and then unbinds.
        await { UserSaved.isThirdBind("weixin") && bindLabel.text == settings.getString(R.string.center_bind) }
        assertEquals("wechat-user", served("weixin").get("openId").asString)
        settings.findViewById<View>(R.id.wx_settings_root).click()
        dialogWith(settings.getString(R.string.center_unbind_wechat_confirm)).findViewById<View>(R.id.dialogPositive).performClick()
        await { !UserSaved.isThirdBind("weixin") && bindLabel.text == settings.getString(R.string.center_unbind) }
        assertFalse(served("weixin").get("isBindStatus").asBoolean)

        settings.findViewById<View>(R.id.cache_settings_root).click()
        assertEquals("0B", cacheSize.text.toString())
        assertFalse(cached.exists())
        // The toast can appear after the click returns, so its text is awaited.
        assertEquals(settings.getString(R.string.center_clear_success), await { toastText() })

        settings.findViewById<View>(R.id.logout).click()
        dialogWith(settings.getString(R.string.center_logout_confirm)).findViewById<View>(R.id.dialogPositive).performClick()
        assertFalse(UserSaved.isLogin())
        await { settings.isFinishing }
    }

    @Test
    fun feedbackRefusesAnEmptyTextKeepsAtMost200CharactersAndIsSentBehindLogin() {
        val page = Robolectric.buildActivity(UserFeedbackActivity::class.java).setup().get()
        await { "0816-4822110" in page.findViewById<TextView>(R.id.tvPhone).text }
        assertEquals("投诉邮箱: jubao@beichuan.example", page.findViewById<TextView>(R.id.tvMailbox).text.toString())
        val send = page.findViewById<View>(R.id.btnFeedback)
        // An empty text is refused with a tip, before any login is asked for.
        send.click()
        assertEquals(page.getString(R.string.txt_complain_submit_tips), await { toastText() })

        // 250 characters are typed but the counter shows 200/200; the stored feedback later holds
        // the same 200.
        page.findViewById<EditText>(R.id.tvContent).setText("意".repeat(250))
        assertEquals("200/200", page.findViewById<TextView>(R.id.tvLength).text.toString())
        send.click()
        // While no one is logged in, sending opens LoginActivity instead of posting.
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component?.className)
        LoginHelper.onSuccess(account()) {}
        send.click()
        await { page.isFinishing }
        // single() also checks that exactly one feedback reached the backend.
        val kept = server.data.getAsJsonObject("center").getAsJsonArray("feedbacks").single().asJsonObject
        assertEquals("u1", kept.get("userId").asString)
        assertEquals("意".repeat(200), kept.get("content").asString)
    }

    @Test
    fun messagesComePagedFromTheStandInAndATapOpensTheContent() {
        UserSaved.saveUserInfo(account())
        val host = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().get()
        val list = host.findViewById<RecyclerView>(R.id.recycleView)
        // The first page holds 10 messages, and loading more brings the total to 11.
        await { list.adapter?.itemCount == 10 }
        host.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        await { list.adapter?.itemCount == 11 }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("com.welmenia.media.news.ui.activity.NewsDetailActivity", await { app.nextStartedActivity }.component?.className)
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheUserAgreement() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The version is set at once; the report row's text comes later, so it is awaited.
        assertEquals("2.4.0(64)", about.findViewById<TextView>(R.id.tvVersion).text.toString())
        await { about.findViewById<TextView>(R.id.tvReport).text.toString() == "问政须知" }
        about.findViewById<View>(R.id.agreementRoot).performClick()
        val page = await { app.nextStartedActivity }
        assertEquals("用户协议", page.getStringExtra("jumpTitle"))
    }

    @Test
    fun fontRowOpensTheFontChoiceAndTheChosenSerifIsUsed() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.font_settings_root).click()
        // The controller is kept because after the choice font.get() returns a different activity
        // instance, which is awaited by identity below.
        val font = Robolectric.buildActivity(FontActivity::class.java, await { app.nextStartedActivity }).setup()
        val shown = font.get()
        assertTrue(shown.findViewById<View>(R.id.fontSys).isSelected)
        shown.findViewById<View>(R.id.fontSerif).click()
        assertEquals(FontUtils.FONT_SERIF_NEW, FontUtils.curFontType)
        assertTrue(FontUtils.isUserSetFont)
        val serif = await { font.get().takeIf { it !== shown } }.findViewById<TextView>(R.id.fontSerif)
        assertTrue(serif.isSelected)
        // assertSame requires TypefaceUtils to return the very Typeface the view uses for the
        // serif font file.
        assertSame(TypefaceUtils.load(settings.assets, "fonts/SourceHanSerifCN.otf"), serif.typeface)
    }

    @Test
    fun mediaAccountRowListsTheFollowedAccountsAndItsButtonUnfollows() {
        UserSaved.saveUserInfo(account())
        // Follows g1 before the screen opens, so the list starts with exactly one followed
        // account.
        DefaultApi.saveUserFocuslist("g1").blockingFirst()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.group_settings_root).click()
        val page = Robolectric.buildActivity(GroupSetActivity::class.java, await { app.nextStartedActivity }).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recycleView)
        await { visibleTexts(list) == listOf("禹里发布", "已关注") }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.followView).click()
        await { list.adapter!!.itemCount == 0 }
        // Unfollowing must also empty the backend's relations list.
        assertEquals(0, server.data.getAsJsonObject("detail").getAsJsonArray("relations").size())
    }

    @Test
    fun aboutIconTappedThreeTimesOpensTheDebugValues() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val icon = about.findViewById<View>(R.id.iconRoot)
        // Two taps open nothing; the third opens DebugActivity.
        icon.performClick()
        icon.performClick()
        assertNull(app.nextStartedActivity)
        icon.performClick()
        val debug = Robolectric.buildActivity(DebugActivity::class.java, await { app.nextStartedActivity }).setup().get()
        // The expected values list the version, the tenant and the API base address, whose port is
        // the backend's own.
        assertEquals(
            "版本：2.4.0(64)\n租户：YjA3MjY=\n接口：http://127.0.0.1:${server.port()}/",
            debug.findViewById<TextView>(R.id.tvValues).text.toString()
        )
    }
}
