/*
 * Runs a live TV and radio channel page. The view model loads a component whose children become
 * tabs, each backed by a radio or TV child fragment, and the first channel of the selected tab
 * starts in the shared player. Child screens send events back on LiveEventBus keys scoped by
 * mJumpId; these switch the playing channel, remember a chosen program, or expand and collapse a
 * program list. startPlayer records mCurChannel and mCurrentType and then starts playback after
 * 100 ms. onPrepared opens statistics for that channel and closes those of mLastChannel, which
 * each switch sets to the previously cached channel.
 */
package com.welmenia.media.news.ui.fragment.channel

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.FragmentUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.callback.SampleOnTabSelectListener
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toArrayList
import com.welmenia.media.global.Configuration
import com.welmenia.media.news.EVENT_KEY_CHANNEL_SELECTED
import com.welmenia.media.news.EVENT_KEY_CHANNEL_TAB_RESET
import com.welmenia.media.news.EVENT_KEY_OPEN_PROGRAM_LIST
import com.welmenia.media.news.EVENT_KEY_PROGRAM_CLOSE
import com.welmenia.media.news.EVENT_KEY_PROGRAM_SELECTED
import com.welmenia.media.news.R
import com.welmenia.media.news.channelKey
import com.welmenia.media.news.databinding.NewsFragmentChannelBinding
import com.welmenia.media.news.model.ChannelTabModel
import com.welmenia.media.news.viewmodels.TvViewModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.video.BaseTelecastFullFragment
import com.welmenia.media.style.extensions.firstAndRetry
import com.welmenia.media.style.model.ChannelModel
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.LiveModel
import com.welmenia.media.style.ui.dialog.ColumnAdDialog
import com.welmenia.media.style.utils.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.ColumnWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.TelecastPlayer
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.GrayManager
import com.welmenia.media.utils.PathUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

/**
 * 频道
 */
@PageTypeWhitelist
@ColumnWhitelist
class ChannelFragment : BaseTelecastFullFragment(R.layout.news_fragment_channel) {

    private val binding by viewBinding<NewsFragmentChannelBinding>()
    private val viewModel by viewModels<TvViewModel>()

    /**
     * Exposed as a plain field for Java callers. It scopes every event key, the player tag, the
     * column ad dialog and the gray-mode check, and is handed to the view model before loading.
     */
    @JvmField
    var mJumpId: String? = null
    /**
     * Channel that was playing before the latest switch. stopPreStatistics reads it, and onPause
     * clears it.
     */
    private var mLastChannel: ChannelModel? = null
    /**
     * Channel the player is currently set up for. The option builder, the statistics callbacks and
     * the program list (to tell whether the listed channel is the live one) all read it.
     */
    private var mCurChannel: ChannelModel? = null
    /**
     * Last channel handed to startPlayer. It becomes mLastChannel at the next switch.
     */
    private var mCacheChannel: ChannelModel? = null
    // 1 = TV, 2 = radio
    private var mCurrentType = 1
    /**
     * Program id from the last program-selected event. It is cleared by a tab switch or a channel
     * selection and passed to the program list when that opens.
     */
    private var mCurrentTempProgramId: String? = null

    override fun init() {

        binding.player.setPlayTag(mJumpId)
        // For uiStyle 2, liAll gets -6 dp horizontal padding and 8 dp margins on every side.
        if (MMKVTenantOwner.uiStyle == 2) {
            (binding.liAll).apply {
                setPadding(-6f.dp2px().toInt(), 0, -6f.dp2px().toInt() ,0)
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = 8f.dp2px().toInt()
                    rightMargin = 8f.dp2px().toInt()
                    bottomMargin = 8f.dp2px().toInt()
                    topMargin = 8f.dp2px().toInt()
                }
            }
        }
        binding.tabLayout.setTextSelectColor(SkinTheme.colorPrimary())
        // The whole page is drawn gray when the configured ash node ids include this page's
        // mJumpId.
        Configuration.instance.getAshNodeId()?.let {
            if (it.contains(mJumpId)) {
                GrayManager.setLayerGrayType(binding.root)
            }
        }

    }

    override fun lazyInit() {
        // The jump id must reach the view model before initialize runs.
        viewModel.jumpId = mJumpId
        mJumpId?.let { ColumnAdDialog.show(this@ChannelFragment, it) }
        binding.stateLayout.firstAndRetry {
            viewModel.initialize()
        }
        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }
        viewModel.resultLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            handleChannel(it)
        }
        observeEvents()
    }

    /**
     * Each child LiveModel is copied so every channel in its dataList carries the child's
     * componentType, because startPlayer and the statistics branch on the channel's own type.
     * Example: a type-2 child holding three channels yields three channels of type 2, so each
     * plays as radio.
     */
    private fun handleChannel(component: ComponentStyleModel) {
        val list: List<LiveModel>? = component.propValue.children?.map { channel ->
            channel.copy(
                dataList = channel.dataList.map { data ->
                    data.copy(componentType = channel.componentType)
                })
        }
        list?.map {
            // Type 2 gets the broadcast icons; any other type gets the TV icons.
            if (it.componentType == 2) {
                ChannelTabModel(
                    it.name,
                    R.mipmap.icon_tv_broadcast_sel,
                    R.mipmap.icon_tv_broadcast_unsel
                )
            } else {
                ChannelTabModel(it.name, R.mipmap.icon_tv_tv_sel, R.mipmap.icon_tv_tv_unsel)
            }
        }.also {

            // Titles and fragments are both built from list in the same order, so tab i shows the
            // fragment for child i. Type 2 children get ChannelRadioFragment and all others
            // ChannelTvFragment.
            binding.tabLayout.setTabData(
                it?.toArrayList(),
                childFragmentManager,
                R.id.channel_container,
                list?.map { temp ->
                    if (temp.componentType == 2) {
                        ChannelRadioFragment.create(temp, mJumpId)
                    } else {
                        ChannelTvFragment.create(temp, mJumpId)
                    }
                }?.toArrayList()
            )
            // The tab bar is hidden when there are zero or one tabs. For example, a page with only
            // a TV child shows just that child's content.
            binding.tabLayout.visibility = if (it.isNullOrEmpty() || it.size == 1) View.GONE
            else View.VISIBLE
        }

        // The first channel of the current tab plays right after loading. mLastChannel is not set
        // here, so there are no previous statistics to close.
        val selectPosition = binding.tabLayout.currentTab
        list?.getOrNull(selectPosition)?.dataList?.getOrNull(0)?.let {
            startPlayer(it)
            mCacheChannel = it
        }

        binding.tabLayout.setOnTabSelectListener(object : SampleOnTabSelectListener() {
            override fun onTabSelect(position: Int) {
                // A tab switch drops the remembered program and posts a reset on this page's key,
                // so children can clear their selection.
                mCurrentTempProgramId = null
                LiveEventBus.get<Boolean>(
                    EVENT_KEY_CHANNEL_TAB_RESET.channelKey(mJumpId)
                ).post(true)
                // As with a channel chosen in the list, the channel switched from is the one whose
                // statistics stopPreStatistics closes.
                list?.getOrNull(position)?.dataList?.getOrNull(0)?.let {
                    mLastChannel = mCacheChannel
                    startPlayer(it)
                    //切换tab的时候默认播放第一条
                    mCacheChannel = it
                }
            }
        })
    }


    /**
     * 监听事件
     */
    private fun observeEvents() {
        LiveEventBus.get(
            EVENT_KEY_CHANNEL_SELECTED.channelKey(mJumpId), ChannelModel::class.java
        ).observe(viewLifecycleOwner) { channel ->
            mLastChannel = mCacheChannel
            startPlayer(channel)
            mCacheChannel = channel
            mCurrentTempProgramId = null
        }
        // The payload maps program id to channel. The first non-empty key is taken as the program
        // id and its value is played. For a map with keys "" and "p1", "p1" is kept and its
        // channel starts.
        LiveEventBus.get(
            EVENT_KEY_PROGRAM_SELECTED.channelKey(mJumpId), Map::class.java
        ).observe(viewLifecycleOwner) { data ->
            if (data.keys.isNotEmpty()) {
                mCurrentTempProgramId = data.keys.find { (it as String).isNotEmpty() } as String?
                val programId = data.keys.find { (it as String).isNotEmpty() }
                val item = data[programId] as ChannelModel?
                item?.let {
                    mLastChannel = mCacheChannel
                    startPlayer(it)
                    mCacheChannel = it
                }
            }
        }

        // Opening the program list stretches liAll and frBottom to full height and puts
        // ChannelProgramFragment in program_container. Its last argument is true only when the
        // item shares jumpId with the channel now playing.
        LiveEventBus.get(
            EVENT_KEY_OPEN_PROGRAM_LIST.channelKey(mJumpId), ChannelModel::class.java
        ).observe(viewLifecycleOwner) { item ->
            binding.liAll.layoutParams = binding.liAll.layoutParams.apply {
                this.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            binding.frBottom.layoutParams = binding.frBottom.layoutParams.apply {
                this.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            FragmentUtils.replace(
                childFragmentManager,
                ChannelProgramFragment.create(
                    item,
                    mJumpId,
                    mCurrentTempProgramId,
                    item.jumpId == mCurChannel?.jumpId
                ),
                R.id.program_container
            )
        }
        // Closing only restores wrap-content heights on the two containers; the program fragment
        // is not removed here.
        LiveEventBus.get(
            EVENT_KEY_PROGRAM_CLOSE.channelKey(mJumpId), Boolean::class.java
        ).observe(viewLifecycleOwner) {
            binding.liAll.layoutParams = binding.liAll.layoutParams.apply {
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            binding.frBottom.layoutParams = binding.frBottom.layoutParams.apply {
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }


    /**
     * 开始播放
     */
    private fun startPlayer(item: ChannelModel) {
        // A componentType other than 1 or 2 is ignored, leaving mCurChannel and the player
        // unchanged.
        when (item.componentType) {
            2 -> {
                mCurChannel = item
                mCurrentType = item.componentType
                // The posted runnables do not capture item; they act on whatever mCurChannel holds
                // when they run 100 ms later.
                binding.player.postDelayed({
                    startAudioPlayer()
                }, 100)
            }
            1 -> {
                mCurChannel = item
                mCurrentType = item.componentType
                binding.player.postDelayed({
                    startVideoPlayer()
                }, 100)
            }
        }
    }

    override fun getGSYVideoPlayer(): TelecastPlayer = binding.player

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {

        // Uses the first image of the current channel as the cover and the stream from
        // PathUtils.getSecretLiveUrl. The play tag is mJumpId, matching the tag set on the player
        // in init.
        return GSYVideo.initM3U8VideoPlayerWithBuilder(
            requireContext(), mCurChannel?.imgs?.getOrNull(0)?.url,
            builder = {
                setUrl(PathUtils.getSecretLiveUrl(mCurChannel?.liveStream))
                setVideoTitle(mCurChannel?.title)
                setPlayTag(mJumpId)
            })

    }

    override fun isAutoBackgroundPlay(): Boolean {
        return GSYVideo.isAutoBackgroundPlay()
    }

    private fun startVideoPlayer() {
        binding.player.setBroadcasting(false)
        initVideoBuilderMode()
        binding.player.startPlayLogic()
    }

    private fun startAudioPlayer() {
        // Same start path as video, except the player is flagged as broadcasting for radio.
        binding.player.setBroadcasting(true)
        initVideoBuilderMode()
        binding.player.startPlayLogic()
    }

    override fun onPrepared() {
        //开始播放
        when (mCurrentType) {
            1 -> {
                StatisticsHelper.startTelevision(mCurChannel?.jumpId, mCurChannel?.title)
            }
            2 -> {
                StatisticsHelper.startRadio(mCurChannel?.jumpId, mCurChannel?.title)
            }
        }
        // This closes the previous channel's statistics only after the new one has been opened, so
        // the two sessions hand over without a gap; the channel now playing is not closed.
        stopPreStatistics()
    }

    /**
     * Only the current channel's session is stopped, chosen by mCurrentType rather than by the
     * channel's own type.
     */
    override fun onVideoPause() {
        //暂停播放
        when (mCurrentType) {
            1 -> {
                StatisticsHelper.stopTelevision(mCurChannel?.jumpId, mCurChannel?.title)
            }
            2 -> {
                StatisticsHelper.stopRadio(mCurChannel?.jumpId, mCurChannel?.title)
            }
        }

    }

    // 结束上一个频道的播放统计
    private fun stopPreStatistics() {
        // Nothing is closed when the previous channel has the same jumpId as the current one, so
        // reselecting the playing channel does not end the session onPrepared just opened. Types
        // other than 1 or 2 are also skipped.
        mLastChannel?.takeIf { it.jumpId != mCurChannel?.jumpId }?.let {
            when (it.componentType) {
                1 -> {
                    StatisticsHelper.stopTelevision(it.jumpId, it.title)
                }
                2 -> {
                    StatisticsHelper.stopRadio(it.jumpId, it.title)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing it means an onPrepared after resuming, with no switch, closes no statistics for
        // the channel that was left before the pause.
        mLastChannel = null
    }
}
