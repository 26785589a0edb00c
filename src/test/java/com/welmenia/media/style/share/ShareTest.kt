/*
 * Drives the share panel that shareContent opens for news n1. Tapping the weixin_friends entry
 * must pass the ShareModel's url, title and text to the Wechat platform. Tapping the copy-link
 * entry must put the url on the clipboard. Each tap must raise n1's shareCount in the server's
 * data by one, so after both shares it is 2.
 */
package com.welmenia.media.style.share

import android.os.Looper.getMainLooper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.ClipboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welmenia.media.style.R
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private val server = StandInBackend.start()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @After
    fun stop() = server.stop()

    /**
     * Reads n1's current shareCount from the server's live data; it is null if that field is
     * absent.
     */
    private fun shareCount() = server.data.getAsJsonArray("news").map { it.asJsonObject }
        .first { it["id"].asString == "n1" }["shareCount"]?.asInt

    /** Opens the share panel of news n1 and taps the entry titled [title]. */
    private fun shareBy(title: String) {
        shareContent(activity, "n1", 1, ShareModel("https://example.org/n1.html", "北川新闻", null, "新闻简介"))
        // Runs pending main-looper work so the panel dialog exists before it is looked up.
        shadowOf(getMainLooper()).idle()
        val panel = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.sharePage1)
        // The entry's position is found by its title, so the test does not depend on the order of
        // entries in the panel.
        val items = (panel.adapter as BaseQuickAdapter<*, *>).data.map { (it as ThirdPartyBuilder.Item).title }
        panel.findViewHolderForAdapterPosition(items.indexOf(title))!!.itemView.performClick()
    }

    @Test
    fun panelSharesToThePlatformOrCopiesTheLinkAndCountsTheShare() {
        shareBy(activity.getString(R.string.weixin_friends))
        // Waits until the Wechat platform's last params carry n1's URL, so params left over from
        // any earlier share are not accepted.
        val params = await { ShareSDK.getPlatform(Wechat.NAME).lastShareParams?.takeIf { it.url == "https://example.org/n1.html" } }
        assertEquals("北川新闻", params.title)
        assertEquals("新闻简介", params.text)
        await { shareCount() == 1 }

        shareBy(activity.getString(R.string.str_share_copy_link))
        assertEquals("https://example.org/n1.html", ClipboardUtils.getText().toString())
        await { shareCount() == 2 }
    }
}
