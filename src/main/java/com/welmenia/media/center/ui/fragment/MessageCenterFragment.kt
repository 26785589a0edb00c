/*
 * Shows a paged list of messages for one message type, with pull-to-refresh and load-more. The
 * type comes from the arguments bundle written by create and is passed to the adapter. The view
 * model drives everything through LiveData: the state layout's loading, error, empty and content
 * views, the refresh layout's finish and load-more switch, and the page results. Tapping an item
 * opens its details, and a clear-all bus event reloads the list.
 */
package com.welmenia.media.center.ui.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.center.EVENT_CLEAR_ALL
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterMessageItemLayoutBinding
import com.welmenia.media.center.ui.adapter.MessageAdapter
import com.welmenia.media.center.viewmodels.viewmodel.MessageCenterViewModel
import com.welmenia.media.style.common.startDetails

class MessageCenterFragment : BaseFragment(R.layout.center_message_item_layout) {
    private val binding by viewBinding<CenterMessageItemLayoutBinding>()
    private val viewModel by viewModels<MessageCenterViewModel>()
    private val mAdapter by lazy { MessageAdapter() }
    override fun init() {
        // The key must match the one written in create; the value is null if no type was given.
        val type = arguments?.getString("intent_data")
        mAdapter.setType(type)
        // The loading view stays up until the first result, error or empty signal arrives; a retry
        // from the state layout also reloads from the start.
        binding.stateLayout.onRefresh {
            viewModel.refresh()
        }.showLoading()

        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }
        // Both finish calls run on every completion signal, because the same event ends both a
        // refresh and a load-more.
        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        viewModel.loadMoreEnableLiveData.observe(this) {
            binding.refreshLayout.setEnableLoadMore(it)
        }
        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.adapter = mAdapter

        viewModel.resultLiveData.observe(this) {
            binding.stateLayout.showContent()
            // Page 1 replaces the whole list; any later page, such as current 2, appends its
            // records to the ones already shown.
            if (it.current == 1) {
                mAdapter.setList(it.records)
            } else {
                mAdapter.addData(it.records)
            }
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val itemOrNull = mAdapter.getItemOrNull(position)
            itemOrNull?.let {
                startDetails(requireContext(),
                    jumpType = itemOrNull.jumpType,
                    jumpContentType = itemOrNull.jumpContentType,
                    jumpId = itemOrNull.jumpContentId,
                    jumpUrl = itemOrNull.url,
                    jumpTitle = itemOrNull.title,
                    commentId = itemOrNull.commentId,
                    canComment = itemOrNull.isCanComment,
                    canLike = itemOrNull.isCanLike
                )
            }
        }
        // 信息中心清空
        LiveEventBus.get<Any>(EVENT_CLEAR_ALL)
            .observe(this) {
                // Reloading after a clear-all makes the cleared messages disappear from this list.
                viewModel.refresh()
            }
    }

    companion object {
        /**
         * [type] 消息类型
         */
        fun create(type: String?): MessageCenterFragment {
            // The type goes in the arguments bundle rather than a field, so it is kept when the
            // system recreates the fragment.
            return MessageCenterFragment().apply {
                arguments = bundleOf("intent_data" to type)
            }
        }
    }

}
