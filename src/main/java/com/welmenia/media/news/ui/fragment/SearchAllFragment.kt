/*
 * Shows a paged list of search results for a keyword passed through the fragment's arguments. The
 * keyword goes to the view model and the adapter, and all setup runs in lazyInit while init stays
 * empty. The view model's LiveData outputs drive the screen: the state layout's loading, empty,
 * error and content views, the refresh layout's load-more switch and finish calls, and the
 * adapter's list.
 */
package com.welmenia.media.news.ui.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentSearchBinding
import com.welmenia.media.news.ui.adapter.SearchAllAdapter
import com.welmenia.media.news.viewmodels.SearchAllViewModel

class SearchAllFragment : BaseLazyFragment(R.layout.news_fragment_search) {
    companion object {
        private const val KEYWORD = "keyword"

        /**
         * lazyInit reads the text back under KEYWORD, so an instance made without create searches
         * with an empty keyword.
         */
        fun create(content: String): SearchAllFragment =
            SearchAllFragment().apply {
                arguments = bundleOf(
                    KEYWORD to content
                )
            }
    }

    private val binding by viewBinding<NewsFragmentSearchBinding>()

    private val viewModel by viewModels<SearchAllViewModel>()

    private var adapter: SearchAllAdapter? = null

    override fun init() {

    }

    override fun lazyInit() {
        val keyword = arguments?.getString(KEYWORD) ?: ""

        viewModel.setContent(keyword)

        // Retrying from the state layout calls initialize, and showLoading stays up until the
        // news, empty or error data replaces it.
        binding.stateLayout.onRefresh {
            viewModel.initialize()
        }.showLoading()

        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }

        viewModel.loadMoreEnableLiveData.observe(viewLifecycleOwner) {
            binding.refreshLayout.setEnableLoadMore(it)
        }

        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            // 数据为空
            binding.stateLayout.showEmpty()
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            // 数据加载错误
            binding.stateLayout.showError()
        }

        // Both finish calls run on every signal, so this one event ends whichever refresh or
        // load-more is active.
        viewModel.refreshCompleteLiveData.observe(viewLifecycleOwner) {
            // 刷新完成
            with(binding.refreshLayout) {
                finishRefresh()
                finishLoadMore()
            }
        }

        adapter = SearchAllAdapter(keyword, lifecycle)

        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.adapter = adapter

        viewModel.newsLiveData.observe(viewLifecycleOwner) { data ->
            binding.stateLayout.showContent()
            // Page 0 replaces the list, later pages are appended
            if (data.currentPage == 0) {
                adapter?.setList(data.list)
            } else {
                // A null page list appends nothing, while page 0 passes data.list to setList
                // unchanged.
                adapter?.addData(data.list ?: emptyList())
            }
        }
    }
}
