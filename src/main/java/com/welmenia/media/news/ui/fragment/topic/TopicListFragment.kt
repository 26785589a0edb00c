/*
 * Shows a paged list of topic records for one subject id, which is passed in the fragment
 * arguments under "id". init reads the id, gives it to the view model and wires up load-more and
 * the recycler; lazyInit then shows the loading state and maps the view model's LiveData events
 * onto the state layout and refresh layout. Page 1 replaces the adapter contents and later pages
 * append to them. A caller may register a callback that runs after each completed refresh or
 * load-more.
 */
package com.welmenia.media.news.ui.fragment.topic

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentTopicListBinding
import com.welmenia.media.news.ui.adapter.TopicListAdapter
import com.welmenia.media.news.viewmodels.TopicViewModel

/**
 * @Description 专题列表页面
 */
class TopicListFragment : BaseLazyFragment(R.layout.news_fragment_topic_list) {

    companion object {
        fun create(subjectId: String): TopicListFragment = TopicListFragment().apply {
            arguments = bundleOf("id" to subjectId)
        }
    }
    var subjectId: String? = null
    private val binding: NewsFragmentTopicListBinding by viewBinding(NewsFragmentTopicListBinding::bind)
    private val viewModel: TopicViewModel by viewModels()
    /**
     * Lazy, so it captures subjectId on first access; init sets subjectId before it assigns the
     * adapter, and that order must be kept.
     */
    private val mAdapter by lazy { TopicListAdapter(subjectId) }
    /**
     * Set by finishAction and run after each refresh-complete event.
     */
    private var finishRefreshAction: (() -> Unit)? = null

    override fun lazyInit() {
        binding.stateLayout.onRefresh { viewModel.refresh() }.showLoading()

        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            // Runs only after both the refresh and load-more indicators have been stopped.
            finishRefreshAction?.invoke()
        }
        viewModel.loadMoreWithNoMoreDataLiveData.observe(this) {
            if (it) binding.refreshLayout.finishLoadMoreWithNoMoreData()
        }
        viewModel.result.observe(this) { model ->
            binding.stateLayout.showContent()
            val data = model.contentPageList
            // A missing page number counts as page 1, so a null contentPageList clears the list
            // and shows the empty state.
            if ((data?.current ?: 1) == 1) {
                // 第一页数据
                val list = data?.records?.toMutableList() ?: mutableListOf()
                if (list.isEmpty()) {
                    binding.stateLayout.showEmpty()
                }
                mAdapter.setList(list)
            } else {
                // 非第一页的数据
                mAdapter.addData(data?.records?.toMutableList() ?: mutableListOf())
            }
        }
    }

    override fun init() {
        subjectId = arguments?.getString("id")
        viewModel.setSubjectId(subjectId)

        binding.refreshLayout.setOnLoadMoreListener { viewModel.loadMore() }
        binding.recycleView.apply {
            setRecycledViewPool(RecyclerView.RecycledViewPool().apply {
                // Keeps up to 20 recycled views of view type 0.
                setMaxRecycledViews(0, 20)
            })
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
        }
    }

    fun refreshList() {
        // Clears the no-more-data flag so load-more works again after the list reloads.
        binding.refreshLayout.resetNoMoreData()
        viewModel.refresh()
    }

    fun finishAction(action: () -> Unit) {
        finishRefreshAction = action
    }

}
