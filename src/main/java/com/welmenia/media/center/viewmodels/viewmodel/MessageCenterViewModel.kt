/*
 * Pages through the message list with one load routine that requests a page index. On success it
 * records that index, keeps load-more enabled while the server's current page is below its page
 * count, and signals empty only for an empty first page. Every finish, success or failure, posts
 * refresh-complete.
 */
package com.welmenia.media.center.viewmodels.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.center.model.MessagePageModel
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/** The user's messages, a page at a time: [refresh] loads the first, [loadMore] the next. */
class MessageCenterViewModel : ViewModel() {

    val resultLiveData = MutableLiveData<MessagePageModel>()
    val errorLiveData = MutableLiveData<String?>()
    val emptyLiveData = MutableLiveData<Unit>()
    val refreshCompleteLiveData = MutableLiveData<Unit>()
    val loadMoreEnableLiveData = MutableLiveData<Boolean>()

    /** Index (from 0) of the last page loaded. */
    private var page = 0

    fun refresh() = load(0)

    fun loadMore() = load(page + 1)

    private fun load(index: Int) = viewModelScope.launch {
        DefaultApi.getService().getMessagePage(PagedCreator { current(index) }).generateDataFlow()
            .onCompletion { refreshCompleteLiveData.value = Unit }
            .catch { errorLiveData.value = it.message }
            .collect {
                // page moves only on success, so a failed loadMore retries the same next index.
                page = index
                // For example, current 2 of pages 3 keeps load-more on, while current 3 of 3 turns
                // it off.
                loadMoreEnableLiveData.value = it.current < it.pages
                if (index == 0 && it.records.isEmpty()) emptyLiveData.value = Unit else resultLiveData.value = it
            }
    }
}
