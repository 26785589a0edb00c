/*
 * Shows one embedded video player above a paged list of video items; tapping an item loads it into
 * the player and marks it as chosen. The view model's LiveData streams drive the state layout,
 * pull-to-refresh and the trailing load-more footer. Page-1 results replace the list and reselect
 * the item at playIndex, while later pages append. mCurDataModel holds the item in the player:
 * chooseVideo sets it, the option builder reads it, and the player callbacks report its start and
 * completion to StatisticsHelper.
 */
package com.welmenia.media.news.ui.fragment

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter4.QuickAdapterHelper
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentCourseBinding
import com.welmenia.media.news.ui.adapter.CourseAdapter
import com.welmenia.media.news.viewmodels.CourseViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.video.BaseVideoFullFragment
import com.welmenia.media.style.common.ContentType
import com.welmenia.media.style.extensions.firstAndRetry
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareTiktok
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.ListVideoPlayer
import com.welmenia.media.utils.GrayManager
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.widget.setCustomTrailingLoadStateAdapter
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import kotlinx.coroutines.launch

@PageTypeWhitelist
@ColumnWhitelist
class CourseVideoFragment : BaseVideoFullFragment<ListVideoPlayer>(R.layout.news_fragment_course) {

    private val binding by viewBinding<NewsFragmentCourseBinding>()

    private val viewModel by viewModels<CourseViewModel>()

    private lateinit var mAdapter: CourseAdapter

    private lateinit var helper: QuickAdapterHelper

    /**
     * Item currently loaded in the player; it stays null until the first page-1 result or tap, and
     * the statistics callbacks skip reporting while it is null.
     */
    private var mCurDataModel: DataListModel? = null
    /**
     * Set from outside before init and lazyInit run; it tags the player, scopes the view model and
     * selects the column ad.
     */
    @JvmField
    var jumpId: String? = null
    /**
     * List position of the chosen item, kept across refreshes so a page-1 result reselects the
     * same position.
     */
    private var playIndex = 0

    override fun init() {
        // Comparing the result with true means a null ashNodeId leaves the layout ungrayed.
        if (Configuration.instance.ashNodeId?.contains(jumpId) == true) {
            GrayManager.setLayerGrayType(binding.root)
        }
    }

    override fun lazyInit() {
        // Passed to the view model before any refresh is triggered below.
        viewModel.jumpId = jumpId

        /**
         * 设置列表页播放标识
         */
        binding.videoPlayer.setPlayTag(jumpId)

        jumpId?.let {
            ColumnAdDialog.show(this, it)
        }

        // Both the first load and the retry action of the state layout run a full refresh.
        binding.stateLayout.firstAndRetry {
            viewModel.refresh()
        }

        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }

        viewModel.refreshCompleteLiveData.observe(viewLifecycleOwner) {
            binding.refreshLayout.finishRefresh()
        }

        // The adapter is created before the observers, since a view model that already holds a
        // result (a recreated view) delivers it as the observer is registered.
        mAdapter = CourseAdapter()
        viewModel.resultLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            if (it.page == 1) {
                mAdapter.submitList(it.data)
                // The choose flag is set only when playIndex is in range; with playIndex 5 and a
                // 3-item list, this line marks nothing.
                if (playIndex < it.data.size) {
                    it.data[playIndex].choose = true
                }
                // The player gets the item at playIndex, or the first one when the new list is
                // shorter; an empty page-1 list comes as emptyLiveData instead.
                chooseVideo(it.data.getOrNull(playIndex) ?: it.data.first(), false)
                // choose was changed on the items after submitList, so the rows are redrawn to
                // show it.
                mAdapter.notifyDataSetChanged()
            } else {
                // Later pages are appended, and the selection and player are left unchanged.
                mAdapter.addAll(it.data)
            }
        }


        helper = QuickAdapterHelper.Builder(mAdapter)
            .setCustomTrailingLoadStateAdapter(
                onLoadMore = { viewModel.loadMore() },
                onErrorRetry = { viewModel.refresh() },
                showLoadWhenNotRefreshing = !binding.refreshLayout.isRefreshing
            )
            .build()
        // Lets load-more fire one item before the end of the list.
        helper.trailingLoadStateAdapter?.preloadSize = 1
        binding.recyclerView.adapter = helper.adapter
        // uiStyle 2 uses the window background color; every other style uses white.
        binding.recyclerView.background =
            if (MMKVTenantOwner.uiStyle == 2) R.color.windowBackgroundColor.toColorDrawable() else
                R.color.white.toColorDrawable()
        // In uiStyle 2 the player is inset by 8dp on the left, right and top, with a fixed 194dp
        // height.
        if (MMKVTenantOwner.uiStyle == 2) {
            binding.videoPlayer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = 8F.dp2px().toInt()
                rightMargin = 8F.dp2px().toInt()
                topMargin = 8F.dp2px().toInt()
                height = 194F.dp2px().toInt()
            }
        }
        binding.videoPlayer.visibility = View.VISIBLE

        viewModel.loadStateLiveData.observe(viewLifecycleOwner) {
            helper.trailingLoadState = it
        }
        // A playing player is released first, and the new item is loaded 100ms later; if getItem
        // returns null by then, nothing changes.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (binding.videoPlayer.currentPlayer.isInPlayingState){
                binding.videoPlayer.currentPlayer.release()
            }
            binding.videoPlayer.postDelayed({
                mAdapter.getItem(position)?.let {
                    chooseVideo(it, true)
                    // Updating playIndex makes the next refresh keep this row; every choose flag
                    // is rewritten so that only the tapped row is chosen.
                    playIndex = position
                    mAdapter.items.forEachIndexed { index, dataListModel ->
                        dataListModel.choose = position == index
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }, 100)


        }

    }

    /**
     * Reads mCurDataModel when called, so it builds options for whichever item chooseVideo last
     * set; without an item, the thumbnail mode defaults to 2.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideo.initCommonsVideoPlayerWithBuilder(
            requireContext(),
            mCurDataModel?.minImageUrl,
            mCurDataModel?.commonThumbDisplayMode ?: 2,
        ) {
            setUrl(PathUtils.absolutePath(mCurDataModel?.mediaUrl))
            setVideoTitle(mCurDataModel?.title)
            setPlayTag(mCurDataModel?.jumpId)
        }
    }

    override fun getGSYVideoPlayer() = binding.videoPlayer

    private fun chooseVideo(data: DataListModel, start: Boolean) {
        // Set before initVideoBuilderMode, because the option builder reads this field.
        mCurDataModel = data
        apply {
            initVideoBuilderMode()
            if (start) {
                binding.videoPlayer.startPlayLogic()
            }
            // The callback captures data, so sharing always refers to this item; a null jumpId is
            // passed as an empty string.
            binding.videoPlayer.setShareCallback {
                requireContext().shareTiktok(
                    data.jumpId ?: "",
                    ContentType.CONTENT_TYPE_VIDEO,
                    ShareModel(
                        data.shareUrl,
                        data.shareTitle,
                        data.shareImageUrl,
                        data.shareDescription
                    )
                )
            }
        }
        lifecycleScope.launch {
            chooseVideoDetail(data)
        }
    }

    override fun onPrepared() {
        super.onPrepared()
        if (mCurDataModel != null) {
            // Reports the start with the duration the player knows once it is prepared.
            StatisticsHelper.startVideo(
                mCurDataModel?.jumpId,
                mCurDataModel?.title,
                binding.videoPlayer.duration
            )
        }
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        if (mCurDataModel != null) {
            StatisticsHelper.stopVideoAutoCompletion(
                mCurDataModel?.jumpId,
                mCurDataModel?.title,
                binding.videoPlayer.duration
            )
        }

    }

    override fun onCompletion() {
        super.onCompletion()
        if (mCurDataModel != null) {
            // Unlike auto-completion, this report also passes mCurrentPositionWhenPlaying, the
            // position reached when playback ended.
            StatisticsHelper.stopVideoCompletion(
                mCurDataModel?.jumpId,
                mCurDataModel?.title,
                binding.videoPlayer.duration,
                mCurrentPositionWhenPlaying
            )
        }
    }

}
