/*
 * Shows one apply item, picked by mJumpId: its text with an optional clickable label, a video or
 * an image grid, like and share controls, an audit-step timeline, a star rating box and a paged
 * comment list. onCreate calls initData, which passes the id to ApplyDetailViewModel, registers
 * every observer and shows the loading state. Each applyDetail emission then runs initViews and
 * initComment. mark carries the chosen star count from the rating listener to the upload button.
 * mCurDetailModel keeps the latest detail for the video option builder.
 */
package com.welmenia.media.platform.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.pxValue
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.singleImageSizeCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.platform.R
import com.welmenia.media.platform.databinding.PlatformApplyDetailBinding
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.platform.ui.adapter.ApplyCommentAdapter
import com.welmenia.media.platform.viewmodels.ApplyDetailViewModel
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.base.video.BaseEmptyVideoActivity
import com.welmenia.media.style.common.ContentType
import com.welmenia.media.style.common.JUMP_TITLE
import com.welmenia.media.style.common.JUMP_TYPE
import com.welmenia.media.style.common.KEY_LABEL_ID
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.extensions.canSeeDetailOrOperate
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.handleStatusColor
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareInteract
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.utils.LikeHelper
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.EmptyVideoPlayer
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.UserSaved
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

@DetailsWhitelist
@PageWhitelist
class ApplyDetailActivity : BaseEmptyVideoActivity(R.layout.platform_apply_detail) {

    private val binding by viewBinding<PlatformApplyDetailBinding>()

    private val viewModel by viewModels<ApplyDetailViewModel>()

    /**
     * Whole stars taken from the rating bar, with the fraction cut off (3.5 becomes 3). A value of
     * 0 means nothing is chosen, and the rating button stays dimmed and inert.
     */
    private var mark: Long = 0

    /**
     * Stays null until the first applyDetail emission reaches initComment, so comment pages that
     * arrive earlier are skipped by the safe calls.
     */
    private var mCommentsAdapter: ApplyCommentAdapter? = null

    /**
     * Read after super.onCreate. It gives the apply id to the view model and the play tag to the
     * video player.
     */
    @JvmField
    var mJumpId: String? = null
    @JvmField
    var batchCode: String? = null
    /**
     * Nullable with a false default. The like permission maps null to false, but the label span
     * code below unwraps it directly.
     */
    @JvmField
    var isMyApply: Boolean? = false

    /**
     * Assigned at the top of initViews, before the media setup. getGSYVideoOptionBuilder reads
     * only this field, so it sees the current detail.
     */
    private var mCurDetailModel: PlatformDetailModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        initData()
        binding.tvAllComment.setTypeface(binding.tvAllComment.typeface, Typeface.BOLD)
        binding.tvAllScore.setTypeface(binding.tvAllScore.typeface, Typeface.BOLD)
        // Uses the jump id as the play tag; the option builder later sets the tag from the loaded
        // model's id.
        binding.videoPlayer.setPlayTag(mJumpId)
    }

    private fun initData() {
        viewModel.setApply(mJumpId)
        // Within this class, this refresh callback is the only place that requests the detail and
        // the audit record.
        binding.stateLayout.onRefresh {
            viewModel.getApplyDetail()
            viewModel.getAuditRecord()
        }.showLoading()
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refreshComments()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMoreComments()
        }
        // Any error swaps the whole page to its error state, while an empty result below affects
        // only the discussion section.
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayoutDiscuss.showEmpty()
        }
        // One signal ends both a pull-to-refresh and a load-more, so both spinners are stopped.
        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        viewModel.loadMoreEnableLiveData.observe(this) {
            binding.refreshLayout.setEnableLoadMore(it)
        }
        viewModel.applyDetail.observe(this) {
            initViews(it)
            initComment(it)
        }
        // The page counter picks the case: page 1 replaces the list, and later pages append, with
        // null records treated as empty. When current equals pages (for example 3 of 3), the
        // adapter is told no more pages follow.
        viewModel.commentsLiveData.observe(this) {
            binding.stateLayoutDiscuss.showContent()
            mCommentsAdapter?.setLoadFinish(it.current == it.pages)
            if (it.current == 1) {
                mCommentsAdapter?.setList(it.records)
            } else {
                mCommentsAdapter?.addData(it.records.orEmpty())
            }
        }
        // Starts dimmed to 37% alpha and unclickable until the user picks at least one star.
        binding.btnRating.drawableBackground(bgColorAlpha = 0.37f)
        binding.btnRating.isClickable = false
        // A rating above zero restores the full background and clickability; dropping back to zero
        // dims it again.
        binding.rating.setOnRatingChangeListener { _, rating: Float, fromUser: Boolean ->
            mark = rating.toLong()
            if (rating > 0) {
                binding.btnRating.drawableBackground()
                binding.btnRating.isClickable = true
            } else {
                binding.btnRating.drawableBackground(bgColorAlpha = 0.37f)
                binding.btnRating.isClickable = false
            }
        }
        // Another screen posting true on "comment_success" reloads the comment list from page 1.
        LiveEventBus.get("comment_success", Boolean::class.java).observe(this) {
            if (it) {
                viewModel.refreshComments()
            }
        }
        viewModel.auditRecordData.observe(this) {
            //审核节点
            binding.statusViewScroller.statusView.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            binding.divStep.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
            binding.statusViewScroller.statusView.stepCount = (it.size)
            binding.statusViewScroller.statusView.lineColor = R.color.app_def_second_color.toColorInt()
            binding.statusViewScroller.statusView.textColorStatus = R.color.app_main_text_color_40.toColorInt()
            binding.statusViewScroller.statusView.textColorStatusTop = R.color.app_main_text_color_90.toColorInt()
            val statusList = ArrayList<String>()
            val statusListTop = ArrayList<String>()
            // Each record gives one step: the event goes above it, and createTime goes below with
            // its first space turned into a line break, so the two space-separated parts of the
            // time show on two lines.
            it.forEach {
                statusList.add(it.createTime.replace(" ", "\n"))
                statusListTop.add(it.event)
            }
            binding.statusViewScroller.statusView.statusList = (statusList)
            binding.statusViewScroller.statusView.statusListTop = (statusListTop)
            // With more than four steps, the scroller gets an 8f left margin converted through
            // pxValue. The cast requires a LinearLayout parent.
            if (binding.statusViewScroller.statusView.stepCount > 4) {
                val param = binding.statusViewScroller.layoutParams as LinearLayout.LayoutParams
                param.setMargins(8f.pxValue().toInt(), 0, 0, 0)
                binding.statusViewScroller.layoutParams = param
            }
        }
    }

    /**
     * Runs again on every applyDetail emission, so each listener here is set anew with the latest
     * data.
     */
    private fun initViews(data: PlatformDetailModel) {
        binding.stateLayout.showContent()
        mCurDetailModel = data

        binding.titleBar.setOnRightListener {
            shareInteract(
                this,
                data.id,
                ContentType.CONTENT_TYPE_APPLY,
                data.userId,
                ShareModel(data.shareInfo?.shareUrl, data.shareInfo?.shareTitle, data.shareInfo?.shareImageUrl, data.shareInfo?.shareDescription)
            ) { _, _ -> }
        }
        // Operating rights come from canSeeDetailOrOperate, using the show status and whether this
        // is the user's own apply.
        LikeHelper(
            this,
            data.id,
            data.content,
            ContentType.CONTENT_TYPE_APPLY,
            data.isLike,
            data.likeCount,
            binding.llFollow,
            binding.ivFollow,
            binding.tvFollowNum,
            canSeeDetailOrOperate(data.showStatus, isMyApply ?: false),
            data.isCanLike
        ).build { }

        binding.tvTitle.setVisibility(if (data.title.isNullOrEmpty()) View.GONE else View.VISIBLE)
        binding.tvTitle.setText(data.title)
        binding.tvContent.setMovementMethod(LinkMovementMethod.getInstance())
        // Builds "#label#" in the primary colour ahead of the content. Only for someone else's
        // apply does the tag become clickable, opening the label page with the label title, type 1
        // and the label id.
        val spanUtils = SpanUtils()
        if (!data.label.isNullOrEmpty()) {
            spanUtils.append("#" + data.label + "#")
            spanUtils.setForegroundColor(SkinTheme.colorPrimary())

            if (!isMyApply!!) {
                spanUtils.setClickSpan(SkinTheme.colorPrimary(), false, {
                    startPlatformLabel {
                        withString(JUMP_TITLE, data.label)
                        withInt(JUMP_TYPE, 1)
                        withString(KEY_LABEL_ID, data.labelId)
                    }
                })
            }
        }

        // Content follows the label directly with no separator; null content adds nothing.
        spanUtils.append(data.content ?: "")

        binding.tvContent.setText(spanUtils.create())
        // Anonymous applies show the anonymous text in place of the user name.
        binding.tvApply.setText(if (data.isApplyAnonymous) {
            toText(R.string.txt_apply_title) + toText(R.string.txt_apply_annoymous)
        } else {
            toText(R.string.txt_apply_title) + data.userName
        })
        binding.tvTime.setText(data.createTime?.formatTime())
        // When location is empty, the "IP " prefix plus attr is shown instead; with neither, nothing.
        binding.tvLocation.setText(if (data.location.isNullOrEmpty()) data.attr?.let { "IP $it" } else data.location)

        // The status badge shows only when handleStatus is non-empty; its colour comes from
        // showStatus and groupName.
        binding.tvStatus.setVisibility(if (data.handleStatus.isNullOrEmpty()) View.GONE else View.VISIBLE)
        binding.tvStatus.handleStatusColor(true, data.showStatus, data.groupName)

        // A null or non-numeric handleStatus counts as 0 and hides the reply section. Values other
        // than 0 and 1 leave that section's visibility unchanged.
        when (data.handleStatus?.toIntOrNull() ?: 0) {
            0 -> {
                binding.liReply.setVisibility(View.GONE)
            }
            1 -> {
                // Only the logged-in owner sees the reply section. An existing score is shown
                // read-only and the button is hidden; otherwise the dimmed button is offered.
                if (UserSaved.isLogin() && UserSaved.getUserId() == data.userId) {
                    binding.liReply.setVisibility(View.VISIBLE)
                    binding.btnRating.setVisibility(if (data.userScore.isNullOrEmpty()) View.VISIBLE else View.GONE)
                    if (!data.userScore.isNullOrEmpty()) {
                        binding.rating.progress = (data.userScore?.toIntOrNull() ?: 0)
                        binding.rating.setIsIndicator(true)
                    } else {
                        binding.btnRating.setEnabled(true)
                        binding.btnRating.drawableBackground(bgColorAlpha = 0.37f)
                    }
                } else {
                    binding.liReply.setVisibility(View.GONE)
                }
            }
        }

        //vertical:竖  horizontal:横
        val isHorizontal = data.horizontalOrVertical?.toIntOrNull() == 1

        // A video URL takes precedence; images are used only when there is no video.
        if (data.videoUrl.isNullOrEmpty().not()) {
            //视频
            binding.videoPlayer.setVisibility(View.VISIBLE)
            binding.nineGridView.setVisibility(View.GONE)
            if (isHorizontal) {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }
            binding.videoPlayer.setRadius(4f.dp2px())
            initVideoBuilderMode()
            binding.videoPlayer.previewVideo(this, data.shotImageUrl, data.videoUrl)
            // Posting defers playback until the player has been laid out with its new size.
            binding.videoPlayer.post { binding.videoPlayer.startPlayLogic() }
        } else if (data.accessoryList.isNullOrEmpty().not()) {
            //图片
            binding.nineGridView.setVisibility(View.VISIBLE)
            binding.videoPlayer.setVisibility(View.GONE)
            // The grid is filled from accessoryUrls, while the preview handler gets the full
            // accessoryList.
            binding.nineGridView.adapter = NineGridImageAdapter(this, data.accessoryUrls)
            if (isHorizontal) {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
            }
            binding.nineGridView.previewModel(this, data.accessoryList)
        } else {
            binding.nineGridView.setVisibility(View.GONE)
            binding.videoPlayer.setVisibility(View.GONE)
        }

        // Uploads the whole-star count as text, for example "4".
        binding.btnRating.throttleClick {
            viewModel.uploadRating(mark.toString())
        }
        // Setting the listener makes the button clickable; it stays dimmed until stars are chosen.
        binding.btnRating.isClickable = mark > 0
        // This observer is registered inside initViews, on each applyDetail emission; the one
        // from an earlier emission goes first, so one successful upload shows the toast once.
        viewModel.uploadRatingLiveData.removeObservers(this)
        // Only a true result locks the rating bar and hides the button; a false result leaves the
        // controls as they are.
        viewModel.uploadRatingLiveData.observe(this) {
            if (it) {
                ToastUtils.showShort(R.string.txt_reply_success)
                binding.rating.setIsIndicator(true)
                binding.btnRating.setEnabled(false)
                binding.btnRating.setVisibility(View.GONE)
            }
        }
    }

    override fun getGSYVideoPlayer(): EmptyVideoPlayer {
        return binding.videoPlayer
    }

    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        // Falls back to thumbnail display mode 1 when no detail is loaded. The video path goes
        // through PathUtils.absolutePath before playback.
        return GSYVideo.initEmptyVideoPlayerWithBuilder(this, mCurDetailModel?.shotImageUrl, mCurDetailModel?.thumbDisplayMode() ?: 1) {
            setPlayTag(mCurDetailModel?.id)
            setUrl(PathUtils.absolutePath(mCurDetailModel?.videoUrl))
            setVideoTitle(mCurDetailModel?.title)
        }
    }

    /**
     * Called on every detail emission, it replaces the adapter with a new one for this apply and
     * its author, and puts the discussion section back in its loading state. Refreshing that
     * section reloads comments from page 1.
     */
    private fun initComment(data: PlatformDetailModel) {
        mCommentsAdapter = ApplyCommentAdapter(this, data.id, data.userId)
        binding.recycleView.layoutManager = LinearLayoutManager(this)
        binding.recycleView.adapter = mCommentsAdapter
        binding.stateLayoutDiscuss.onRefresh {
            viewModel.refreshComments()
        }.showLoading()
    }
}
