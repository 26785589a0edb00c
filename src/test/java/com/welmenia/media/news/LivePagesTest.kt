/*
 * Opens live and media pages against the test server. These are the channel page with its TV and
 * radio tabs, programme list and signed stream URLs, the course column with paging, refresh and
 * recreation, the live chat room over the server's socket, and a topic page opened from its jump.
 * openColumn builds a routed fragment in a bare activity. tap clicks the nearest clickable
 * ancestor of a shown text. assertPlaysSigned rebuilds the signed URL from the wsTime the player
 * actually used.
 */
package com.welmenia.media.news

import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.therouter.TheRouter
import com.welmenia.media.main.viewmodels.loadConfigs
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.ui.activity.LivingDetailActivity
import com.welmenia.media.news.ui.activity.TopicActivity
import com.welmenia.media.news.utils.chatRoomBaseWsUrl
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.common.COLUMN_ID
import com.welmenia.media.style.common.JUMP_ID
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.utils.LoginHelper
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.testing.visibleTexts
import kotlinx.coroutines.MainScope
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
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class LivePagesTest {
    private val server = StandInBackend.start().also { installRouterContext() }
    private val context = RuntimeEnvironment.getApplication()
    private val app = shadowOf(context)

    @After
    fun stop() = server.stop()

    private fun loadConfigs() {
        var loaded = false
        MainScope().loadConfigs({ loaded = true }, { throw it })
        await { loaded }
    }

    /** The column page of [route] for column [jumpId], as its main tab creates it. */
    private fun openColumn(route: String, jumpId: String): View {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // createFragment returns null for an unknown route, and the !! then fails the test.
        val page = TheRouter.build(route).withString("jumpId", jumpId).createFragment<Fragment>()!!
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return page.requireView()
    }

    /** Taps the shown view with [text], through the nearest view that takes taps. */
    private fun View.tap(text: String) {
        var view = await { findViewWithText(this, text) }
        // Climbs parents until one has a click listener. The cast fails if the climb passes the
        // view hierarchy's root without finding one.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    private fun findViewWithText(root: View, text: String): View? = ArrayList<View>().also {
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case. Of
        // these, only the first that is shown is returned.
        root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT)
    }.firstOrNull { it.isShown }

    /** The stream url as PathUtils signs it for the tenant's anti-theft chain (key bc-live-2024). */
    private fun signed(url: String, time: String): String {
        // The MD5 digest covers the key, the URL's path only (no host or query) and the time. Each
        // byte is written as two lowercase hex digits, so a byte of 10 becomes 0a.
        val md5 = MessageDigest.getInstance("MD5").digest("bc-live-2024${Uri.parse(url).path}$time".toByteArray())
        return "$url?wsSecret=${md5.joinToString("") { "%02x".format(it) }}&wsTime=$time"
    }

    private fun StandardGSYVideoPlayer.assertPlaysSigned(url: String) {
        // The wait needs the player's URL to begin with the expected stream and the player to be
        // in the playing state.
        val played = await { this.url?.takeIf { it.startsWith(url) && currentState == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING } }
        // wsTime is read back from the played URL, so the check does not depend on the clock. The
        // whole URL must then equal the one rebuilt from it.
        assertEquals(signed(url, Uri.parse(played).getQueryParameter("wsTime")!!), played)
    }

    @Test
    fun channelPageShowsItsTabsPlaysTheFirstChannelSignedAndItsProgrammes() {
        loadConfigs()
        val page = openColumn("/news/channel", "tv")
        val player = page.findViewById<StandardGSYVideoPlayer>(R.id.player)
        player.assertPlaysSigned("http://live.beichuan.example/live/tv1.m3u8")
        assertEquals(listOf("电视", "广播"), visibleTexts(page.findViewById(R.id.tabLayout)))
        assertTrue(visibleTexts(page).containsAll(listOf("北川综合频道", "北川公共频道")))

        // Tapping the second channel must switch the player to its stream.
        page.tap("北川公共频道")
        player.assertPlaysSigned("http://live.beichuan.example/live/tv2.m3u8")

        page.tap("节目单")
        // A programme from the programme list plays its own vod stream instead of the live
        // channel.
        page.tap("19:30  羌山行")
        player.assertPlaysSigned("http://live.beichuan.example/vod/tv1/p2.m3u8")
        page.tap("关闭")

        // The radio tab replaces the channel list, so the first TV channel is no longer visible.
        page.tap("广播")
        player.assertPlaysSigned("http://live.beichuan.example/live/fm1.m3u8")
        assertTrue(visibleTexts(page).contains("北川人民广播电台"))
        assertFalse(visibleTexts(page).contains("北川综合频道"))
    }

    @Test
    fun courseColumnPagesItsVideosAndPlaysTheTappedOne() {
        loadConfigs()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TheRouter.build("/news/course").withString("jumpId", "course").createFragment<Fragment>()!!).commitNow()
        var page = host.get().findViewById<View>(android.R.id.content)
        val player = page.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer)
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The first video is made ready, not started.
        assertEquals("http://127.0.0.1:${server.port()}/vod/course/1.mp4", await { player.url })
        // Ready but not started means the player stays in the normal state.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.currentState)

        // Scrolling near the end of the first page loads the next, and the wait expects 12 items
        // in all.
        list.scrollToPosition(9)
        await { list.adapter?.itemCount == 12 }
        list.scrollToPosition(10)
        page.tap("羌绣针法 第11课")
        await { player.url == "http://127.0.0.1:${server.port()}/vod/course/11.mp4" && player.currentState == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING }

        // a refresh keeps the tapped video in the player
        list.scrollToPosition(0)
        page.tap("羌绣针法 第2课")
        await { player.url == "http://127.0.0.1:${server.port()}/vod/course/2.mp4" }
        page.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // The refreshed list has 11 items, unlike the 12 before, so this wait ends only once the
        // refresh has landed.
        await { list.adapter?.itemCount == 11 }
        assertEquals("http://127.0.0.1:${server.port()}/vod/course/2.mp4", player.url)

        // recreated, the page shows the list its model holds
        host.recreate()
        page = host.get().findViewById(android.R.id.content)
        await { "羌绣针法 第1课" in visibleTexts(page) }
    }

    @Test
    fun chatRoomShowsItsHistoryAndASentMessageComesBackOverItsSocket() {
        // Points the chat client at the server's chat port before the room is opened.
        chatRoomBaseWsUrl = "ws://127.0.0.1:${server.chatPort()}/chat/"
        startDetails(context, "2", "3", "l1", jumpTitle = "羌历新年")
        val screen = Robolectric.buildActivity(LivingDetailActivity::class.java, await { app.nextStartedActivity }).setup()
        val root = screen.get().findViewById<View>(android.R.id.content)
        val history = listOf("欢迎来到羌历新年聊天室", "羌乡小李", "大家好，直播开始了吗？", "禹里老王", "开始了，画面很清楚。")
        await { visibleTexts(root) == history }
        // Exactly one socket to room l1 must be open once the history shows.
        await { server.chatConnections("l1") == 1 }
        // closed and opened again, the room lists its history once
        LiveEventBus.get<String>("close_socket").post("l1")
        await { server.chatConnections("l1") == 0 }
        LiveEventBus.get<String>("open_socket").post("l1")
        await { server.chatConnections("l1") == 1 }
        // After reconnecting, the history must match exactly, not appear twice.
        await { visibleTexts(root) == history }

        // Logs in through LoginHelper with an empty callback so that the comment below is sent as
        // this user.
        LoginHelper.onSuccess(runBlocking {
            DefaultApi.getService().accountLogin(mapOf("phone" to "13800000001", "password" to "bc123456")).first().data!!
        }) {}
        // The comment is sent through the API, not the page. It must come back over the socket and
        // be appended as the sender's nickname followed by the text.
        runBlocking { Api.service.liveSendComment(mapOf("liveId" to "l1", "content" to "羌历新年快乐").toJsonBody()).first() }
        await { visibleTexts(root).takeLast(2) == listOf("北川网友", "羌历新年快乐") }
        // Destroying the screen must close its socket, so the connection count drops back to 0.
        screen.pause().stop().destroy()
        await { server.chatConnections("l1") == 0 }
    }

    @Test
    fun topicOpensFromItsJumpPagesItsContentAndOpensATappedEntry() {
        startDetails(context, "2", "15", "t1", jumpTitle = "羌族文化")
        val screen = Robolectric.buildActivity(TopicActivity::class.java, await { app.nextStartedActivity }).setup()
        // Ten items must load before the recreate, and the recreated page must show ten again.
        await { screen.get().findViewById<RecyclerView>(R.id.recycleView).adapter?.itemCount == 10 }
        screen.recreate()
        val topic = screen.get()
        val list = topic.findViewById<RecyclerView>(R.id.recycleView)
        await { list.adapter?.itemCount == 10 }
        // Loading more must grow the topic from 10 to 12 entries.
        topic.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        await { list.adapter?.itemCount == 12 }

        topic.findViewById<View>(android.R.id.content).tap("羌历新年")
        val entry = await { app.nextStartedActivity }
        assertEquals("com.welmenia.media.news.ui.activity.NewsDetailActivity", entry.component?.className)
        assertEquals("s1", entry.getStringExtra(JUMP_ID))
        // The opened entry carries its own id as JUMP_ID and the topic's id as COLUMN_ID.
        assertEquals("t1", entry.getStringExtra(COLUMN_ID))
    }
}
