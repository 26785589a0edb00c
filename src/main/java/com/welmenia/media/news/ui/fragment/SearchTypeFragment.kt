/*
 * Shows one category of search results for a query, loading only when the fragment is first shown.
 * lazyInit reads the type and query from the arguments, passes them to SearchViewModel, and wires
 * the refresh layout and state layout to the view model's LiveData. It then picks a layout manager
 * by type. Each emitted SearchModel goes through getListByType to get that type's list, which
 * replaces or extends the adapter data depending on the page.
 */
package com.welmenia.media.news.ui.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentSearchBinding
import com.welmenia.media.news.model.SearchModel
import com.welmenia.media.news.ui.adapter.SearchAdapter
import com.welmenia.media.news.viewmodels.SearchViewModel
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.widget.decoration.ExpectDecoration

class SearchTypeFragment : BaseLazyFragment(R.layout.news_fragment_search) {

    companion object {
        private const val KEY_TYPE = "type"

        /**
         * The type goes under KEY_TYPE and the query under "content"; lazyInit reads both keys
         * back.
         */
        fun create(type: Int, content: String) = SearchTypeFragment().also {
            it.arguments = bundleOf(KEY_TYPE to type, "content" to content)
        }
    }

    private val binding by viewBinding<NewsFragmentSearchBinding>()
    private val viewModel by viewModels<SearchViewModel>()
    private var adapter: SearchAdapter? = null

    /**
     * Set from the arguments in lazyInit before any observer runs, and read again in every
     * newsLiveData callback to pick the list.
     */
    private var type = 1

    override fun init() {
    }

    /**
     * Unknown codes, such as 7, give an empty list. Known codes return whatever the model holds,
     * which may be null.
     */
    private fun getListByType(type: Int, model: SearchModel): List<Any>? {
        return when (type) {
            1 -> model.newsList //新闻
            2 -> model.videoList //视频
            3 -> model.liveList //直播
            4 -> model.questionList //提问
            5 -> model.revelationList //爆料
            9 -> model.advertisementList //广告
            15 -> model.subjectList //专题
            20 -> model.serviceList //服务
            22 -> model.groupList //专区
            32 -> model.audioList //音频
            33 -> model.pandaRadioList //熊猫电台
            34 -> model.albumList //专辑
            else -> emptyList<Any>()
        }
    }

    override fun lazyInit() {
        // A missing arguments bundle falls back to type 1
        // and empty content.
        type = arguments?.getInt(KEY_TYPE) ?: 1
        val content = arguments?.getString("content") ?: ""
        viewModel.setType(type)
        viewModel.setContent(content)

        // Retry from the error or empty view turns load-more back on first, since
        // loadMoreEnableLiveData may have switched it off after an earlier page.
        binding.stateLayout.onRefresh {
            binding.refreshLayout.setEnableLoadMore(true)
            viewModel.refresh()
        }.showLoading()
        binding.refreshLayout.run {
            setOnRefreshListener {
                setEnableLoadMore(true)
                viewModel.refresh()
            }
            setOnLoadMoreListener {
                viewModel.loadMore()
            }
        }
        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }
        // One signal ends both the refresh and load-more animations, whichever one started the
        // request.
        viewModel.refreshCompleteLiveData.observe(viewLifecycleOwner) {
            binding.refreshLayout.run {
                finishRefresh()
                finishLoadMore()
            }
        }
        viewModel.loadMoreEnableLiveData.observe(viewLifecycleOwner) {
            binding.refreshLayout.setEnableLoadMore(it)
        }

        adapter = SearchAdapter(content, lifecycle)
        // Types 20 and 22 use a four-column grid on white, and types 32 to 34 use a two-column
        // staggered grid with grid dividers. Every other type gets a plain vertical list.
        when (type) {
            20, 22 -> {
                binding.recycleView.layoutManager = GridLayoutManager(requireContext(), 4)
                binding.recycleView.setBackgroundColor(R.color.white.toColorInt())
            }
            32, 33, 34 -> {
                binding.recycleView.layoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                binding.recycleView.divider {
                    setIncludeVisible(true)
                    orientation = ExpectDecoration.DividerOrientation.GRID
                    this.setDivider(5, true)
                }
            }
            else -> {
                binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
            }
        }

        binding.recycleView.adapter = adapter

        viewModel.newsLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            // A current value of 0 marks the first page, so its list replaces the adapter data.
            // Later pages append, and a null list becomes empty.
            if (it.current == 0) {
                adapter?.run {
                    this.setList(getListByType(type, it))
                }
            } else {
                adapter?.run {
                    this.addData(getListByType(type, it) ?: emptyList())
                }
            }
        }
    }
}
