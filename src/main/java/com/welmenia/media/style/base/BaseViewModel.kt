package com.welmenia.media.style.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * A list screen's model: [refresh] reloads the list and [loadMore] fetches its next page; the screen
 * shows its error view on [errorLiveData], its empty view on [emptyLiveData], stops its refresh and
 * load-more indicators on [refreshCompleteLiveData] and lets the user page on while
 * [loadMoreEnableLiveData] is true.
 */
abstract class BaseViewModel : ViewModel() {
    val errorLiveData = MutableLiveData<Unit>()
    val emptyLiveData = MutableLiveData<Unit>()
    val refreshCompleteLiveData = MutableLiveData<Unit>()
    val loadMoreEnableLiveData = MutableLiveData<Boolean>()

    /** For [showLoadMoreEnable]: no page follows. */
    val disableLoadMore: () -> Boolean = { false }

    open fun refresh() {}

    open fun loadMore() {}

    fun showError() {
        // setValue dispatches even when the value is unchanged, so each call reaches observers
        // again. It must be called on the main thread.
        errorLiveData.value = Unit
    }

    fun showEmpty() {
        emptyLiveData.value = Unit
    }

    fun showRefreshComplete() {
        refreshCompleteLiveData.value = Unit
    }

    /** Paging stays on while [enable] answers true. */
    fun showLoadMoreEnable(enable: () -> Boolean) {
        // enable is read once, here. The LiveData keeps that Boolean, not the lambda, so call
        // again when the answer changes.
        loadMoreEnableLiveData.value = enable()
    }

    /** For a load's onCompletion: whatever its end, the indicators stop. */
    fun <T> flowCompletion(): suspend FlowCollector<T>.(Throwable?) -> Unit = { showRefreshComplete() }
}
