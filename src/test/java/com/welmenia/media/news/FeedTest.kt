/*
 * Exercises the news feed against the test server. It checks the home tab's two column tabs, hot
 * words and a column's popup ad, and the column list opened from the more icon, whose result
 * switches the tab. It also checks a column list that pages as it scrolls, its floating layer and
 * row taps, and that the banner row keeps one lifecycle observer over rebinds. Finally it checks
 * the more row of a finite list. column hosts a column fragment in a bare activity. row scrolls
 * one position at a time until a row shows the text.
 */
package com.welmenia.media.news

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import coil.request.SuccessResult
import coil.util.CoilUtils
import com.tornerex.dsltablayout.DslTabLayout
import com.youth.banner.Banner
import com.welmenia.media.main.ui.activitys.MainActivity
import com.welmenia.media.main.viewmodels.loadConfigs
import com.welmenia.media.news.ui.activity.MoreListActivity
import com.welmenia.media.news.ui.generateTypeFragment
import com.welmenia.media.news.ui.main.ColumnMoreActivity
import com.welmenia.media.style.common.JUMP_ID
import com.welmenia.media.style.common.JUMP_URL
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.testing.visibleTexts
import kotlinx.coroutines.MainScope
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FeedTest {
    private val server = StandInBackend.start().also { installRouterContext() }
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop()

    /** A column's list hosted as its column tab hosts it. */
    private fun column(jumpId: String): RecyclerView {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page: Fragment = generateTypeFragment("1", jumpId, null, "推荐", false, false)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // The wait ends only when the adapter holds more than one item, not on the first bound
        // item alone.
        return await { page.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) > 1 } }
    }

    /** The row showing [text], scrolled to (waiting for the pages that scrolling loads). */
    private fun RecyclerView.row(text: String): View = await {
        (0 until adapter!!.itemCount).firstNotNullOfOrNull { position ->
            scrollToPosition(position)
            // 300 ms of idle time per position lets the scroll bind its holder and lets a page
            // load started by nearing the end post its items. If no position shows the text, the
            // block yields null and the wait repeats over the grown adapter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            findViewHolderForAdapterPosition(position)?.itemView?.takeIf { text in visibleTexts(it) }
        }
    }

    private fun View.click() {
        // The one-second idle before each click lets a throttled click listener accept it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        performClick()
    }

    @Test
    fun homeTabShowsTheHotWordsAndColumnsWhoseTabsSwitch() {
        var loaded = false
        MainScope().loadConfigs({ loaded = true }, { throw it })
        await { loaded }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The wait ends only when exactly two column tabs exist.
        val tabs = await { main.findViewById<DslTabLayout>(R.id.dslTabLayout)?.takeIf { it.childCount == 2 } }
        assertEquals(listOf("推荐", "本地"), visibleTexts(tabs))
        await {
            val hotWords = main.findViewById<ViewFlipper>(R.id.search_viewFlipper)
            // The hot words must be shown and must match this list in order.
            hotWords.isShown && hotWords.children.map { (it as TextView).text.toString() }.toList() == listOf("羌历新年", "北川猕猴桃", "禹羌文化")
        }
        await { "北川羌历新年活动在新县城举行" in visibleTexts(main.findViewById<ViewPager>(R.id.viewPager)) }

        // Tapping the second tab must bring that column's entries into the pager.
        tabs.getChildAt(1).click()
        await { "禹里镇猕猴桃喜获丰收" in visibleTexts(main.findViewById<ViewPager>(R.id.viewPager)) }
        // the column's popup ad, with its picture
        val ad = await {
            // The popup ad is the showing dialog whose content root's first child is an ImageView.
            ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { it.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? ImageView }
        }
        // A SuccessResult from Coil confirms the ad picture actually loaded into that view.
        await { CoilUtils.result(ad) is SuccessResult }
    }

    @Test
    fun moreIconListsTheColumnsAndTheChosenOneShows() {
        var loaded = false
        MainScope().loadConfigs({ loaded = true }, { throw it })
        await { loaded }
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        val tabs = await { main.findViewById<DslTabLayout>(R.id.dslTabLayout)?.takeIf { it.childCount == 2 } }
        main.findViewById<View>(R.id.ivMore).click()
        // ColumnMoreActivity is started for a result. Robolectric does not deliver results between
        // activities, so receiveResult below passes the code and intent back by hand.
        val started = await { shadowOf(main).nextStartedActivityForResult }
        assertEquals(ColumnMoreActivity::class.java.name, started.intent.component?.className)
        val more = Robolectric.buildActivity(ColumnMoreActivity::class.java, started.intent).setup().get()
        val list = more.findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(listOf("推荐", "本地"), await { visibleTexts(list).takeIf { it.size == 2 } })
        // The column currently shown in main, the first, is marked selected in the list.
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.isSelected)
        assertFalse(list.findViewHolderForAdapterPosition(1)!!.itemView.isSelected)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Choosing a column finishes the list page at once.
        assertTrue(more.isFinishing)
        shadowOf(main).receiveResult(started.intent, shadowOf(more).resultCode, shadowOf(more).resultIntent)
        // Once the result is delivered, main must select tab index 1 and show that column's
        // entries.
        assertEquals(1, tabs.currentItemIndex)
        await { "禹里镇猕猴桃喜获丰收" in visibleTexts(main.findViewById<ViewPager>(R.id.viewPager)) }
        // leaving the main screen clears the columns whose popup ad it showed
        screen.destroy()
    }

    @Test
    fun columnPagesOnScrollAndATapOpensTheContent() {
        val list = column("recommend")
        // Reaching these entries needs the list to load further pages as row scrolls.
        list.row("北川新闻第10条")
        list.row("北川新闻第13条")

        // the column's floating layer, with its picture
        val layer = list.rootView.findViewById<View>(R.id.btn_layer)
        // The floating layer's picture must load before it is tapped.
        await { CoilUtils.result(layer) is SuccessResult }
        layer.click()
        val web = await { app.nextStartedActivity }
        assertEquals("com.welmenia.media.webview.ui.activity.ContainerActivity", web.component?.className)
        // The layer opens the web container with the guide page's URL.
        assertTrue(web.getStringExtra(JUMP_URL)!!.endsWith("static/h5/guide.html"))

        list.row("北川县图书馆延长周末开放时间").click()
        val news = await { app.nextStartedActivity }
        assertEquals("com.welmenia.media.news.ui.activity.NewsDetailActivity", news.component?.className)
        // The tapped entry's id is passed as JUMP_ID to the news detail page.
        assertEquals("n3", news.getStringExtra(JUMP_ID))
    }

    @Test
    fun bannerRowRebindsWithOneLifecycleObserverAndPaintsItsIndicator() {
        val list = column("recommend")
        // banner is a lambda so each call finds the Banner again. The Banner is the first child of
        // one of the list's rows.
        val banner = { await { list.children.firstNotNullOfOrNull { (it as? ViewGroup)?.getChildAt(0) as? Banner<*, *> } } }
        val position = list.getChildAdapterPosition(banner().parent as View)
        // The banner's observers are counted on the hosting fragment's view lifecycle.
        val owner = FragmentManager.findFragment<Fragment>(list).viewLifecycleOwner.lifecycle as LifecycleRegistry
        // One rebind runs before the count is taken, so the baseline includes the banner's own
        // observer. The three further rebinds must not add any.
        list.adapter!!.notifyItemChanged(position)
        shadowOf(Looper.getMainLooper()).idle()
        val observers = owner.observerCount
        repeat(3) {
            list.adapter!!.notifyItemChanged(position)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(observers, owner.observerCount)
        val indicator = banner().indicator.indicatorConfig
        // The selected indicator colour must be white and the normal one color_tiktok_text_color.
        assertEquals(list.context.getColor(R.color.white), indicator.selectedColor)
        assertEquals(list.context.getColor(R.color.color_tiktok_text_color), indicator.normalColor)
    }

    @Test
    fun moreOpensAllEntriesOfAFiniteList() {
        // The row showing the news_more string is found by scrolling, then tapped.
        column("recommend").row(RuntimeEnvironment.getApplication().getString(R.string.news_more)).click()
        val intent = await { app.nextStartedActivity }
        assertEquals(MoreListActivity::class.java.name, intent.component?.className)
        val more = Robolectric.buildActivity(MoreListActivity::class.java, intent).setup().get()
        // The more page's title comes from the column the more row belongs to.
        assertEquals("北川要闻", more.findViewById<TextView>(R.id.titleBarTitle).text.toString())
        await {
            visibleTexts(more.findViewById(R.id.recycleView)).containsAll(listOf("北川羌历新年活动在新县城举行", "禹里镇猕猴桃喜获丰收", "北川县图书馆延长周末开放时间"))
        }
    }
}
