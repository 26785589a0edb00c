/*
 * Shows one report's details and its comments. onCreate builds the CommentManager, then initData
 * passes mJumpId to ReportDetailViewModel and observes its detail, error and comment-success
 * streams. Each detail that arrives goes to initViews. initViews stores the model, fills text,
 * rank, media and share actions, and binds the comment list. getGSYVideoOptionBuilder reads the
 * stored model, so it only reflects real data after initViews has run; onDestroy releases the
 * comment manager.
 */
package com.welmenia.media.platform.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.activity.viewModels
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SpanUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.singleImageSizeCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.platform.R
import com.welmenia.media.platform.databinding.PlatformReportDetailBinding
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.platform.viewmodels.ReportDetailViewModel
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.base.video.BaseEmptyVideoActivity
import com.welmenia.media.style.common.ContentType
import com.welmenia.media.style.common.JUMP_TITLE
import com.welmenia.media.style.common.JUMP_TYPE
import com.welmenia.media.style.common.KEY_LABEL_ID
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareInteract
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.utils.CommentManager
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.EmptyVideoPlayer
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.PathUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import kotlinx.coroutines.launch

/**
 * Desc:  上报页面详情
 *
 */
@DetailsWhitelist
@PageWhitelist
class ReportDetailActivity : BaseEmptyVideoActivity(R.layout.platform_report_detail) {

    private val binding: PlatformReportDetailBinding by viewBinding()
    private val viewModel: ReportDetailViewModel by viewModels()
    /**
     * Assigned in onCreate before initData, because the refresh listeners and the event-bus
     * observer registered there call it; onDestroy also calls it.
     */
    lateinit var mCommentManager: CommentManager
    /**
     * The detail last passed to initViews, kept for getGSYVideoOptionBuilder; it is null until the
     * first detail arrives.
     */
    private var mCurDetailModel: PlatformDetailModel? = null
    @JvmField
    var isMyReport: Boolean? = false
    @JvmField
    var mJumpId: String? = null
    @JvmField
    var batchCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        // Created before initData so that every callback wired there already has a manager to
        // call.
        mCommentManager = CommentManager(this)
        initData()
        binding.tvAllComment.setTypeface(binding.tvAllComment.typeface, Typeface.BOLD)
        // Play tag comes from mJumpId here, while the option builder later tags the player with
        // the loaded model's id.
        binding.videoPlayer.setPlayTag(mJumpId)
    }

    private fun initData() {
        viewModel.setId(mJumpId)
        IntegralManager.addIntegralReadNews(this, mJumpId)
        // The detail request is only made from the state layout's refresh callback, so retrying
        // from the error view runs the same fetch.
        binding.stateLayout
            .onRefresh {
                viewModel.microPlatformDetail()
            }.showLoading()
        // Pull-to-refresh reloads only the comments, not the report detail.
        binding.refreshLayout.setOnRefreshListener {
            mCommentManager.refresh()
        }
        /**
         * 详情
         */
        viewModel.reportDetail.observe(this) {

            // Every emission runs initViews again, which replaces the click listeners, the adapter
            // and the comment binding.
            initViews(it)
        }

        viewModel.errorLiveData.observe(this) {
            // Any error replaces the whole page with the error state; its retry goes through the
            // onRefresh callback above.
            binding.stateLayout.showError()
        }
        LiveEventBus.get("comment_success", Boolean::class.java).observe(this) {
            // A comment posted elsewhere broadcasts true and reloads the list; false is ignored.
            if (it) {
                mCommentManager.refresh()
            }
        }


    }

    private fun initViews(data: PlatformDetailModel) {
        binding.stateLayout.showContent()
        mCurDetailModel = data
        binding.run {
            // Commenting needs both the item's own flag and the global switch; this combined value
            // drives the input action and its text colour.
            val canComment = data.isCanComment && Configuration.instance.globalCanComment()
            input.throttleClick {
                mCommentManager.input(data.id, canComment)
            }
            titleBar.setOnRightListener {
                shareInteract(
                    this@ReportDetailActivity,
                    data.id,
                    ContentType.CONTENT_TYPE_REPORT,
                    data.userId,
                    ShareModel(
                        data.shareInfo?.shareUrl,
                        data.shareInfo?.shareTitle,
                        data.shareInfo?.shareImageUrl,
                        data.shareInfo?.shareDescription
                    )
                ) { _, _ ->
                    viewModel.shareSuccess(data.id)
                }
            }

            btnShare.throttleClick {
                shareInteract(
                    this@ReportDetailActivity,
                    data.id,
                    ContentType.CONTENT_TYPE_REPORT,
                    data.userId,
                    ShareModel(
                        data.shareInfo?.shareUrl,
                        data.shareInfo?.shareTitle,
                        data.shareInfo?.shareImageUrl,
                        data.shareInfo?.shareDescription
                    )
                ) { _, _ ->
                    viewModel.shareSuccess(data.id)
                }
            }
            // Runs in lifecycleScope, so a rank lookup still pending is cancelled when the
            // activity is destroyed.
            lifecycleScope.launch {
                data.id?.let {
                    val rank = viewModel.getPlatformRank(it)
                    // rank.first of 0 means no rank and hides the counter. Otherwise, with first =
                    // 3 and second = 20, the counter shows "#3 / 20" and the share button is
                    // hidden. With a non-null id and a zero rank, btnShare keeps its current
                    // visibility.
                    if (rank.first == 0L) {
                        fcCount.isGone = true
                    } else {
                        fcCount.isVisible = true
                        fcCount.text =
                            if (rank.first == 0L) "" else "#${rank.first} / ${rank.second}"
                        btnShare.isVisible = false
                    }
                    rl.isVisible = true
                } ?: run {
                    fcCount.isVisible = false
                    btnShare.isVisible = true
                    rl.isGone = true
                }
            }

            //点击事件
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            // A label is prefixed as "#label#" in the primary colour, followed by the content; a
            // null content adds an empty string.
            tvContent.text = SpanUtils().apply {
                //点击标签，跳转到话题页面
                if (!data.label.isNullOrEmpty()) {
                    append("#${data.label}#")
                    setForegroundColor(SkinTheme.colorPrimary())
                    //自己的上报，禁止跳转
                    if (!isMyReport!!) {
                        // The click opens the platform label page with the label as its title,
                        // type 1 and the label id.
                        setClickSpan(SkinTheme.colorPrimary(), false) {
                            startPlatformLabel {
                                withString(JUMP_TITLE, data.label)
                                withInt(JUMP_TYPE, 1)
                                withString(KEY_LABEL_ID, data.labelId)
                            }

                        }
                    }
                }
                append(data.content ?: "")
            }.create()
            // The avatar is only loaded when a URL exists; otherwise the view keeps its current
            // image.
            if (!data.userHeaderImage.isNullOrEmpty()) {
                ivHead.loadImage(
                    data.userHeaderImage,
                    error = R.mipmap.pic_login_avatar_def,
                    placeholder = R.mipmap.pic_login_avatar_def
                )
            }
            commentName.text = data.userName
            tvTime.text = data.createTime?.formatTime()
            // Without a location, the attr value is shown with an "IP " prefix; with neither, nothing.
            tvLocation.text = if (data.location.isNullOrEmpty()) {
                data.attr?.let { "IP $it" }
            } else {
                data.location
            }

            input.setTextColor(
                if (canComment) {
                    // Text colour is 60 when commenting is allowed and 20 when it is not.
                    R.color.app_main_text_color_60.toColorInt()
                } else {
                    R.color.app_main_text_color_20.toColorInt()
                }
            )

            // Video takes precedence: if a report has both a video URL and attachments, only the
            // video is shown.
            when {
                !data.videoUrl.isNullOrEmpty() -> {
                    videoPlayer.isVisible = true
                    nineGridView.isVisible = false
                    // Only a value that parses to 1 counts as horizontal; null, non-numeric or
                    // other values use the vertical size.
                    if (data.horizontalOrVertical?.toIntOrNull() == 1) {
                        //横
                        videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)

                    } else {
                        videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
                    }
                    videoPlayer.setRadius(4f.dp2px())

                    // getGSYVideoOptionBuilder reads mCurDetailModel, which was set at the top of
                    // this method, so the builder sees the current item.
                    initVideoBuilderMode()
                    videoPlayer.previewVideo(this@ReportDetailActivity, data.shotImageUrl, data.videoUrl)
                    videoPlayer.startPlayLogic()
                }

                !data.accessoryList.isNullOrEmpty() -> {
                    nineGridView.isVisible = true
                    videoPlayer.isVisible = false
                    // The adapter is given accessoryUrls, while the preview below is built from
                    // accessoryList.
                    nineGridView.adapter = NineGridImageAdapter(
                        this@ReportDetailActivity,
                        data.accessoryUrls
                    )
                    if (data.horizontalOrVertical?.toIntOrNull() == 1) {
                        //横
                        nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)

                    } else {
                        //竖
                        nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
                    }
                    nineGridView.previewModel(this@ReportDetailActivity, data.accessoryList)

                }

                else -> {
                    nineGridView.isVisible = false
                    videoPlayer.isVisible = false
                }
            }

            //评论
            mCommentManager.bindView(recycleView, data.id, data.isCanComment, ContentType.CONTENT_TYPE_REPORT, 3, data.isCanLike)
            // Maps the manager's load outcomes onto the comment-area state layout and ends the
            // pull-to-refresh animation.
            mCommentManager.setOnBindCommentListener(object : CommentManager.OnBindCommentListener {


                override fun onCommentError(e: Throwable) {
                    stateLayoutDiscuss.showError()
                }

                override fun onCommentFinishRefresh() {
                    refreshLayout.finishRefresh()
                }

                override fun onCommentEmpty() {
                    stateLayoutDiscuss.showEmpty()
                }

                override fun onCommentContentView() {
                    stateLayoutDiscuss.showContent()
                }

            })
            // Retrying from the comment area's error or empty view reloads only the comments.
            stateLayoutDiscuss.onRefresh {
                mCommentManager.refresh()
            }.showLoading()
        }
    }

    override fun getGSYVideoPlayer(): EmptyVideoPlayer = binding.videoPlayer

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        // Before any detail is loaded, the thumbnail and URL are null and the display mode falls
        // back to 1. The video path is resolved through PathUtils.absolutePath.
        return GSYVideo.initEmptyVideoPlayerWithBuilder(this, mCurDetailModel?.shotImageUrl, mCurDetailModel?.thumbDisplayMode() ?: 1) {
            setPlayTag(mCurDetailModel?.id)
            setUrl(PathUtils.absolutePath(mCurDetailModel?.videoUrl))
            setVideoTitle(mCurDetailModel?.title)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released after the base class has finished its own teardown.
        mCommentManager.release()
    }
}
