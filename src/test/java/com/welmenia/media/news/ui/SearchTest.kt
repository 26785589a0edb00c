/*
 * Robolectric tests of search against a StandInBackend server. Each test opens the search page the
 * way the home title bar does: MainViewModel.searchAction fires the intent, and the test builds
 * SearchActivity from it. A keyword goes in through the input field and the search button. Results
 * are checked per tab page, and the saved history is checked through MMKVTenantOwner. The last
 * test drives SearchViewModel directly to check that paging stops.
 */
package com.welmenia.media.news.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.news.R
import com.welmenia.media.news.model.SearchModel
import com.welmenia.media.news.ui.activity.NewsDetailActivity
import com.welmenia.media.news.ui.activity.SearchActivity
import com.welmenia.media.news.viewmodels.MainViewModel
import com.welmenia.media.news.viewmodels.SearchViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.testing.StandInBackend
import com.welmenia.media.testing.await
import com.welmenia.media.testing.installRouterContext
import com.welmenia.media.testing.visibleTexts
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val server = StandInBackend.start().also { installRouterContext() }
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun stop() = server.stop()

    /** Opens the search page as the home title bar's search box does, its hot words loaded or not. */
    private fun openSearch(hotWords: Boolean = false): SearchActivity {
        // The view model is built without an activity. When asked, its hot words are loaded before
        // the search is opened, so the page can use them.
        val main = MainViewModel()
        if (hotWords) {
            main.getHotWord()
            await { main.hotWordStateFlow.value.isNotEmpty() }
        }
        // searchAction only fires the intent, and the activity is built from the intent that is
        // awaited after it.
        main.searchAction(0)
        return Robolectric.buildActivity(SearchActivity::class.java, await { app.nextStartedActivity }).setup().get()
    }

    private fun View.click() {
        // Idles the main looper for a second so the throttle of earlier clicks has passed. The
        // assertion fails if no click listener ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(performClick())
    }

    private fun SearchActivity.search(keyword: String) {
        findViewById<EditText>(R.id.input).setText(keyword)
        findViewById<View>(R.id.search).click()
    }

    /**
     * Finds a tab page's fragment by the tag "f" followed by its position. It waits until that
     * fragment has a view, because pages are created after their tab is selected.
     */
    private fun SearchActivity.page(position: Int): Fragment = await { supportFragmentManager.findFragmentByTag("f$position")?.takeIf { it.view != null } }

    private fun Fragment.results(): RecyclerView = requireView().findViewById(R.id.recycleView)

    @Test
    fun keywordListsMatchesUnderAllAndUnderNewsAndATapOpensTheNews() {
        val search = openSearch()
        // Hot words load without any keyword, as soon as the page opens.
        await { visibleTexts(search.findViewById(R.id.hotRecyclerView)).isNotEmpty() }
        search.search("北川新闻")
        // A search makes the result block visible in place of the start content.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.searchListRoot).visibility)
        val all = search.page(0)
        await { visibleTexts(all.results()).containsAll(listOf("北川新闻第1条", "北川新闻第2条")) }

        ((search.findViewById<ViewGroup>(R.id.tabLayout).getChildAt(0) as ViewGroup).getChildAt(1)).click()
        val news = search.page(1)
        await { visibleTexts(news.results()).firstOrNull() == "北川新闻第1条" }
        await { news.results().findViewHolderForAdapterPosition(0) }.itemView.click()
        val detail = await { app.nextStartedActivity }
        assertEquals(NewsDetailActivity::class.java.name, detail.component!!.className)
        // The tapped result opens the detail screen with the result's id p1.
        assertEquals("p1", detail.getStringExtra("jumpId"))
        // The keyword that was searched is saved as the only history entry.
        assertEquals(listOf("北川新闻"), MMKVTenantOwner.getSearchRecords())
    }

    @Test
    fun aRowWithoutACoverShowsNoLiveBadge() {
        val search = openSearch()
        search.search("北川新闻")
        val rows = search.page(0).results()
        await { "北川新闻第1条" in visibleTexts(rows) }
        // Without a cover, the row does not show the live badge text.
        assertTrue(search.getString(R.string.news_live) !in visibleTexts(rows))
    }

    @Test
    fun anEmptyKeywordIsRefusedUnlessAHotWordStandsInForIt() {
        val plain = openSearch()
        // With no hot word loaded, an empty keyword leaves the results hidden and saves nothing.
        plain.search("")
        assertEquals(View.GONE, plain.findViewById<View>(R.id.searchListRoot).visibility)
        assertEquals(emptyList<String>(), MMKVTenantOwner.getSearchRecords())

        val withHotWord = openSearch(hotWords = true)
        // Once a hot word has loaded, an empty keyword is replaced by it. The input shows the hot
        // word, the results open, and the hot word is saved to history.
        withHotWord.search("")
        assertEquals("羌历新年", withHotWord.findViewById<EditText>(R.id.input).text.toString())
        assertEquals(View.VISIBLE, withHotWord.findViewById<View>(R.id.searchListRoot).visibility)
        assertEquals(listOf("羌历新年"), MMKVTenantOwner.getSearchRecords())
    }

    @Test
    fun historyKeepsTheLatestTenNewestFirstAndClears() {
        (1..12).forEach { MMKVTenantOwner.setSearchRecords(listOf("词$it")) }
        // History holds at most ten entries, newest first. After 词1…词12 it reads 词12 down to 词3,
        // and re-adding 词5 moves it to the front with no duplicate.
        MMKVTenantOwner.setSearchRecords(listOf("词5"))
        assertEquals(listOf("词5") + (12 downTo 6).map { "词$it" } + listOf("词4", "词3"), MMKVTenantOwner.getSearchRecords())

        val search = openSearch()
        val tags = search.findViewById<ViewGroup>(R.id.flowLayout)
        // The page shows one tag per saved entry, so ten tags.
        assertEquals(10, tags.childCount)
        search.findViewById<View>(R.id.deleteRecordView).click()
        // Clearing history takes a confirmation. After it, both the tags and the stored records
        // are empty.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.dialogPositive).click()
        assertEquals(0, tags.childCount)
        assertEquals(emptyList<String>(), MMKVTenantOwner.getSearchRecords())
    }

    @Test
    fun pagingStopsAfterTheLastPage() {
        // Built with an empty SavedStateHandle. Type 1 and the keyword are set before refresh,
        // because refresh loads with them.
        val model = SearchViewModel(SavedStateHandle()).apply {
            setType(1)
            setContent("北川新闻")
        }
        val pages = mutableListOf<SearchModel>()
        model.newsLiveData.observeForever { pages += it }
        model.refresh()
        // The first page is 10 items long and leaves loading more enabled.
        await { model.loadMoreEnableLiveData.value == true && pages.size == 1 }
        model.loadMore()
        await { pages.size == 2 }
        assertEquals(listOf(10, 3), pages.map { it.newsList!!.size })
        // The second page has only 3 items, and after it loading more is switched off.
        assertEquals(false, model.loadMoreEnableLiveData.value)
    }
}
