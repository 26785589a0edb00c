/*
 * Loads one appeal for a detail screen and publishes the results through LiveData. setApply must
 * be called first, because every request reads the stored id. The detail, handling steps, comment
 * pages and rating upload each launch in viewModelScope. Failures become LiveData signals or a
 * toast and are not thrown.
 */
package com.welmenia.media.platform.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.extensions.toast
import com.welmenia.media.platform.api.PlatformService
import com.welmenia.media.platform.model.AuditRecordModel
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.model.ReplyInfoCommentPage
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/** An appeal: its detail, handling steps, comments (a page at a time) and the author's rating. */
class ApplyDetailViewModel : ViewModel() {
    val applyDetail = MutableLiveData<PlatformDetailModel>()
    val auditRecordData = MutableLiveData<List<AuditRecordModel>>()
    val commentsLiveData = MutableLiveData<ReplyInfoCommentPage>()
    val errorLiveData = MutableLiveData<Unit>()
    val emptyLiveData = MutableLiveData<Unit>()
    val refreshCompleteLiveData = MutableLiveData<Unit>()
    val loadMoreEnableLiveData = MutableLiveData<Boolean>()

    /** true once the rating is saved. */
    val uploadRatingLiveData = MutableLiveData<Boolean>()

    private var id: String? = null
    /**
     * Index of the last comment page loaded successfully; it stays unchanged after a failure, so a
     * failed load-more requests the same page again.
     */
    private var page = 0

    fun setApply(id: String?) {
        this.id = id
    }

    fun getApplyDetail() = viewModelScope.launch {
        PlatformService.service.getDetail(id).generateDataFlow()
            .catch { errorLiveData.value = Unit }
            .collect { applyDetail.value = it }
    }

    /**
     * A failure posts an empty list, so the view draws no steps and no error.
     */
    fun getAuditRecord() = viewModelScope.launch {
        PlatformService.service.getAuditRecord(id).generateDataFlow()
            .catch { auditRecordData.value = emptyList() }
            .collect { auditRecordData.value = it }
    }

    fun refreshComments() = loadComments(0)

    fun loadMoreComments() = loadComments(page + 1)

    /**
     * onCompletion runs after every load, including failed ones and load-more, so
     * refreshCompleteLiveData always tells the view to stop its indicators.
     */
    private fun loadComments(index: Int) = viewModelScope.launch {
        DefaultApi.getCommentList(id, null, index).generateDataFlow()
            .onCompletion { refreshCompleteLiveData.value = Unit }
            .catch { if (index == 0) emptyLiveData.value = Unit }
            .collect {
                page = index
                // Only an empty first page counts as empty; empty later pages are still posted to
                // commentsLiveData.
                if (index == 0 && it.records.isEmpty()) emptyLiveData.value = Unit else commentsLiveData.value = it
                // Load-more stays on while the current page is below the page count, e.g. page 2
                // of 3.
                loadMoreEnableLiveData.value = it.current < it.pages
            }
    }

    fun uploadRating(mark: String) = viewModelScope.launch {
        // The body carries the stored id and the mark under "score"; any collected value posts
        // true, and a failure only shows a toast.
        PlatformService.service.score(mapOf("id" to id, "score" to mark)).generateDataOrNullFlow()
            .catch { it.message.toast() }
            .collect { uploadRatingLiveData.value = true }
    }
}
