package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.ChatRoomModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The chat history of live room [mLiveId], served newest first a page at a time: each [refresh]
 * gives the next older page in [result], oldest message first.
 */
class ChatRoomViewModel : ViewModel() {

    var mLiveId: String? = null
    val result = MutableLiveData<List<ChatRoomModel>?>()
    /** Messages newer than those shown; nothing loads them (the room's socket brings new messages). */
    val resultMore = MutableLiveData<List<ChatRoomModel>?>()
    val errorLiveData = MutableLiveData<String?>()

    /** Index (from 0) of the next page to load. */
    private var page = 0

    /** [init]: the room is entered anew, so the history starts again from its newest page. */
    fun setInit(init: Boolean) {
        // Without init, the next refresh continues with older pages.
        if (init) page = 0
    }

    fun refresh() = viewModelScope.launch {
        // The page is captured at launch and advanced only on success, so a failed request retries
        // the same page.
        val index = page
        Api.service.getLiveChatRecord(PagedCreator { current(index); put("liveId", mLiveId.orEmpty()) }.toJsonBody())
            .generateDataOrNullFlow()
            .catch { errorLiveData.value = it.message }
            .collect {
                page = index + 1
                // Reversing turns the server's newest-first page into oldest first; a null page
                // posts null.
                result.value = it?.reversed()
            }
    }
}
