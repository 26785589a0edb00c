/*
 * Shows a media account's content as a paged list with pull-to-refresh and load-more. The first
 * start and both gestures go through load, which fetches one page from the group list API in the
 * activity's lifecycle scope and then replaces or extends the adapter's data. page holds the last
 * index that arrived, so load-more asks for the one after it.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmenia.media.extensions.toast
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.databinding.NewsActivityMediaBinding
import com.welmenia.media.news.ui.adapter.MediaListAdapter
import com.welmenia.media.style.R
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.common.JUMP_ID
import com.welmenia.media.style.common.JUMP_TITLE
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/** The host of route /news/media: the content of the media account [JUMP_ID], titled [JUMP_TITLE], a page at a time. */
class MediaActivity : BaseActivity(R.layout.news_activity_media) {
    private val binding by viewBinding<NewsActivityMediaBinding>()
    private val adapter by lazy { MediaListAdapter(this, lifecycle) }

    /** Index (from 0) of the last page loaded. */
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.titleBar.showTitleBarLightCompat()
        binding.titleBar.setTitleCompat(intent.getStringExtra(JUMP_TITLE))
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { load(0) }
        // page changes only after a page arrives, so a failed load-more asks for the same index
        // again.
        binding.refreshLayout.setOnLoadMoreListener { load(page + 1) }
        load(0)
    }

    private fun load(index: Int) = lifecycleScope.launch {
        Api.service.getGroupList(PagedCreator {
            current(index)
            put("groupId", intent.getStringExtra(JUMP_ID).orEmpty())
        }).generateDataFlow()
            .onCompletion {
                // Runs on success and on error alike, so neither spinner stays on.
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
            }
            .catch { toast(it.message) }
            .collect {
                page = index
                val records = it.recordList.orEmpty()
                // Index 0 (the start or a refresh) replaces the list, and a later index appends to
                // it.
                if (index == 0) adapter.setList(records) else adapter.addData(records)
                // A page shorter than PAGE_SIZE, an empty one included, turns load-more off. A
                // full page keeps it on.
                binding.refreshLayout.setEnableLoadMore(records.size == PagedCreator.PAGE_SIZE)
            }
    }
}
