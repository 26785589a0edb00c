/*
 * Requests pages of a node's news list and turns each answer into UI events: a Page for data to
 * show, an empty signal for an empty first page, and a LoadState for the load-more footer. Pages
 * are numbered from 1 here, but the request counts from 0, so page n is sent as current(n - 1).
 * The page counter moves only when a page arrives, so a failed loadMore retries the same page.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter4.loadState.LoadState
import com.welmenia.media.news.api.Api
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/** The videos of course column [jumpId], a page at a time: [refresh] loads page 1, [loadMore] the next. */
class CourseViewModel : ViewModel() {

    /** The videos of [page] (from 1). */
    data class Page(val page: Int, val data: List<DataListModel>)

    var jumpId: String? = null
    val resultLiveData = MutableLiveData<Page>()
    val emptyLiveData = MutableLiveData<Unit>()
    val errorLiveData = MutableLiveData<String?>()
    val refreshCompleteLiveData = MutableLiveData<Unit>()
    val loadStateLiveData = MutableLiveData<LoadState>()

    private var page = 1

    fun refresh() = load(1)

    fun loadMore() = load(page + 1)

    private fun load(index: Int) = viewModelScope.launch {
        loadStateLiveData.value = LoadState.Loading
        // Example: after page 2 has loaded, loadMore calls load(3), which sends current(2).
        Api.service.getNewsListPaged(PagedCreator { current(index - 1); put("nodeId", jumpId.orEmpty()) })
            .generateDataOrNullFlow()
            .onCompletion { if (index == 1) refreshCompleteLiveData.value = Unit }
            .catch {
                if (index == 1) errorLiveData.value = it.message
                loadStateLiveData.value = LoadState.Error(it)
            }
            .collect { model ->
                val list = model?.dataList.orEmpty()
                page = index
                if (index == 1 && list.isEmpty()) emptyLiveData.value = Unit
                else resultLiveData.value = Page(index, list)
                // A page shorter than PAGE_SIZE ends paging, and so does an empty one.
                loadStateLiveData.value = LoadState.NotLoading(list.size < PagedCreator.PAGE_SIZE)
            }
    }
}
