/*
 * setPagedModel must come before any load, because load reads the lateinit model. Pages count from
 * 0, and page 0 is the refresh. Only the refresh signals completion, the empty state or a
 * top-level error. Later pages report through loadMoreList and LoadState. Each answer has its
 * interaction counts combined in, is turned into rows of the model's style, and is flagged as part
 * of a finite more-list.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter4.loadState.LoadState
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.ui.transformStyle
import com.welmenia.media.news.utils.combinePageContentStatistics
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/** All entries of a finite component (its "more" list), a page at a time, as rows of their list styles. */
class MoreListViewModel : ViewModel() {
    val emptyLiveData = MutableLiveData<Unit>()
    val errorLiveData = MutableLiveData<String?>()
    val refreshCompleteLiveData = MutableLiveData<Unit>()
    val loadStateLiveData = MutableLiveData<LoadState>()
    val initializeList = MutableLiveData<List<ComponentStyleModel>>()
    val loadMoreList = MutableLiveData<List<ComponentStyleModel>>()

    private lateinit var model: ComponentStyleModel
    private var page = 0

    fun setPagedModel(model: ComponentStyleModel) {
        this.model = model
    }

    fun refresh() = load(0)

    fun loadMore() = load(page + 1)

    private fun load(index: Int) = viewModelScope.launch {
        // The refresh shows no footer spinner; only load-more pages do.
        if (index > 0) loadStateLiveData.value = LoadState.Loading
        Api.service.getZhengShenPageDataMore(PagedCreator {
            current(index)
            put("nodeComponentId", model.nodeComponentId.orEmpty())
        }).generateDataFlow()
            .combinePageContentStatistics()
            .onCompletion { if (index == 0) refreshCompleteLiveData.value = Unit }
            .catch { if (index == 0) errorLiveData.value = it.message else loadStateLiveData.value = LoadState.Error(it) }
            .collect {
                // Set only on success, so a failed loadMore asks for the same index again.
                page = index
                val rows = it.dataList.orEmpty().transformStyle(model).asRows().onEach { row -> row.isFiniteMoreList = true }
                if (index > 0) loadMoreList.value = rows else if (rows.isEmpty()) emptyLiveData.value = Unit else initializeList.value = rows
                // The last page is judged by the rows built, not the raw entries: fewer than
                // PAGE_SIZE rows end paging.
                loadStateLiveData.value = LoadState.NotLoading(rows.isLastPage())
            }
    }
}
