/*
 * Fetches a node's components through getColumns, picks the first one that has children, and posts
 * that whole component. A null answer, or no such component, posts emptyLiveData. A failed request
 * posts only its message to errorLiveData.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.model.ComponentStyleModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The channel page of column [jumpId]: its component whose children are the TV and radio tabs. */
class TvViewModel : ViewModel() {

    var jumpId: String? = null
    val resultLiveData = MutableLiveData<ComponentStyleModel>()
    val emptyLiveData = MutableLiveData<Unit>()
    val errorLiveData = MutableLiveData<String?>()

    fun initialize() = viewModelScope.launch {
        // This is the same request as ColumnViewModel's, but here a null answer is allowed, and
        // the component is chosen by children rather than columns.
        Api.service.getColumns(mapOf("nodeId" to jumpId).toJsonBody()).generateDataOrNullFlow()
            .catch { errorLiveData.value = it.message }
            .collect { components ->
                val channels = components?.firstOrNull { !it.propValue.children.isNullOrEmpty() }
                if (channels == null) emptyLiveData.value = Unit else resultLiveData.value = channels
            }
    }
}
