/*
 * Requests a subject's paged list, counting the page index from 0, and publishes the whole
 * TopicPageModel for each page. Every finished request signals refreshCompleteLiveData, load-more
 * as well as refresh. The page counter moves only on success, so a loadMore after a failure
 * retries the same index.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/** The content of a topic (subject), a page at a time: [refresh] loads the first, [loadMore] the next. */
class TopicViewModel : ViewModel() {

    val result = MutableLiveData<TopicPageModel>()
    val emptyLiveData = MutableLiveData<Unit>()
    val errorLiveData = MutableLiveData<String?>()
    val refreshCompleteLiveData = MutableLiveData<Unit>()
    /** True once the last page is loaded. */
    val loadMoreWithNoMoreDataLiveData = MutableLiveData<Boolean>()

    private var subjectId: String? = null
    /** Index (from 0) of the last page loaded. */
    private var page = 0

    fun setSubjectId(subjectId: String?) {
        this.subjectId = subjectId
    }

    fun refresh() = load(0)

    fun loadMore() = load(page + 1)

    private fun load(index: Int) = viewModelScope.launch {
        Api.service.getTopicPageList(PagedCreator { current(index); put("id", subjectId.orEmpty()) }).generateDataOrNullFlow()
            .onCompletion { refreshCompleteLiveData.value = Unit }
            .catch { errorLiveData.value = it.message }
            .collect { model ->
                val content = model?.contentPageList
                // A missing model or a missing contentPageList counts as empty on any page, not
                // only the first.
                if (model == null || content == null) {
                    emptyLiveData.value = Unit
                    return@collect
                }
                page = index
                result.value = model
                // Missing counts default to 1, so an answer without them is treated as the last
                // page. Example: current 2 of 3 pages still allows more, but current 3 of 3 does
                // not.
                loadMoreWithNoMoreDataLiveData.value = (content.current ?: 1) >= (content.pages ?: 1)
            }
    }
}
