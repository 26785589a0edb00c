package com.welmenia.media.widget

import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter

/**
 * Adds the default "load more" row at the end of a list: [onLoadMore] asks for the next page,
 * [onErrorRetry] runs when the failed row is tapped, and loading is allowed only while
 * [showLoadWhenNotRefreshing] holds.
 */
fun QuickAdapterHelper.Builder.setCustomTrailingLoadStateAdapter(
    onLoadMore: () -> Unit,
    onErrorRetry: () -> Unit,
    showLoadWhenNotRefreshing: Boolean
): QuickAdapterHelper.Builder = setTrailingLoadStateAdapter(object : TrailingLoadStateAdapter.OnTrailingListener {
    override fun onLoad() = onLoadMore()

    override fun onFailRetry() = onErrorRetry()

    // The value is captured once, so every call returns what was passed at build time.
    override fun isAllowLoading() = showLoadWhenNotRefreshing
})
