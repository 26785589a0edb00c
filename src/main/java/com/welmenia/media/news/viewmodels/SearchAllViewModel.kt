package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.SearchAllModel
import com.welmenia.media.news.model.SearchByTypeParam
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/** The "all" tab of a search: every kind of result for one keyword, paged; type 0 is "all". */
class SearchAllViewModel : BaseViewModel() {

    private var content = ""
    private var currentPage = 0

    /** The search in flight; a refresh cancels it, so a stale page is never posted after it. */
    private var searchJob: Job? = null

    private val _newsLiveData = MutableLiveData<SearchAllModel>()
    val newsLiveData: LiveData<SearchAllModel> = _newsLiveData

    fun setContent(content: String) {
        this.content = content
    }

    /** The first load, and the retry of the error view. */
    fun initialize() = refresh()

    override fun refresh() {
        currentPage = 0
        searchJob?.cancel()
        searchAll()
    }

    override fun loadMore() = searchAll()

    private fun searchAll() {
        searchJob = viewModelScope.launch {
            Api.service.getSearchAll(PagedCreator {
                model(SearchByTypeParam(content, 0))
                current(currentPage)
            })
                .generateDataFlow()
                .catch {
                    // Only a failed first page shows the error view; a failed later page leaves
                    // what is shown.
                    if (currentPage == 0) {
                        showError()
                        showLoadMoreEnable(disableLoadMore)
                    }
                }
                .onCompletion(flowCompletion())
                .collect { result ->
                    // The server counts pages from 1: pages follow while it answered fewer than all.
                    showLoadMoreEnable { currentPage + 1 < result.pages }
                    // An empty first page shows the empty state and leaves currentPage at 0.
                    if (currentPage == 0 && result.list.isNullOrEmpty()) {
                        showEmpty()
                        return@collect
                    }
                    // Stamped with the index it was requested with, before currentPage moves on.
                    result.currentPage = currentPage
                    _newsLiveData.value = result
                    // Advances only after a page was posted, so a failure retries the same page.
                    currentPage++
                }
        }
    }
}
