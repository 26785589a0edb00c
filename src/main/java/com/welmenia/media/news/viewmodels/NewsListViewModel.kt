package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter4.loadState.LoadState
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.ui.filterPageList
import com.welmenia.media.news.ui.findLayerComponent
import com.welmenia.media.news.ui.findPagedComponent
import com.welmenia.media.news.ui.layoutType
import com.welmenia.media.news.utils.ComponentIdx
import com.welmenia.media.news.utils.HANDLE_ALL
import com.welmenia.media.news.utils.combinePageContentStatistics
import com.welmenia.media.news.utils.combineStatistics
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * How a column lays out its rows: [columnType] 1 two columns, 3 two staggered columns, others one;
 * the grid starts at row [firstVideoGridAndStaggeredIndex], the first carousel background is row
 * [firstBannerBackgroundIndex] (-1: none).
 */
data class ColumnTypeModel(val columnType: Int, val firstVideoGridAndStaggeredIndex: Int, val firstBannerBackgroundIndex: Int)

/**
 * A column's components as list rows: [refresh] loads the column (its components with their first
 * entries), [loadMore] the next page of its paged component, [getApplyDataByType] the appeals of
 * [applyHandleStatus] in place of the shown ones.
 */
class NewsListViewModel : ViewModel() {
    var mJumpId: String? = null
    /**
     * Sent as handleStatus with appeal pages; set it before getApplyDataByType(false).
     */
    var applyHandleStatus = HANDLE_ALL

    val emptyLiveData = MutableLiveData<Unit>()
    val errorLiveData = MutableLiveData<String?>()
    val refreshCompleteLiveData = MutableLiveData<Unit>()
    val loadStateLiveData = MutableLiveData<LoadState>()
    val typeLiveData = MutableLiveData<ColumnTypeModel>()
    val firstListLiveData = MutableLiveData<List<ComponentStyleModel>>()
    val pagedListLiveData = MutableLiveData<List<ComponentStyleModel>>()
    val applyTabLiveData = MutableLiveData<List<ComponentStyleModel>>()
    val layerLiveData = MutableLiveData<ComponentStyleModel?>()

    /** The component whose entries come page by page (none: the column is one page). */
    private var paged: ComponentStyleModel? = null

    /** The first page's rows but the appeals, which the apply tab replaces. */
    private var head = emptyList<ComponentStyleModel>()

    /** Index (from 0) of the paged component's last page loaded; the column gives page 0. */
    private var page = 0

    fun refresh() = viewModelScope.launch {
        Api.service.getNewsListFirst(mapOf("nodeId" to mJumpId).toJsonBody()).generateDataFlow()
            .map { it.withStatistics() }
            .onCompletion { refreshCompleteLiveData.value = Unit }
            .catch { errorLiveData.value = it.message }
            .collect { components ->
                page = 0
                // paged and page are reset only on a successful load; while paged is null,
                // loadPage returns early and nothing more loads.
                paged = components.findPagedComponent()
                val rows = components.filterPageList().asRows()
                // The appeal rows are left out of head so getApplyDataByType can put a new page of
                // them after it.
                head = rows.filter { it.componentCode != ComponentIdx.IDX_CONSULT_GOVERNANCE }
                layerLiveData.value = components.findLayerComponent()
                // Indexes count rows after filterPageList; indexOfFirst gives -1 when no row
                // matches.
                typeLiveData.value = ColumnTypeModel(
                    components.layoutType(),
                    rows.indexOfFirst { it.componentCode.orEmpty().startsWith("component_video_") || it.componentCode == "component_infinite_waterfall_flow" },
                    rows.indexOfFirst { it.componentCode == "component_carousel_background" },
                )
                if (rows.isEmpty()) emptyLiveData.value = Unit else firstListLiveData.value = rows
                // The paged component's first entries (page 0) decide whether more pages follow;
                // with no paged component, none do.
                loadStateLiveData.value = LoadState.NotLoading(paged?.propValue?.dataList.isLastPage())
            }
    }

    fun loadMore() {
        // Appeal lists page through getApplyDataByType, so handleStatus goes with each request.
        if (paged?.componentCode == ComponentIdx.IDX_CONSULT_GOVERNANCE) getApplyDataByType(true) else loadPage(page + 1) { pagedListLiveData.value = it }
    }

    /** The appeals of [applyHandleStatus]: the next page of them, or ([isLoadMore] false) their first page in place of the shown ones. */
    fun getApplyDataByType(isLoadMore: Boolean) {
        // Load-more appends the next page; otherwise page 0 of the current status replaces the
        // appeals after head.
        if (isLoadMore) loadPage(page + 1) { pagedListLiveData.value = it }
        else loadPage(0) { applyTabLiveData.value = head + it }
    }

    private fun loadPage(index: Int, show: (List<ComponentStyleModel>) -> Unit) {
        val component = paged ?: return
        val isApply = component.componentCode == ComponentIdx.IDX_CONSULT_GOVERNANCE
        loadStateLiveData.value = LoadState.Loading
        viewModelScope.launch {
            val response = Api.service.getNewsListPaged(PagedCreator {
                current(index)
                put("nodeComponentId", component.nodeComponentId.orEmpty())
                if (isApply) put("handleStatus", applyHandleStatus)
            }).generateDataFlow()
            // Appeal entries get their statistics through combineStatistics; other entries get the
            // page's statistics before being wrapped.
            val entries: Flow<List<ComponentStyleModel>> =
                if (isApply) response.map { listOf(component.withEntries(it.dataList)) }.combineStatistics(applyHandleStatus)
                else response.combinePageContentStatistics().map { listOf(component.withEntries(it.dataList)) }
            // A failed page posts Error and keeps page, so the next loadMore asks for the same
            // index.
            entries.catch { loadStateLiveData.value = LoadState.Error(it) }.collect { list ->
                page = index
                show(list.filterPageList(isNextPage = true).asRows())
                loadStateLiveData.value = LoadState.NotLoading(list.firstOrNull()?.propValue?.dataList.isLastPage())
            }
        }
    }

    /**
     * Null entries become an empty list, so the paged component always has a dataList.
     */
    private fun ComponentStyleModel.withEntries(entries: List<DataListModel>?) = copy(propValue = propValue.copy(dataList = entries.orEmpty()))

    /** The components with their entries' interaction counts (as they are when the counts don't come). */
    private suspend fun List<ComponentStyleModel>.withStatistics(): List<ComponentStyleModel> {
        // One request covers the entries of every component, e.g. three components of 5 entries
        // send up to 15 ids.
        val ids = flatMap { it.propValue.dataList.orEmpty() }.mapNotNull { it.jumpId }
        if (ids.isEmpty()) return this
        // A failed or empty statistics flow leaves the components unchanged.
        val statistics = DefaultApi.getContentStatistics(ids).catch { }.firstOrNull() ?: return this
        // mergeStatistics needs a non-null dataList, so components without one are kept as they
        // are.
        return map { if (it.propValue.dataList == null) it else mergeStatistics(it, statistics) }
    }
}

/** Rows of a component list, each of the view type of its (flattened) component code. */
internal fun List<ComponentStyleModel>.asRows() = onEach { it.itemViewType = it.componentCode }

/** Whether a page of [PagedCreator.PAGE_SIZE] entries that gave these was the last. */
internal fun List<*>?.isLastPage() = orEmpty().size < PagedCreator.PAGE_SIZE
