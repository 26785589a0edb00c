/*
 * Runs a paged search for one content type and posts each page to a LiveData, along with empty,
 * error and load-more states through the base class helpers. The type and query text live in the
 * SavedStateHandle and are read again at the start of each search. refresh resets the page counter
 * and starts from page zero, and loadMore asks for whatever page the counter points at. Each
 * successful page advances the counter, so calls must go through refresh before loadMore makes
 * sense.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.SearchByTypeParam
import com.welmenia.media.news.model.SearchModel
import com.welmenia.media.style.base.BaseViewModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * Type and query are kept in the SavedStateHandle rather than in fields, so they survive process
 * recreation and are re-read by every search.
 */
class SearchViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {


    companion object {
        const val KEY_TYPE = "type"
        const val KEY_CONTENT = "content"
    }

    /**
     * Only stores the value; nothing is fetched until refresh or loadMore runs, which then picks
     * up the new type.
     */
    fun setType(type: Int) {
        savedStateHandle[KEY_TYPE] = type
    }

    fun setContent(content: String) {
        savedStateHandle[KEY_CONTENT] = content
    }


    /**
     * Zero-based index of the next page to request. Zero marks a first page, which alone can
     * trigger the empty and error states.
     */
    private var currentPage = 0

    /** The search in flight; a refresh cancels it, so a stale page is never posted after it. */
    private var searchJob: Job? = null

    private val _newsLiveData = MutableLiveData<SearchModel>()
    val newsLiveData: LiveData<SearchModel> = _newsLiveData

    /**
     * The counter is reset before the new search launches, because the launched coroutine reads
     * currentPage to build its request and would otherwise ask for a later page.
     */
    override fun refresh() {
        super.refresh()
        currentPage = 0
        searchJob?.cancel()
        commonSearchByType()
    }


    /**
     * Neither resets the counter nor cancels the previous job, so it requests the page that the
     * last successful collect advanced to.
     */
    override fun loadMore() {
        super.loadMore()
        commonSearchByType()
    }

    /**
     * Every search runs in its own coroutine; a refresh cancels a load-more still in flight, so
     * only the refreshed page decides currentPage and the value posted.
     */
    private fun commonSearchByType() {
        searchJob = viewModelScope.launch {
            // A missing type falls back to 1, which routes results through the newsList branch
            // below.
            val type = savedStateHandle.get<Int>(KEY_TYPE) ?: 1
            val content = savedStateHandle.get<String>(KEY_CONTENT) ?: ""
            // The page index is read when the coroutine runs, not when refresh or loadMore was
            // called.
            Api.service.commonSearchByType(PagedCreator {
                model(SearchByTypeParam(content, type))
                current(currentPage)
            })
                .generateDataFlow()
                .catch {
                    // Only a failed first page shows the error and disables load-more; a failed
                    // later page is swallowed, so the list already shown and the load-more state
                    // stay as they were.
                    if (currentPage == 0) {
                        showError()
                        showLoadMoreEnable(disableLoadMore)
                    }
                }
                .onCompletion(flowCompletion())
                .collectLatest { result ->
                    showLoadMoreEnable { result.loadMore() }
                    // each search type only checks its own result list for emptiness
                    when (type) {
                        // Example: after refresh with type 1, currentPage is 0. A page with five
                        // news items is tagged current = 0 and posted, and the counter becomes 1,
                        // so the next loadMore requests page 1. An empty first page shows the
                        // empty state and leaves the counter at 0.
                        1 -> {
                            if (currentPage == 0 && result.newsList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            // The result carries the page index it was posted for. The counter
                            // advances only after posting, so a page that hits showEmpty never
                            // moves it.
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                        2 -> {
                            if (currentPage == 0 && result.videoList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                        3 -> {
                            if (currentPage == 0 && result.liveList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                        4 -> {
                            if (currentPage == 0 && result.questionList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                        5 -> {
                            if (currentPage == 0 && result.revelationList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                        9 -> {
                            if (currentPage == 0 && result.advertisementList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                        15 -> {
                            if (currentPage == 0 && result.subjectList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                        20 -> {
                            if (currentPage == 0 && result.serviceList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                        22 -> {
                            if (currentPage == 0 && result.groupList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                        32 -> {
                            if (currentPage == 0 && result.audioList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                        33 -> {
                            if (currentPage == 0 && result.pandaRadioList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                        // Any type not matched by a branch posts nothing and keeps currentPage,
                        // although load-more was already updated from the result above.
                        34 -> {
                            if (currentPage == 0 && result.albumList.isNullOrEmpty()) {
                                showEmpty()
                                return@collectLatest
                            }
                            result.current = currentPage
                            _newsLiveData.value = result
                            currentPage++
                        }
                    }
                }
        }
    }
}
