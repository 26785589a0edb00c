package com.welmenia.media.style.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * A list screen's model: [refresh] reloads the list; the screen shows its error view on
 * [errorLiveData] and stops its refresh indicator on [refreshCompleteLiveData].
 */
abstract class BaseViewModel : ViewModel() {
    val errorLiveData = MutableLiveData<Unit>()
    val refreshCompleteLiveData = MutableLiveData<Unit>()

    open fun refresh() {}

    fun showError() {
        errorLiveData.value = Unit
    }

    fun showRefreshComplete() {
        refreshCompleteLiveData.value = Unit
    }
}
