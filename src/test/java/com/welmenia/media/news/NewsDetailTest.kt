/*
 * Robolectric tests that drive the news detail screens end to end against a StandInBackend server,
 * which each test instance starts and the @After hook stops. Each test opens a page the way the
 * feed does: startDetails fires an intent, the test awaits that intent and builds the activity
 * from it. It then polls with await until loads that finish later show up in the views. Results
 * are checked in the UI and also in the server's JSON data, whose "detail" arrays hold the
 * comments, points records and follows the app sent. Tests that need a signed-in account call
 * login before opening the page.
 */
package com.welmenia.media.news

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welmenia.media.center.ui.activity.LoginActivity
import com.welmenia.media.global.GlobalConfigCreator
import com.welmenia.media.global.GlobalConfigParams
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.news.ui.activity.NewsDetailActivity
import com.welmenia.media.news.ui.activity.NewsDetailH5Activity
import com.welmenia.media.news.viewmodels.NewsDetailViewModel
import com.welmenia.media.permission.PermissionCompat
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.share.ThirdPartyBuilder
import com.welmenia.media.style.utils.LoginHelper
import com.welmenia.media.style.widget.followView.FollowView
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.testing.visibleTexts
import com.welmenia.media.utils.UserSaved
import com.welmenia.media.utils.download.dir.DocumentsFileDir
import com.welmenia.media.webview.withText
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewsDetailTest {
    /**
     * JUnit builds a new instance for every test method, so each test starts its own server here
     * and stop() shuts it down afterwards. installRouterContext runs only after the server has
     * started.
     */
    private val server = StandInBackend.start().also { installRouterContext() }
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The URL the web view must load for news n1. It is built from the port the server actually
     * got, so the assertions hold whatever port start() picked.
     */
    private val page = "http://127.0.0.1:${server.port()}/static/news/n1.html"

    @After
    fun stop() = server.stop()

    /**
     * Logs in through the app's real API service against the server and saves the returned account
     * as the current user. The !! fails the test if the first emission carries no data.
     */
    private fun login() = UserSaved.saveUserInfo(runBlocking {
        DefaultApi.getService().accountLogin(mapOf("phone" to "13800000001", "password" to "bc123456")).first().data!!
    })

    /** Opens news [id] as the feed does: startDetails("2", [jumpContentType]). */
    private fun <T : Activity> open(jumpContentType: String, id: String, type: Class<T>): ActivityController<T> {
        // The intent may be fired later than this call, so the next started activity is awaited
        // rather than read at once. setup() then runs the activity through create, start and
        // resume.
        startDetails(app, "2", jumpContentType, id)
        return Robolectric.buildActivity(type, await { shadowOf(app).nextStartedActivity }).setup()
    }

    private fun openNews(id: String = "n1"): ActivityController<NewsDetailActivity> {
        val news = open("1", id, NewsDetailActivity::class.java)
        // A non-empty title is taken as the sign that the detail data has arrived, so callers can
        // inspect the other views without racing the load.
        await { news.get().findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        return news
    }

    /** Clicks past the click throttle of the view's earlier clicks. */
    private fun View.click() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // performClick returns false when no click listener ran, so the assertion also fails on a
        // view that ignores taps.
        assertTrue(performClick())
    }

    private fun Activity.view(id: Int): View = findViewById(id)

    private fun Activity.comments() = visibleTexts(view(R.id.commentRecyclerView))

    /**
     * Reads one named array under "detail" in the server's data as JSON objects. This is where the
     * server keeps what the app sent.
     */
    private fun detailRecords(list: String) = server.data.getAsJsonObject("detail").getAsJsonArray(list).map { it.asJsonObject }

    /**
     * True only if a single record matches all three fields. For example, hasPoints(2) needs a
     * record for user u1 with integralRule 2 on content n1.
     */
    private fun hasPoints(rule: Int) = detailRecords("integralRecords").any {
        it["userId"].asString == "u1" && it["integralRule"].asInt == rule && it["contentId"].asString == "n1"
    }

    /**
     * Comment inputs and confirmations are looked up in the window of the most recently shown
     * dialog. The !! fails the test if no dialog was shown.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun newsFromTheFeedShowsTheItemAndKeepsCommentLikeAndReadPoints() {
        login()
        val controller = openNews()
        val news = controller.get()
        // Both editor lines come from the detail data and are rendered as separate texts inside
        // the container.
        assertEquals(listOf("记者: 王羌", "编辑: 李禹"), visibleTexts(news.view(R.id.ll_editor_container)))
        assertEquals(page, shadowOf(news.findViewById<DWebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(listOf("附件", "活动安排.pdf"), visibleTexts(news.view(R.id.ll_attachment_container)))
        // The related list fills in separately from the main detail, so it is awaited rather than
        // asserted at once.
        await { visibleTexts(news.view(R.id.recyclerView_related)) == listOf("禹里镇猕猴桃喜获丰收", "北川县图书馆延长周末开放时间") }
        await { "巡游队伍真壮观！" in news.comments() }
        // The read-aloud button stays hidden under the default config.
        // readAloudSpeaksTheTitleAndBodyWhereTheConfigEnablesIt shows the case where it appears.
        assertEquals(View.GONE, news.view(R.id.iv_listen).visibility)
        // A rule 7 record is expected from opening the page alone, before any tap.
        await { hasPoints(7) }

        // Tapping the input bar opens a dialog holding et_comment. The text typed there is sent
        // with tv_send.
        news.view(R.id.tv_input).click()
        latestDialog().findViewById<EditText>(R.id.et_comment).setText("祝羌年吉祥")
        latestDialog().findViewById<View>(R.id.tv_send).click()
        await { "祝羌年吉祥" in news.comments() }
        await { hasPoints(2) }
        val like = news.findViewById<TextView>(R.id.tv_like)
        // The stored like count starts at 1, so a single tap should make it selected and read "赞
        // 2".
        await { like.text == "赞 1" }
        like.click()
        await { like.isSelected && like.text == "赞 2" }
        await { hasPoints(6) }
        // The first screen is destroyed before reopening. This way the second screen can only show
        // what the server stored.
        controller.pause().stop().destroy()

        val again = openNews().get()
        // After the reopen, the posted comment is listed first, with its author's name just before
        // its text.
        await { again.comments().take(2) == listOf("北川网友", "祝羌年吉祥") }
        await { again.findViewById<TextView>(R.id.tv_like).run { isSelected && text == "赞 2" } }
        // Only comments shown with the delete text can be removed, and the tap is confirmed
        // through the dialog's positive button.
        again.view(R.id.commentRecyclerView).withText(again.getString(R.string.comment_delete)).click()
        latestDialog().findViewById<View>(R.id.dialogPositive).click()
        await { "祝羌年吉祥" !in again.comments() }
        // After the delete, the server holds no comment by u1.
        assertTrue(detailRecords("comments").none { it["userId"].asString == "u1" })
    }

    @Test
    fun commentsClosedByTheTenantAreNotOpenedAndOthersCommentsCannotBeDeleted() {
        login()
        // The first tenant's canComment is set to 0 before the page is opened.
        server.data.getAsJsonArray("tenants")[0].asJsonObject.getAsJsonObject("configs").addProperty("canComment", 0)
        val news = openNews().get()
        await { "巡游队伍真壮观！" in news.comments() }
        // No row offers the delete text, so none of the listed comments can be deleted by this
        // user.
        assertTrue(news.getString(R.string.comment_delete) !in news.comments())
        val input = news.findViewById<TextView>(R.id.tv_input)
        assertEquals(news.getString(R.string.comment_closed), input.text.toString())
        // With comments closed, the input bar shows the closed text, and tapping it only shows a
        // toast with no input dialog.
        input.click()
        assertEquals(news.getString(R.string.comment_closed), await { ShadowToast.getTextOfLatestToast() })
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
    }

    @Test
    fun aCommentTappedBeforeLoginOpensItsInputOnceAfterTheLogin() {
        // No login here, so tapping the input bar must start LoginActivity instead of showing a
        // dialog.
        val news = openNews().get()
        news.view(R.id.tv_input).click()
        assertEquals(LoginActivity::class.java.name, await { shadowOf(app).nextStartedActivity }.component?.className)
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())

        // the login screen's success
        val user = runBlocking { DefaultApi.getService().accountLogin(mapOf("phone" to "13800000001", "password" to "bc123456")).first().data!! }
        // Called directly, the way the login screen reports success, with an empty callback. The
        // comment input that was tapped before login should then show.
        LoginHelper.onSuccess(user) {}
        // singleOrNull means exactly one dialog may be showing, and that dialog is the comment
        // input.
        val input = await { ShadowDialog.getShownDialogs().singleOrNull { it.isShowing } }
        input.findViewById<EditText>(R.id.et_comment).setText("登录后评论")
        input.findViewById<View>(R.id.tv_send).click()
        await { "登录后评论" in news.comments() }
        // A second success report must not open another input. getShownDialogs counts every dialog
        // shown so far, so a size of 1 proves the pending action ran once.
        LoginHelper.onSuccess(user) {}
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun sharingTheNewsReachesThePlatformAndEarnsSharePoints() {
        login()
        val news = openNews().get()
        news.view(R.id.tv_share).click()
        // The share panel is a dialog, so the looper is idled before looking it up.
        shadowOf(Looper.getMainLooper()).idle()
        val panel = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.sharePage1)
        // Reads the item titles from the adapter's data to find the position of the friends entry.
        // If that entry is missing, indexOf gives -1, no view holder is found and the !! fails.
        val titles = (panel.adapter as BaseQuickAdapter<*, *>).data.map { (it as ThirdPartyBuilder.Item).title }
        panel.findViewHolderForAdapterPosition(titles.indexOf(news.getString(R.string.weixin_friends)))!!.itemView.performClick()
        // Waits until the platform's last share parameters carry this page's URL, then checks the
        // title that went with them.
        val shared = await { ShareSDK.getPlatform(Wechat.NAME).lastShareParams?.takeIf { it.url == page } }
        assertEquals("北川羌历新年活动在新县城举行", shared.title)
        await { hasPoints(3) }
    }

    @Test
    fun mediaAccountIsFollowedFromEitherButtonAndStaysFollowed() {
        login()
        // n2 has a media account, so its media block is visible.
        val news = openNews("n2").get()
        assertEquals(View.VISIBLE, news.view(R.id.media_root).visibility)
        val follow = news.view(R.id.re_focus).findViewById<FollowView>(R.id.tv_focus)
        follow.click()
        // A tap on either follow button marks both the re_focus and media_follow views as
        // selected.
        await { follow.isSelected && news.findViewById<FollowView>(R.id.media_follow).isSelected }
        assertEquals("已关注", follow.text.toString())
        // The follow reaches the server as a relation from user u1 to target g1.
        assertTrue(detailRecords("relations").any { it["userId"].asString == "u1" && it["targetId"].asString == "g1" })

        val again = openNews("n2").get()
        // A second screen, opened while the first is still alive, reads the followed state back
        // from the server.
        assertTrue(again.findViewById<FollowView>(R.id.media_follow).isSelected)
    }

    @Test
    fun mediaAccountsPageOutsideThisAppIsLostWithAToast() {
        val news = openNews("n2").get()
        // Tapping the media name routes to a page this app does not have. The result is a toast,
        // no started activity, and a detail page that stays open.
        news.view(R.id.media_name).click()
        val toast = await { ShadowToast.getLatestToast() }
        // The toast's text is read from its view's standard message TextView.
        assertEquals(news.getString(R.string.router_page_lost), toast.view?.findViewById<TextView>(android.R.id.message)?.text.toString())
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(news.isFinishing)
    }

    @Test
    fun chosenFontSizeShowsTheBodyAndAttachmentIsDownloaded() {
        val news = openNews().get()
        // The more menu opens a dialog of font sizes. Choosing "大" stores 115 as the font size and
        // applies it as the web view's textZoom.
        news.view(R.id.iv_more).click()
        latestDialog().withText("大").click()
        assertEquals(115, MMKVTenantOwner.fontSize)
        assertEquals(115, news.findViewById<DWebView>(R.id.webView).settings.textZoom)

        // Storage permissions are granted before the download is tapped. The !! fails the test if
        // the "storage" key is unknown.
        shadowOf(app).grantPermissions(*PermissionCompat.getPermissionByKey("storage")!!)
        // Any file left by an earlier run is deleted first, so the later read can only see this
        // download.
        val file = File(DocumentsFileDir.getDir(), "活动安排.pdf").apply { delete() }
        news.view(R.id.ll_attachment_container).findViewById<View>(R.id.iv_download).click()
        await { news.view(R.id.iv_download_finish).visibility == View.VISIBLE }
        assertTrue(file.readText().startsWith("%PDF"))
    }

    @Test
    fun readAloudSpeaksTheTitleAndBodyWhereTheConfigEnablesIt() {
        // The private static config field is replaced through reflection; set(null, …) works
        // because the field is static. The finally block puts back the config that was built here.
        val configField = GlobalConfigCreator::class.java.getDeclaredField("config").apply { isAccessible = true }
        val built = GlobalConfigCreator.globalConfig(app)
        configField.set(null, GlobalConfigParams.Builder(built).isListenNewsEnable(true).build())
        // The app's metadata gets the voice key that the read-aloud feature looks for. It is
        // cleared in finally so other tests never see it.
        val appInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        appInfo.metaData = Bundle().apply { putString("IFLYTEK_VOICE_ID", "appid=stand-in") }
        try {
            val news = openNews().get()
            // The view model's content joins the title and the body with a newline. That joined
            // text is what gets read aloud.
            val content = await { ViewModelProvider(news)[NewsDetailViewModel::class.java].contentLiveData.value }
            assertEquals("北川羌历新年活动在新县城举行\n11月1日，北川羌族自治县羌历新年庆祝活动在永昌镇举行，各乡镇群众身着盛装参加巡游。", content)
            val listen = news.view(R.id.iv_listen)
            assertEquals(View.VISIBLE, listen.visibility)
            // The button is selected right after the tap and then awaited until it deselects on
            // its own.
            listen.click()
            assertTrue(listen.isSelected)
            await { !listen.isSelected }
        } finally {
            configField.set(null, built)
            appInfo.metaData = null
        }
    }

    @Test
    fun h5DetailShowsItsPageAndShares() {
        // Content type "5" opens the H5 detail activity rather than NewsDetailActivity.
        val news = open("5", "n1", NewsDetailH5Activity::class.java).get()
        val webView = news.findViewById<DWebView>(R.id.webView)
        await { shadowOf(webView).lastLoadedUrl == page }
        // On this screen, sharing starts from the title bar view that shows the share text.
        news.findViewById<View>(R.id.titleBar).withText(news.getString(R.string.detail_share)).click()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.sharePage1)
        val titles = (panel.adapter as BaseQuickAdapter<*, *>).data.map { (it as ThirdPartyBuilder.Item).title }
        panel.findViewHolderForAdapterPosition(titles.indexOf(news.getString(R.string.weixin_friends)))!!.itemView.performClick()
        await { ShareSDK.getPlatform(Wechat.NAME).lastShareParams?.takeIf { it.url == page && it.title == "北川羌历新年活动在新县城举行" } }

        // a link's escapes and plus signs are loaded as given
        server.data.getAsJsonArray("news").map { it.asJsonObject }.first { it["id"].asString == "n2" }.addProperty("staticUrl", "static/news/n2.html?tag=a%2Bb+c")
        // n2's staticUrl was set just before opening. The loaded URL must be the server base plus
        // that path, with %2B and + left exactly as given.
        val escaped = open("5", "n2", NewsDetailH5Activity::class.java).get().findViewById<DWebView>(R.id.webView)
        await { shadowOf(escaped).lastLoadedUrl == "http://127.0.0.1:${server.port()}/static/news/n2.html?tag=a%2Bb+c" }
    }
}
