package com.welmenia.media.news.viewmodels

import android.content.Intent
import android.view.View
import android.widget.PopupMenu
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.king.zxing.CaptureActivity
import com.therouter.TheRouter
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.model.HotWordLiveModel
import com.welmenia.media.news.HOT_WORD
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.NewspaperModel
import com.welmenia.media.news.ui.main.MainFragment
import com.welmenia.media.permission.requestPermission
import com.welmenia.media.provider.main.startMainIndex
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.common.startCommonWebActivity
import com.welmenia.media.style.model.PublishMenu
import com.welmenia.media.style.utils.location.LocationManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The news home tab's title bar: its hot words and what its icons do. */
class MainViewModel : ViewModel() {

    /**
     * Holds the latest hot words; searchAction passes the one at the shown index, or null when the
     * index is out of range.
     */
    val hotWordStateFlow = MutableStateFlow<List<String>>(emptyList())

    /**
     * Null until a paper loads. As a StateFlow, setting a paper equal to the current one emits
     * nothing.
     */
    val newsPaperStateFlow = MutableStateFlow<NewspaperModel?>(null)

    fun getHotWord() = viewModelScope.launch {
        // Errors are swallowed; the hot words stay as they were (empty at first).
        Api.service.searchRecommendWord(mutableMapOf()).generateDataFlow().catch { }.collect { hotWordStateFlow.value = it }
    }

    /** Shows the hot words in the search box (TitleBar listens to "event_hot_word"). */
    fun hotWordCollector(): suspend (List<String>) -> Unit = {
        LiveEventBus.get("event_hot_word", HotWordLiveModel::class.java).post(HotWordLiveModel(it))
    }

    /** Search, with the hot word shown at [index] of the search box. */
    val searchAction: (Int) -> Unit = { index ->
        TheRouter.build("/news/search").withString(HOT_WORD, hotWordStateFlow.value.getOrNull(index)).navigation()
    }

    /** The user's own tab. */
    val accountAction: () -> Unit = { startMainIndex(null, JumpContentType.Bottom.CENTER, false) }

    /** Switching the region (tenant). */
    val locationAction: () -> Unit = { TheRouter.build("/app/switchTenant").navigation() }

    /** Loads today's paper, which the collector of [fragment] opens. */
    fun newsPaperAction(@Suppress("UNUSED_PARAMETER") fragment: MainFragment): () -> Unit = {
        viewModelScope.launch {
            // A failed request is dropped silently and nothing opens.
            Api.service.getNewspaper().generateDataFlow().catch { }.collect { newsPaperStateFlow.value = it }
        }
    }

    /**
     * Opens only while the fragment is attached, so a paper arriving after it leaves is ignored.
     */
    fun newsPaperCollector(fragment: MainFragment): suspend (NewspaperModel?) -> Unit = { paper ->
        if (paper != null && fragment.isAdded) startCommonWebActivity(paper.jumpUrl, paper.title)
    }

    /** Locates the user, for the weather of where they are. */
    fun weatherAction(fragment: MainFragment): () -> Unit = {
        fragment.requestPermission("location") {
            // Location starts only once the permission is granted.
            onGranted { LocationManager.getInstance().startLocation(fragment.requireContext()) }
        }
    }

    /** The publish menu under [View]; an entry opens the page publishing its type. */
    fun publishAction(fragment: MainFragment): (View, List<PublishMenu>) -> Unit = { view, menus ->
        PopupMenu(view.context, view).apply {
            // Each item's id is its index in menus, which the click listener uses to find its
            // type.
            menus.forEachIndexed { index, menu -> this.menu.add(0, index, index, menu.name) }
            // Returning true marks the click as handled.
            setOnMenuItemClickListener { fragment.startPublish(menus[it.itemId].type); true }
        }.show()
    }

    /** Scans a QR code; MainFragment opens a scanned link. */
    fun scanAction(fragment: MainFragment): () -> Unit = {
        fragment.requestPermission("camera") {
            // The scan result comes back through the fragment's launcher.
            onGranted { fragment.mScanActivityLauncher.launch(Intent(fragment.requireContext(), CaptureActivity::class.java)) }
        }
    }
}
