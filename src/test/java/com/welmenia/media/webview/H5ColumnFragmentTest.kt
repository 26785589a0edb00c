/*
 * Checks the H5 column fragment from loading to sharing: it loads its jumpUrl page, and the share
 * button, the link choice and the WeChat friends entry together lead to a share whose URL and
 * title come from the fragment's arguments. Dialog entries are found by their visible text, and
 * each step waits, because a dialog or the share may only come after the click returns.
 */
package com.welmenia.media.webview

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.children
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.webview.ui.fragment.H5ColumnFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class H5ColumnFragmentTest {
    private val server = StandInBackend.start()
    private val pageUrl = "http://127.0.0.1:${server.port()}/static/h5/jsapi.html"

    @After
    fun stop() = server.stop()

    /** The view showing [text] in the dialog shown last. */
    private fun dialogView(text: String): View {
        // Depth-first search that returns the first TextView showing exactly this text; a view
        // that isn't a group and doesn't match gives null.
        fun View.find(): View? = if (this is TextView && this.text == text) this
        else (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.find() }
        // Retries until the latest dialog's window shows the text, since that dialog may not be up
        // yet.
        return await { ShadowDialog.getLatestDialog()?.window?.decorView?.find() }
    }

    @Test
    fun columnSharesItsPageAsALink() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val column = H5ColumnFragment().apply {
            arguments = bundleOf("jumpUrl" to pageUrl, "jumpTitle" to "北川 H5", "snapshotEnable" to true)
        }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, column).commitNow()
        // Advances the main looper by one second, so that posted and delayed work from the start
        // of the column runs before the loaded URL is read.
        shadowOf(host.mainLooper).idleFor(Duration.ofSeconds(1))
        assertEquals(pageUrl, shadowOf(column.requireView().findViewById<DWebView>(R.id.webView)).lastLoadedUrl)

        column.requireView().findViewById<View>(R.id.btnShare).performClick()
        dialogView(host.getString(R.string.str_share_link)).performClick()
        (dialogView(host.getString(R.string.weixin_friends)).parent as View).performClick()

        // The platform stand-in keeps the last share of the process: wait for this page's.
        val shared = await { ShareSDK.getPlatform(Wechat.NAME).lastShareParams?.takeIf { it.url == pageUrl } }
        // The title comes from the jumpTitle argument, and the page is shared as a web page.
        assertEquals("北川 H5", shared.title)
        assertEquals(Platform.SHARE_WEBPAGE, shared.shareType)
    }
}
