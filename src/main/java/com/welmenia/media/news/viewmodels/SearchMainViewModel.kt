/*
 * Makes two independent requests, one per list. Each publishes through a read-only LiveData view
 * of a private mutable one. Failures are swallowed, so after an error the LiveData keeps its last
 * value, or has none.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.news.api.Api
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The search home: the hot searches and the recommended words. */
class SearchMainViewModel : ViewModel() {

    private val _hotLiveData = MutableLiveData<List<String>>()
    val hotLiveData: LiveData<List<String>> = _hotLiveData

    private val _recommendWordLiveData = MutableLiveData<List<String>>()
    val recommendWordLiveData: LiveData<List<String>> = _recommendWordLiveData

    fun getHot() = viewModelScope.launch {
        Api.service.searchHot().generateDataFlow().catch { }.collect { _hotLiveData.value = it }
    }

    fun getRecommendWord() = viewModelScope.launch {
        // This is the same endpoint MainViewModel uses for its title-bar hot words.
        Api.service.searchRecommendWord(mutableMapOf()).generateDataFlow().catch { }
            .collect { _recommendWordLiveData.value = it }
    }
}
