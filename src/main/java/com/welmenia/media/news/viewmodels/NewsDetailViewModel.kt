package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.news.model.NewsRelatedModel
import com.welmenia.media.style.api.DefaultViewModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * A news item of the detail screens: the native one [initialize]s (detail, related news, its text
 * to read aloud with [getContent]), the H5 one gets the detail alone ([getNewsDetail]).
 */
class NewsDetailViewModel : ViewModel() {
    val initDetailLiveData = MutableLiveData<NewsDetailModel>()
    val detailLiveData = MutableLiveData<NewsDetailModel>()
    val relatedLiveData = MutableLiveData<List<NewsRelatedModel>?>()
    val contentLiveData = MutableLiveData<String>()
    val errorLiveData = MutableLiveData<String?>()
    val emptyLiveData = MutableLiveData<Unit>()
    val refreshCompleteLiveData = MutableLiveData<Unit>()
    private var jumpId: String? = null

    fun setJumpId(id: String?) {
        jumpId = id
    }

    fun initialize() {
        // Loads the detail into initDetailLiveData while the related news loads alongside it.
        loadDetail(initDetailLiveData)
        viewModelScope.launch {
            // A failed related request posts null, the same as no related news.
            Api.service.queryNewsRelatedById(mutableMapOf("contentId" to jumpId.orEmpty())).generateDataOrNullFlow()
                .catch { relatedLiveData.value = null }
                .collect { relatedLiveData.value = it }
        }
    }

    fun getNewsDetail() = loadDetail(detailLiveData)

    /** Counts the read and hands the detail to [target]; no item gives the empty state. */
    private fun loadDetail(target: MutableLiveData<NewsDetailModel>) = viewModelScope.launch {
        Api.service.getNewsDetail(mapOf("contentId" to jumpId).toJsonBody()).generateDataOrNullFlow()
            .catch { errorLiveData.value = it.message }
            .collect {
                if (it == null) {
                    emptyLiveData.value = Unit
                } else {
                    target.value = it
                    // The read is counted only for a loaded item that has an id, once per load.
                    it.id?.let { id -> DefaultViewModel().addReadCount(id, 1) }
                }
            }
    }

    /** The text to read aloud: the [title], then the body's text. */
    fun getContent(title: String?) = viewModelScope.launch {
        // Failures are ignored; contentLiveData keeps its last text.
        Api.service.getNewsDetailContent(mutableMapOf("contentId" to jumpId.orEmpty())).generateDataOrNullFlow()
            .catch { }
            .collect { contentLiveData.value = listOfNotNull(title, it).joinToString("\n") }
    }

    fun showRefreshComplete() {
        refreshCompleteLiveData.value = Unit
    }
}
