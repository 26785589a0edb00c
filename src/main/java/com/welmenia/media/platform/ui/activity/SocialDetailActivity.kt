/*
 * Shows one social post fetched by id through ReportDetailViewModel and its comment list through
 * CommentManager. The view model is keyed by mJumpId in onCreate, and the page state layout's
 * refresh callback asks it for the post. Each emitted PlatformDetailModel rebinds the whole page
 * in initViews and is stored in mCurDetailModel, which the video option builder reads later.
 * Comments reload on pull-to-refresh, on a true "comment_success" bus event and from the comment
 * state layout, and the manager is released in onDestroy.
 */
package com.welmenia.media.platform.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.viewModels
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
import com.welmenia.media.platform.databinding.PlatformSocialDetailBinding
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.platform.viewmodels.ReportDetailViewModel
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.base.video.BaseEmptyVideoActivity
import com.welmenia.media.style.common.ContentType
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

@PageWhitelist
@DetailsWhitelist
class SocialDetailActivity : BaseEmptyVideoActivity(R.layout.platform_social_detail) {

    internal val binding by viewBinding<PlatformSocialDetailBinding>()
    private val viewModel by viewModels<ReportDetailViewModel>()
    /**
     * Nullable flag: the topic link opens only when this is exactly false, so both null and true
     * block it.
     */
    var isMySocial: Boolean? = false

    var batchCode: String? = null
    /**
     * Read in onCreate as the player tag, the view-model id and the read-record id, so a change
     * made after onCreate is not picked up by any of them.
     */
    var mJumpId: String? = null

    /** 评论管理 */
    internal lateinit var mCommentManager: CommentManager
    /**
     * Latest post passed to initViews; getGSYVideoOptionBuilder falls back to its defaults while
     * this is still null.
     */
    private var mCurDetailModel: PlatformDetailModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showTitleBarLightCompat(binding.titleBar)

        // Created first so that initData's listeners and onDestroy can rely on the lateinit field
        // being set.
        mCommentManager = CommentManager(this)
        binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)
        binding.tvAllComment.setTypeface(binding.tvAllComment.typeface, Typeface.BOLD)

        binding.videoPlayer.setPlayTag(mJumpId)

        initData()
    }

    private fun initData() {
        // The id has to be set before the detail request below, which carries no id of its own.
        viewModel.setId(mJumpId)

        // 设置阅读记录
        IntegralManager.addIntegralReadNews(this, mJumpId)

        // 默认显示加载中
        binding.stateLayout.onRefresh {
            // The only place in this class that requests the post, so the first load depends on
            // the state layout running this callback.
            viewModel.microPlatformDetail()
        }.showLoading()

        // Pull-to-refresh reloads only the comments, not the post; the comment listener in
        // initViews ends the refresh animation.
        binding.refreshLayout.setOnRefreshListener {
            mCommentManager.refresh()
        }

        // Runs again on every emission, so initViews must tolerate repeated calls: it resets click
        // listeners and restarts playback each time.
        viewModel.reportDetail.observe(this) { data ->
            binding.stateLayout.showContent()
            initViews(data)
        }

        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }

        // A false value is ignored, and only a true one reloads the list.
        LiveEventBus.get("comment_success", Boolean::class.java).observe(this) { isSuccess ->
            if (isSuccess) {
                mCommentManager.refresh()
            }
        }
    }

    private fun initViews(data: PlatformDetailModel) {
        // region 赋值

        mCurDetailModel = data

        // The post's own flag and the global switch must both allow commenting; this combined
        // value drives the input's click handler and its text colour.
        val isCanComment = data.isCanComment && Configuration.instance.globalCanComment()

        binding.input.throttleClick(callback = inputClickListener(isCanComment, data))

        binding.btnShare.throttleClick(callback = shareClickListener(data, this))

        // Each ShareModel field becomes null when shareInfo is null.
        binding.titleBar.setOnRightListener {
            shareInteract(
                this,
                data.id,
                ContentType.CONTENT_TYPE_SOCIAL,
                data.userId,
                ShareModel(
                    data.shareInfo?.shareUrl,
                    data.shareInfo?.shareTitle,
                    data.shareInfo?.shareImageUrl,
                    data.shareInfo?.shareDescription
                ),
                shareInteractCallback(this, data)
            )
        }

        // lifecycleScope ties the coroutine from loadRankBadge to this activity's lifecycle, so it
        // is cancelled when the activity is destroyed.
        lifecycleScope.launch(block = loadRankBadge(data, this))

        // 标题
        binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)

        // A null or empty title hides the view instead of leaving a blank line.
        if (!data.title.isNullOrEmpty()) {
            binding.tvTitle.text = data.title
            binding.tvTitle.visibility = View.VISIBLE
        } else {
            binding.tvTitle.visibility = View.GONE
        }

        // 内容
        binding.tvContent.apply {
            // 文字点击
            val spanBuilder = SpanUtils().apply {
                // 板块话题
                if (!data.label.isNullOrEmpty()) {
                    // The label is wrapped in hashes ahead of the body, so label "Travel" with
                    // content "Hi" shows "#Travel#Hi", and only the "#Travel#" part is clickable.
                    append("#${data.label}#")
                    setClickSpan(SkinTheme.colorPrimary(), false, {
                        // 打开话题

                        if (isMySocial == false) {
                            // isMySocial is read when the span is tapped, not when it is built.
                            startPlatformLabel(labelContentCallback(data))
                        }
                    })
                }

                // orEmpty keeps a null body from adding text, so a post with no label and no
                // content gives an empty span.
                append(data.content.orEmpty())
            }.create()

            // Empty only when both label and content are missing, and then the view is hidden.
            visibility = if (spanBuilder.isNotEmpty()) View.VISIBLE else View.GONE
            text = spanBuilder
            // Without LinkMovementMethod the click span set above would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // 头像
        if (!data.userHeaderImage.isNullOrEmpty()) {
            binding.ivHead.loadImage(
                data.userHeaderImage,
                R.mipmap.pic_login_avatar_def,
                R.mipmap.pic_login_avatar_def
            )
        }

        // 用户名称
        binding.commentName.text = data.userName

        // 时间
        binding.tvTime.text = data.createTime?.formatTime()

        // A non-empty location wins, otherwise attr is shown as "IP " plus its value, and if attr
        // is null the text is cleared.
        binding.tvLocation.text =
            if (data.location.isNullOrEmpty()) data.attr?.let { "IP $it" } else data.location

        // 没有权限评论的时候，输入框颜色变浅
        binding.input.setTextColor(
            toColorInt(
                if (isCanComment)
                    R.color.app_main_text_color_60 else R.color.app_main_text_color_20
            )
        )

        // endregion

        // 视频/图片处理
        if (data.videoUrl.isNullOrEmpty().not()) {
            // 视频
            binding.videoPlayer.visibility = View.VISIBLE
            binding.nineGridView.visibility = View.GONE

            // Only a value that parses to 1 counts as horizontal, while null, non-numeric or any
            // other number falls back to the vertical size. The same rule sizes a single image
            // below.
            val isHorizontal = data.horizontalOrVertical?.toIntOrNull() == 1
            if (isHorizontal) {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }
            binding.videoPlayer.setRadius(4f.dp2px())

            // mCurDetailModel was already set at the top of initViews, so getGSYVideoOptionBuilder
            // sees this post's URL, title and cover here.
            initVideoBuilderMode()

            binding.videoPlayer.previewVideo(this, data.shotImageUrl, data.videoUrl)
            // Playback starts as soon as the post is bound, with no tap needed.
            binding.videoPlayer.startPlayLogic()

        } else if (data.accessoryList.isNullOrEmpty().not()) {
            // 图片
            binding.nineGridView.visibility = View.VISIBLE
            binding.videoPlayer.visibility = View.GONE

            // The grid adapter gets accessoryUrls while the preview below gets accessoryList, so
            // the two must describe the same images in the same order.
            binding.nineGridView.adapter = NineGridImageAdapter(
                this,
                data.accessoryUrls
            )
            
            val isHorizontal = data.horizontalOrVertical?.toIntOrNull() == 1
            if (isHorizontal) {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
            }

            binding.nineGridView.previewModel(this, data.accessoryList)

        } else {
            // 都没
            binding.nineGridView.visibility = View.GONE
            binding.videoPlayer.visibility = View.GONE
        }

        // 底部评论
        mCommentManager.bindView(
            binding.recycleView,
            data.id,
            data.isCanComment,
            ContentType.CONTENT_TYPE_SOCIAL,
            3,
            data.isCanLike
        )

        // Maps comment loading states onto the comment state layout and ends any pull-to-refresh
        // in progress.
        mCommentManager.setOnBindCommentListener(object : CommentManager.OnBindCommentListener {
            override fun onCommentFinishRefresh() {
                binding.refreshLayout.finishRefresh()
            }

            override fun onCommentEmpty() {
                binding.stateLayoutDiscuss.showEmpty()
            }

            override fun onCommentContentView() {
                binding.stateLayoutDiscuss.showContent()
            }

            override fun onCommentError(throwable: Throwable) {
                binding.stateLayoutDiscuss.showError()
            }
        })

        // The comment state layout's retry action reloads comments, and showLoading puts it in the
        // loading state until the listener above reports content, empty or error.
        binding.stateLayoutDiscuss.onRefresh {
            mCommentManager.refresh()
        }.showLoading()
    }

    override fun getGSYVideoPlayer(): EmptyVideoPlayer {
        return binding.videoPlayer
    }

    /**
     * Builds the player options from mCurDetailModel at call time. When no post has been bound
     * yet, the cover, tag, URL and title are null and the thumbnail mode is 1.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideo.initEmptyVideoPlayerWithBuilder(
            this,
            mCurDetailModel?.shotImageUrl,
            mCurDetailModel?.thumbDisplayMode() ?: 1,
        ) {
            setPlayTag(mCurDetailModel?.id)
            // The post's video URL goes through PathUtils.absolutePath before playback.
            setUrl(PathUtils.absolutePath(mCurDetailModel?.videoUrl))
            setVideoTitle(mCurDetailModel?.title)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base class's onDestroy, and the manager is not used again after this.
        mCommentManager.release()
    }
}
