/*
 * Fetches a node's components through getColumns and keeps only the first one with a non-empty
 * columns list. That component's propValue goes to columnTabs. If no component has columns,
 * emptyLiveData fires instead. A failed request posts only its message to errorLiveData.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.api.Api
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.ComponentStyleModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** The column tabs of a navigation column: its columns component (columns and the first shown, activeIdx). */
class ColumnViewModel : ViewModel() {
    val columnTabs = MutableLiveData<ComponentStyleModel.PropValueModel>()
    val emptyLiveData = MutableLiveData<Unit>()
    val errorLiveData = MutableLiveData<String?>()

    fun getStaticColumns(jumpId: String?) = viewModelScope.launch {
        Api.service.getColumns(mapOf("nodeId" to jumpId).toJsonBody()).generateDataFlow()
            .catch { errorLiveData.value = it.message }
            .collect { components ->
                val tabs = components.firstOrNull { !it.propValue.columns.isNullOrEmpty() }?.propValue
                // An empty component list also ends up here, because firstOrNull gives null.
                if (tabs == null) emptyLiveData.value = Unit else columnTabs.value = tabs
            }
    }
}
