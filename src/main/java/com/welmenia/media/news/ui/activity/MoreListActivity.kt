/*
 * Shows a paged list of content items behind a title bar, built from a ComponentStyleModel passed
 * in the intent. The model goes to MoreListViewModel, which does the loading and paging. Its
 * LiveData streams drive the state layout, the pull-to-refresh control, the trailing load-more
 * footer and the adapter's contents. Like and collect events from LiveEventBus then patch matching
 * items in place and rebind only those rows.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import com.chad.library.adapter4.QuickAdapterHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.notifyChanged
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityMoreListBinding
import com.welmenia.media.news.ui.adapter.CommonStyleAdapter
import com.welmenia.media.news.ui.openDetails
import com.welmenia.media.news.viewmodels.MoreListViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.KEY_COMPONENT_PAGED
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.EventCollectModel
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.widget.setCustomTrailingLoadStateAdapter

@PageWhitelist
class MoreListActivity : BaseActivity(R.layout.news_activity_more_list) {

    private val binding by viewBinding<NewsActivityMoreListBinding>()

    private val viewModel: MoreListViewModel by viewModels()

    private var adapter: CommonStyleAdapter? = null

    /**
     * Both column fields are handed to the adapter when onCreate builds it, so a value set after
     * that never reaches the adapter.
     */
    @JvmField
    var columnId: String? = null
    @JvmField
    var columnName: String? = null
    @JvmField
    var batchCode: String? = null
    private lateinit var helper: QuickAdapterHelper


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)

        // The adapter, helper and list setup run only when the intent carries a KEY_COMPONENT_PAGED
        // model. Without it, no adapter is created and nothing is listed.
        intent.getParcelableExtra<ComponentStyleModel>(KEY_COMPONENT_PAGED)?.let { model ->
            setTitleCompat(binding.titleBar, model.propValue.listTitle)
            // The paged model is given to the view model before the loading state shows, and the
            // state layout's refresh action is wired to it.
            viewModel.setPagedModel(model)
            binding.stateLayout.onRefresh { viewModel.refresh() }.showLoading()
            adapter = CommonStyleAdapter(this, null, columnId, columnName)
            // The helper puts a load-state footer after the adapter. Its first lambda asks for the
            // next page and its second reruns a refresh. The third argument reads isRefreshing
            // once, here at build time.
            helper = QuickAdapterHelper.Builder(adapter!!)
                .setCustomTrailingLoadStateAdapter({ viewModel.loadMore() },
                    { viewModel.refresh() },
                    !binding.refreshLayout.isRefreshing).build().apply {
                    this.trailingLoadStateAdapter?.preloadSize = -1
                }

            // The helper's adapter holds both the list and its footer, so the RecyclerView gets
            // that adapter rather than the CommonStyleAdapter.
            binding.recycleView.adapter = helper.adapter
        }

        // A pull-to-refresh reloads through the view model, and the spinner stops only when
        // refreshCompleteLiveData emits.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }

        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }

        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishRefresh()
        }

        viewModel.loadStateLiveData.observe(this) {
            helper.trailingLoadState = it
        }

        // The first page replaces the whole list through submitList. Later pages are appended one
        // after another by addAll below.
        viewModel.initializeList.observe(this) {
            binding.stateLayout.showContent()
            adapter?.submitList(it)
        }

        viewModel.loadMoreList.observe(this) {
            adapter?.addAll(it)
        }

        // The click opens the first entry of the item's dataList. If that list is null or empty,
        // nothing happens.
        adapter?.setOnItemClickListener { _, _, position ->
            adapter?.getItem(position)?.propValue?.dataList?.getOrNull(0)?.let {
                it.openDetails(this)
            }
        }

        notifyDataChanged()
    }

    // Keeps like and collect states of listed items in sync with events from other pages
    private fun notifyDataChanged() {
        // Every like event checks all listed items. Each item whose first data entry has a jumpId
        // equal to the event's contentId gets the new like flag and count, and only that row is
        // redrawn. For example, if items 1 and 4 both match, both rows are notified.
        LiveEventBus.get("like_done", EventLikeModel::class.java).observe(this) { event ->
            adapter?.items?.let {
                it.forEachIndexed { index, model ->
                    val item = model.propValue.dataList?.getOrNull(0)
                    if (item?.jumpId == event.contentId) {
                        binding.recycleView.notifyChanged {
                            item?.isLike = event.isLike
                            item?.likeCount = event.likeCount
                            adapter?.notifyItemChanged(index)
                        }
                    }

                }
            }
        }

        // Collect events use the same match, but only the collect flag changes.
        LiveEventBus.get("event_collect", EventCollectModel::class.java).observe(this) { event ->
            adapter?.items?.let {
                it.forEachIndexed { index, model ->
                    val item = model.propValue.dataList?.getOrNull(0)
                    if (item?.jumpId == event.contentId) {
                        binding.recycleView.notifyChanged {
                            item?.isCollect = event.isCollect
                            adapter?.notifyItemChanged(index)
                        }
                    }

                }
            }
        }
    }


}
