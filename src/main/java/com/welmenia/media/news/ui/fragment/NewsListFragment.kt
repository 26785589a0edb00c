/*
 * Shows one news column as a paged RecyclerView fed by NewsListViewModel. init builds the adapter
 * and its trailing load-more helper, adds three scroll listeners and observes the view model.
 * Those observers pick the layout manager for the column type, replace or append list data and
 * show a floating layer. lazyInit applies gray mode, starts the first load through the state
 * layout and subscribes to like, follow and collect events. mAdapter and helper are lateinit and
 * assigned in init, so the listeners and observers that read them depend on init having run first.
 */
package com.welmenia.media.news.ui.fragment

import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter4.QuickAdapterHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.assist.helper.FxScopeHelper
import com.welmenia.media.adapter.ComponentGridLayoutManager
import com.welmenia.media.base.BaseListControllerFragment
import com.welmenia.media.extensions.applyAlpha
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.notifyChanged
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentArticleBinding
import com.welmenia.media.news.ui.adapter.CommonStyleAdapter
import com.welmenia.media.news.ui.loadingType
import com.welmenia.media.news.viewmodels.NewsListViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.addComponentGridDivider
import com.welmenia.media.style.extensions.firstAndRetry
import com.welmenia.media.style.model.EventCollectModel
import com.welmenia.media.style.model.EventFollowModel
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.widget.ViewPagerFxTouchListener
import com.welmenia.media.style.widget.gsyvideo.helper.ScrollCalculatorHelper
import com.welmenia.media.utils.GrayManager
import com.welmenia.media.widget.setCustomTrailingLoadStateAdapter
import kotlin.LazyThreadSafetyMode
import kotlin.math.min

@PageTypeWhitelist
@ColumnWhitelist
class NewsListFragment : BaseListControllerFragment(R.layout.news_fragment_article) {
    /**
     * View binding over the fragment's view; the listeners, observers and lazy layer below all
     * reach the views through it.
     */
    private val binding by viewBinding(NewsFragmentArticleBinding::bind)
    private val viewModel by viewModels<NewsListViewModel>()
    private lateinit var helper : QuickAdapterHelper
    /**
     * Column id set from outside. It is handed to the view model, the adapter and the column ad
     * dialog, and checked against the gray-mode node list.
     */
    @JvmField
    var jumpId: String? = null
    @JvmField
    var jumpContentType: String? = null
    @JvmField
    var jumpTitle: String? = null

    @JvmField
    var isImmersion = false

    /**
     * Scroll state for mBackgroundOnScrollListener: scrollY is the running sum of dy, mScrollY is
     * that sum clamped to 0..threshold, and lastScrollY is the value kept from the previous
     * callback.
     */
    private var mScrollY = 0
    private var lastScrollY = 0
    private var scrollY = 0
    private lateinit var mAdapter: CommonStyleAdapter
    private var mLinearLayoutManager: LinearLayoutManager? = null
    /**
     * Created on first use, so every listener and initFirstPlay share one instance for autoplay
     * handling.
     */
    private val mScrollCalculatorHelper by lazy { ScrollCalculatorHelper() }

    /**
     * Forwards every scroll-state change to the helper. On each scroll it checks whether the first
     * or last visible row has view type 1001 or 17, and passes the visible span last minus first.
     * For example, first 2 and last 5 gives onScrolled(3). The first row is checked before the
     * last, and the early return keeps the helper to one call per scroll.
     */
    private val mVideoPlayerOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            mScrollCalculatorHelper.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Falls back to -1 when there is no linear layout manager, so the range checks below
            // fail and nothing is forwarded.
            val firstVisibleItem = mLinearLayoutManager?.findFirstVisibleItemPosition() ?: -1
            val lastVisibleItem = mLinearLayoutManager?.findLastVisibleItemPosition() ?: -1
            if (firstVisibleItem >= 0 && firstVisibleItem < mAdapter.items.size) {
                if (mAdapter.getItemViewType(firstVisibleItem) == 1001 || mAdapter.getItemViewType(
                        firstVisibleItem
                    ) == 17
                ) {
                    mScrollCalculatorHelper.onScrolled(lastVisibleItem - firstVisibleItem)
                    return
                }
            }
            if (lastVisibleItem >= 0 && lastVisibleItem < mAdapter.items.size) {
                if (mAdapter.getItemViewType(lastVisibleItem) == 1001
                    || mAdapter.getItemViewType(lastVisibleItem) == 17
                ) {
                    mScrollCalculatorHelper.onScrolled(lastVisibleItem - firstVisibleItem)
                    return
                }
            }
        }
    }

    /**
     * For each visible row whose componentCode is component_hot_video and whose isSlideFollow is
     * true, passes that row's index and the vertical dy to setOffset.
     */
    private val mHorizontalListOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisibleItem = mLinearLayoutManager?.findFirstVisibleItemPosition() ?: -1
            val lastVisibleItem = mLinearLayoutManager?.findLastVisibleItemPosition() ?: -1
            (firstVisibleItem.coerceAtLeast(0)..minOf(lastVisibleItem, mAdapter.items.lastIndex)).forEach {
                mAdapter.run {
                    if (items.isNotEmpty() && items[it].componentCode == "component_hot_video") {
                        if (items[it].propValue.isSlideFollow == true) {
                            setOffset(it, dy)
                        }
                    }
                }
            }
        }
    }

    companion object{

        /**
         * Scroll distance in dp over which the refresh layout's background fades in.
         */
        private const val DEFAULT_SCALE_HEIGHT = 100f
    }

    /**
     * 底部悬浮层
     */
    private val layerFragmentFx by lazy(LazyThreadSafetyMode.NONE) {
        // Built on first access, which is the first non-empty layerLiveData value, and bound to
        // this fragment by toControl. It needs binding, so it must not be touched before the view
        // exists.
        FxScopeHelper.Builder()
            .setLayout(R.layout.news_layer_layout)
            .setDisplayMode(FxDisplayMode.Normal)
            .setEnableScrollOutsideScreen(false)
            .setEnableLog(AppUtils.isAppDebug(), "layer")
            .setBorderMargin(
                dp2px(16f),
                dp2px(8f),
                dp2px(16f),
                dp2px(8f)
            )
            .setGravity(FxGravity.RIGHT_OR_BOTTOM)
            .setEdgeOffset(10f)
            .setTouchListener(ViewPagerFxTouchListener(binding.recyclerView)) //拦截IViewPager内部拖动事件
            .build()
            .toControl(this)
    }

    /**
     * Fades the refresh layout's background from transparent to the window background color as the
     * list scrolls down through the first DEFAULT_SCALE_HEIGHT dp.
     */
    private val mBackgroundOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                var currentScrollY: Int
                scrollY += dy // 更新列表滚动距离
                currentScrollY = scrollY
                // The test reads the value kept from the previous callback. So the color stops
                // updating one callback after the threshold is passed, and resumes one callback
                // after scrolling back under it.
                if(lastScrollY<dp2px(DEFAULT_SCALE_HEIGHT)) {  //滚动距离未超过阈值时, 动态计算透明度
                    //修改背景色
                    currentScrollY = min(currentScrollY, dp2px(DEFAULT_SCALE_HEIGHT).toInt())
                    mScrollY = min(currentScrollY, dp2px(DEFAULT_SCALE_HEIGHT).toInt());
                    // Keeps alpha from going negative when the running sum of dy drops below zero.
                    if (mScrollY < 0) {
                        mScrollY = 0;
                    }
                    //设置背景色, 动态设置透明度
                    val alphaFloat = mScrollY * 1.0f / dp2px(DEFAULT_SCALE_HEIGHT).toInt();
                    binding.refreshLayout.setBackgroundColor(R.color.windowBackgroundColor.toColorInt().applyAlpha(alphaFloat));

                }
                // Stores the clamped value only inside the threshold branch; the local currentScrollY
                // keeps the raw total otherwise.
                lastScrollY = currentScrollY
            }
        }

    /**
     * Runs the first load and the one-time UI setup that needs the view.
     */
    override fun lazyInit() {
        //设置置灰模式
        if (Configuration.instance.ashNodeId?.contains(jumpId) == true) {
            // Applies gray mode to the whole page when the configured node list contains this
            // column's id.
            GrayManager.setLayerGrayType(binding.root)
        }
        binding.stateLayout.setLoadingLayout(loadingType(jumpContentType))
        // firstAndRetry receives a block that calls viewModel.refresh().
        binding.stateLayout.firstAndRetry {
            viewModel.refresh()
        }
        // The ad dialog is only shown when a column id is present.
        jumpId?.let { ColumnAdDialog.show(this,it) }
        // Subscribes to the event-bus updates, tied to the view lifecycle.
        notifyDataChanged()
    }


    override fun init() {
        // Passes the column id to the view model before any refresh can run, either from
        // pull-to-refresh or from lazyInit.
        viewModel.mJumpId = jumpId
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        viewModel.emptyLiveData.observe(viewLifecycleOwner) { binding.stateLayout.showEmpty() }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { binding.stateLayout.showError() }
        viewModel.refreshCompleteLiveData.observe(viewLifecycleOwner) {
            binding.refreshLayout.finishRefresh()
        }
        viewModel.loadStateLiveData.observe(this){ state->
            helper.trailingLoadState = state
        }
        // The adapter gets onApplyTabClick as a callback, so its tab clicks come back to this
        // fragment.
        mAdapter = CommonStyleAdapter(requireActivity(),this,jumpId,jumpTitle, ::onApplyTabClick)
        // Wraps the adapter with a trailing load-state footer. Reaching the end calls loadMore,
        // and the footer's retry calls refresh. showLoadWhenNotRefreshing is read only once, when
        // the helper is built.
        helper = QuickAdapterHelper.Builder(mAdapter)
            .setCustomTrailingLoadStateAdapter(onLoadMore = {
                viewModel.loadMore()
            },
                onErrorRetry = {viewModel.refresh()},
                showLoadWhenNotRefreshing = !binding.refreshLayout.isRefreshing)
            .build()
        // Starts loading the next page when one item remains before the end of the list.
        helper.trailingLoadStateAdapter?.preloadSize = 1
        binding.recyclerView.run {
            // Uses the helper's adapter so the load-state footer is shown after the content rows.
            adapter = helper.adapter
            setHasFixedSize(true)
            // Keeps up to 20 recycled views of view type 0 and caches up to 100 off-screen rows,
            // which cuts rebinding on long mixed lists.
            setRecycledViewPool(RecyclerView.RecycledViewPool().apply { setMaxRecycledViews(0, 20) })
            setItemViewCacheSize(100)
        }
        // Created here but only attached in the single-column branch of typeLiveData. The video
        // and hot-video listeners and initFirstPlay read visible positions from it.
        mLinearLayoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.addOnScrollListener(mVideoPlayerOnScrollListener)
        binding.recyclerView.addOnScrollListener(mBackgroundOnScrollListener)
        binding.recyclerView.addOnScrollListener(mHorizontalListOnScrollListener)
        // Transparent so that the refresh layout's fading background shows through the list.
        binding.recyclerView.setBackgroundColor(Color.TRANSPARENT)

        // Each column type sets its layout manager and dividers. Every branch uses the same top
        // margin rule: 8 dp when uiStyle is 2 and firstBannerBackgroundIndex is not 0, otherwise
        // 0.
        viewModel.typeLiveData.observe(viewLifecycleOwner){
            when(it.columnType){
                //栏目样式：双列网格
                1->{
                    binding.recyclerView.run {
                        // Two spans. The adapter is passed in, so the manager can use the adapter
                        // when laying out rows.
                        layoutManager = ComponentGridLayoutManager(requireContext(), 2, mAdapter)
                        if (MMKVTenantOwner.uiStyle == 2) {
                            addComponentGridDivider(
                                dp2px(1f).toInt(),
                                dp2px(0f).toInt(),
                                true, it.firstVideoGridAndStaggeredIndex, dp2px(8f).toInt()
                            )
                        } else {
                            addComponentGridDivider(
                                dp2px(1f).toInt(),
                                dp2px(1f).toInt(),
                                false, it.firstVideoGridAndStaggeredIndex,
                            )
                        }
                         updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            topMargin = if (MMKVTenantOwner.uiStyle == 2) {
                                if (it.firstBannerBackgroundIndex == 0) {
                                    dp2px(0f).toInt()
                                } else {
                                    dp2px(8f).toInt()
                                }
                            } else {
                                dp2px(0f).toInt()
                            }
                        }
                    }
                }
                //栏目样式：双列瀑布流
                3->{
                    binding.recyclerView.run {
                        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                        if (MMKVTenantOwner.uiStyle == 2) {
                            addComponentGridDivider(
                                dp2px(8f).toInt(),
                                dp2px(0f).toInt(),
                                true,
                                it.firstVideoGridAndStaggeredIndex,
                                dp2px(8f).toInt()
                            )
                        } else {
                            addComponentGridDivider(
                                dp2px(5f).toInt(),
                                dp2px(1f).toInt(),
                                true,
                                it.firstVideoGridAndStaggeredIndex,
                                dp2px(5f).toInt()
                            )
                        }

                        updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            topMargin = if (MMKVTenantOwner.uiStyle == 2) {
                                if (it.firstBannerBackgroundIndex == 0) {
                                    dp2px(0f).toInt()
                                } else {
                                    dp2px(8f).toInt()
                                }
                            } else {
                                dp2px(0f).toInt()
                            }
                        }
                    }
                }
                //栏目样式：单列列表
                else->{
                    binding.recyclerView.run {
                        // Reuses the shared linear manager, so the scroll listeners read positions
                        // from the manager that is actually attached.
                        layoutManager = mLinearLayoutManager
                        updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            topMargin = if (MMKVTenantOwner.uiStyle == 2) {
                                if (it.firstBannerBackgroundIndex == 0) {
                                    dp2px(0f).toInt()
                                } else {
                                    dp2px(8f).toInt()
                                }
                            } else {
                                dp2px(0f).toInt()
                            }
                        }
                    }
                }
            }
        }

        // On the first page, shows content, clears the adapter's video list data, replaces the
        // rows and then checks for autoplay.
        viewModel.firstListLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            mAdapter.clearVideoListData()
            mAdapter.submitList(it)
            initFirstPlay()
        }
        viewModel.pagedListLiveData.observe(viewLifecycleOwner) {
            // Later pages are appended to the rows already shown.
            mAdapter.addAll(it)
        }
        viewModel.layerLiveData.observe(viewLifecycleOwner){
            // Returns early, leaving the layer hidden, when the layer component has no first data
            // item.
            val layerData =it?.propValue?.dataList?.getOrNull(0)?:return@observe
            with(layerFragmentFx){
                show()
                // The image and its click both come from the first data item; the click opens it
                // with startDetails and throttleClick.
                updateViewContent {holder->
                    holder.getViewOrNull<AppCompatImageView>(R.id.btn_layer)?.loadImage(layerData.layerImg)
                    holder.getViewOrNull<AppCompatImageView>(R.id.btn_layer)?.throttleClick {
                        startDetails(
                            requireContext(),
                            layerData.jumpType,
                            layerData.jumpContentType,
                            layerData.jumpId,
                            layerData.jumpUrl,
                            batchCode = layerData.batchCode
                        )
                    }
                }
            }
        }
        // Replaces the rows with the apply-tab result. Unlike the first-page path, it does not
        // clear the video list data first.
        viewModel.applyTabLiveData.observe(viewLifecycleOwner){
            binding.stateLayout.showContent()
            mAdapter.submitList(it)
            initFirstPlay()
        }
    }




    /**
     * Called by the adapter. It stores the chosen status in the view model before requesting the
     * data for that status.
     */
    internal fun onApplyTabClick(handleStatus:Int){
        viewModel.applyHandleStatus = handleStatus
        viewModel.getApplyDataByType(false)
    }

    /**
     * At the top of the list this triggers a refresh; anywhere else it scrolls smoothly back to
     * the first row.
     */
    override fun onReturnTop() {
        binding.recyclerView.notifyChanged {
            binding.recyclerView.run {
                if (canScrollVertically(-1)) {
                    smoothScrollToPosition(0)
                } else {
                    binding.refreshLayout.autoRefresh()
                }
            }
        }
    }

    /**
     * Posts to the root view so it runs after the new rows are laid out. It only acts when row 0
     * is visible and has view type 1001 or 17. Then it feeds the helper a one-row scroll and the
     * idle state 0 to start playback without any user scroll.
     */
    private fun initFirstPlay() {
        binding.root.post {
            mLinearLayoutManager?.findFirstVisibleItemPosition()?.let{
                // The size check also skips an empty list, where no row 0 exists.
                if (it == 0 && it < mAdapter.items.size) {
                    if (mAdapter.getItemViewType(it) == 1001 || mAdapter.getItemViewType(
                            it
                        ) == 17
                    ) {
                        mScrollCalculatorHelper.onScrolled(1)
                        mScrollCalculatorHelper.onScrollStateChanged(binding.recyclerView, 0)
                    }
                }
            }

        }
    }

    /**
     * Keeps rows in step with actions taken elsewhere, and all three observers stop with the view.
     */
    private fun notifyDataChanged() {
        LiveEventBus.get("like_done", EventLikeModel::class.java).observe(viewLifecycleOwner, {
            it?.run{
                mAdapter.items.forEachIndexed{ index,item->
                    val data = item.propValue.dataList?.getOrNull(0)
                    // A row matches when the first entry of its dataList has jumpId equal to the
                    // event's contentId. Only matching rows are redrawn.
                    if (data?.jumpId == contentId) {
                        binding.recyclerView.notifyChanged {
                            mAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }

        })
        // Sets groupIsFans on every entry of every row whose groupId equals contentId. It does not
        // call notifyItemChanged, so the change shows when those rows are next bound.
        LiveEventBus.get("event_follow", EventFollowModel::class.java).observe(viewLifecycleOwner, {
            it?.run{
                mAdapter.items.forEachIndexed { index, item ->
                    item.propValue.dataList?.forEach { model ->
                        if (model.groupId == contentId) {
                            model.groupIsFans = isFollow
                        }
                    }
                }
            }
        })
        // Same matching as the like event: the first dataList entry's jumpId against contentId.
        LiveEventBus.get("event_collect", EventCollectModel::class.java)
            .observe(viewLifecycleOwner) {
                it?.run {
                    mAdapter.items.forEachIndexed { index, item ->
                        val data = item.propValue.dataList?.getOrNull(0)
                        if (data?.jumpId == contentId) {
                            binding.recyclerView.notifyChanged {
                                mAdapter.notifyItemChanged(index)
                            }
                        }
                    }
                }

            }
    }

    /**
     * The listeners are fields of the fragment, so they are removed from the RecyclerView along
     * with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.recyclerView.removeOnScrollListener(mVideoPlayerOnScrollListener)
        binding.recyclerView.removeOnScrollListener(mBackgroundOnScrollListener)
        binding.recyclerView.removeOnScrollListener(mHorizontalListOnScrollListener)
    }

}
