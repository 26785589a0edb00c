/*
 * Builds a news detail screen once the view model delivers the detail model: a header for either a
 * media group or an author, optional top video and audio players, an H5 body in a WebView, editor
 * credits, attachments, related items and comments, all stacked in one consecutive scroller.
 * Reading aloud and media playback exclude each other: when speech starts, both players pause, and
 * preparing, resuming or going full-screen on a player, or pausing the activity, pauses speech.
 * Scroll position drives the title bar's look, and the effect differs when the item has top video
 * or audio. mContentId and mContentType are read in onCreate, so they must hold their values
 * before it runs. Back presses go through isBack, which can consume them for full-screen web video
 * or downloads still in progress.
 */
package com.welmenia.media.news.ui.activity

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FileUtils
import com.gyf.immersionbar.ktx.fitsTitleBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.addOnBackPressed
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getStatusTitleBarHeight
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.layoutInflater
import com.welmenia.media.extensions.loginSucEventBus
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.Configuration
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.model.UserInfo
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityDetailNewBinding
import com.welmenia.media.news.databinding.NewsItemAttachmentBinding
import com.welmenia.media.news.model.Attachment
import com.welmenia.media.news.model.LoadingStatus
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.news.ui.adapter.RelatedRecommendAdapter
import com.welmenia.media.news.utils.SpeakStatusHelper
import com.welmenia.media.news.viewmodels.NewsDetailViewModel
import com.welmenia.media.permission.isGrantedPermission
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.base.video.BaseVideoFullActivity
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.obtainTintDrawable
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareTiktok
import com.welmenia.media.style.ui.dialog.ChangeFontDialog
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.utils.CommentManager
import com.welmenia.media.style.utils.DownloadFile
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.style.utils.sobey.annotations.DetailsWhitelist
import com.welmenia.media.style.utils.tracker.StatisticsHelper
import com.welmenia.media.style.utils.tracker.annotations.PageWhitelist
import com.welmenia.media.style.webview.TbsManager
import com.welmenia.media.style.webview.client.NewsWebChromeClient
import com.welmenia.media.style.webview.client.NewsWebViewClient
import com.welmenia.media.style.webview.jsbridge.ViewerJsApi
import com.welmenia.media.style.widget.bottomToolView.BottomToolViewHelper
import com.welmenia.media.style.widget.followView.FollowHelper
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.player.HeadVideoPlayer
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.SpeakUtils
import com.welmenia.media.utils.download.dir.DocumentsFileDir
import com.tornerex.widget.consecutivescrollerlayout.ConsecutiveScrollerLayout
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import kotlinx.coroutines.launch

/**
 * 新闻详情页 新版
 */
@DetailsWhitelist
@PageWhitelist
class NewsDetailActivity : BaseVideoFullActivity<HeadVideoPlayer>(R.layout.news_activity_detail_new),
    ConsecutiveScrollerLayout.OnScrollChangeListener, SpeakStatusHelper.SpeakStatusCallback {
    /**
     * Bound lazily from the layout passed to the super constructor, so it is only valid after
     * super.onCreate has set the content view.
     */
    internal val binding by viewBinding(NewsActivityDetailNewBinding::bind)
    private val viewModel: NewsDetailViewModel by viewModels()
    @JvmField
    var mContentId: String? = null // 内容Id（新闻、图文、视频id）
    private var mContentUrl: String? = null // 详情接口获取到的H5地址
    @JvmField
    var mContentType = 1
    @JvmField
    var batchCode: String? = null
    /**
     * Stays null until the first detail emission; the player builders, statistics calls and scroll
     * handler read it with safe calls, so they see nulls before then.
     */
    private var mCurNewsModel: NewsDetailModel? = null // 接口数据得到的数据bean
    internal lateinit var mCommentManager: CommentManager
    private var mWebViewClient: NewsWebViewClient? = null
    private var mWebChromeClient: NewsWebChromeClient? = null
    internal var scrollOffset = 0
    /**
     * Set only when the detail has at least one attachment; isBack scans it for downloads still
     * loading.
     */
    private var fileList: List<Attachment>? = null // 附件集合
    private val mRelevantNewsAdapter by lazy(::RelatedRecommendAdapter) // 相关推荐适配器
    /**
     * Created in onCreate; nullable, so every speech call is skipped if it is absent.
     */
    private var mSpeakStatusHelper: SpeakStatusHelper? = null // 朗读状态图标Helper
    private val argbEvaluator = ArgbEvaluator() // 渐变
    /**
     * Set when a logged-out user taps comment, and cleared by the login observer in onCreate, so
     * one login opens the comment input at most once per tap.
     */
    internal var isClickedToComment = false
    /**
     * Bound in viewAttachment and unbound in onDestroy; stays null when the detail has no
     * attachments.
     */
    internal var downloadFile: DownloadFile? = null // 下载器


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar) // 黑色状态栏字体图标
        fitsTitleBar(binding.viewPlaceholder) // 状态栏沉浸
        mCommentManager = CommentManager(this) // 评论
        binding.ivBack.throttleClick { finish() } // 返回按钮
        mSpeakStatusHelper = SpeakStatusHelper(this, binding.ivListen).apply {
            setSpeakStatusCallback(this@NewsDetailActivity)
        } // 播报
        // These tags are set from mContentId before any model exists; the option builders later
        // set the tag again from the model's id.
        binding.videoPlayer.setPlayTag(mContentId) // 视频播放tag
        binding.audioPlayer.setPlayTag(mContentId) // 音频播放tag
        // The jump id must reach the view model before the state layout's retry calls initialize,
        // or the request has no id.
        viewModel.setJumpId(mContentId) // 跳转id
        IntegralManager.addIntegralReadNews(this, mContentId) // 增加积分
        // The retry action on the page's error or empty state reruns the detail request; the
        // layout starts in its loading state.
        binding.stateLayout.onRefresh {
            viewModel.initialize()
        }.showLoading()
        // Pulling up pages only the comment list; the detail itself is not reloaded.
        binding.refreshLayout.setOnLoadMoreListener {
            mCommentManager.loadMore() // 加载更多评论
        }
        viewModel.errorLiveData.observe(this) {
            binding.stateLayout.showError()
        }
        viewModel.emptyLiveData.observe(this) {
            binding.stateLayout.showEmpty()
        }
        // One completion signal ends both the refresh and the load-more spinner, whichever is
        // running.
        viewModel.refreshCompleteLiveData.observe(this) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        // Only a true payload reloads comments; false or null events are ignored.
        LiveEventBus.get("comment_success", Boolean::class.java)
            .observe(this) {
                if (it == true) {
                    mCommentManager.refresh()
                }
            }
        // A comment tapped before login opens its input once the login succeeds.
        loginSucEventBus<UserInfo>().value.observe(this) {
            // Ignores logins that did not start from a comment tap, so a login from elsewhere does
            // not open the comment input.
            if (isClickedToComment) {
                isClickedToComment = false
                mCommentManager.comment()
            }
        }
        // Each emission shows content and rebuilds the detail and attachments; the containers are
        // cleared before they are refilled, so a repeat emission does not duplicate rows.
        viewModel.initDetailLiveData.observe(this) {
            /**
             * 返回成功
             */
            binding.stateLayout.showContent()
            viewNewsDetail(it)
            viewAttachment(it)
        }
        // Registered once here, apart from the detail, so related items can arrive in any order
        // relative to it.
        viewRelatedNews()
        // Emits the text asked for in viewNewsDetail; when the reading engine is off, the listen
        // icon stays hidden and nothing is spoken.
        viewModel.contentLiveData.observe(this) {
            /**
             * 朗读
             */
            if (SpeakUtils.isIFlytekEnable()) {
                binding.ivListen.visibility = View.VISIBLE
                mSpeakStatusHelper?.startSpeak(it)
            } else {
                binding.ivListen.visibility = View.GONE
            }
        }
        // The lambda's result decides whether the press is consumed; true from isBack stops the
        // default finish.
        addOnBackPressed(this) {
            isBack()
        }
    }

    /**
     * Speech and media never play together: speech starting pauses both the video and the audio
     * player.
     */
    override fun onSpeakPlaying() {
        binding.videoPlayer.currentPlayer.onVideoPause()
        binding.audioPlayer.currentPlayer.onVideoPause()
    }

    /**
     * No action when speech pauses; the players are not resumed automatically.
     */
    override fun onSpeakPaused() {
    }

    override fun onSpeakPrepared() {
    }

    /**
     * The model and URL are stored first, because the player builders read mCurNewsModel and
     * loadUrl reads mContentUrl later in this method.
     */
    private fun viewNewsDetail(model: NewsDetailModel) {
        /**
         * 显示详情内容
         */

        binding.tvAllComment.setTypeface(binding.tvAllComment.typeface, Typeface.BOLD) // 全部评论加粗
        mCurNewsModel = model
        mContentUrl = model.contentUrl()
        // Starts the fetch of the text to read aloud; the result arrives through contentLiveData.
        viewModel.getContent(model.title)
        binding.tvTitle.text = model.title

        setupMediaLayout(model)

        // Set here rather than in onCreate, so scroll effects only run once a model exists to
        // decide between the plain article and media paths.
        binding.scrollerLayout.setOnVerticalScrollChangeListener(this)

        /**
         * 图集策划信息
         */
        binding.llEditorContainer.removeAllViews()
        // Keeps only credits where both the job name and the members are non-blank; for three kept
        // credits, the first two get 8dp bottom padding and the last gets none.
        model.jobObject?.filter {
            it.jobName.isNullOrBlank().not() && it.members.isNullOrBlank().not()
        }?.let { editors ->
            editors.forEachIndexed { index, editor ->
                binding.llEditorContainer.addView(TextView(this).apply {
                    setTextColor(ContextCompat.getColor(this@NewsDetailActivity, R.color.app_main_text_color_40))
                    if (index != editors.size - 1) {
                        setPadding(0, 0, 0, dp2px(8F).toInt())
                    }
                    text = "${editor.jobName}: ${editor.members}"
                    textSize = 11f
                })
            }
        }

        // The players are set up before the body loads, so top video or audio can start while the
        // page is still loading.
        initVideoPlayer(model)//视频
        initAudioPlayer(model)//音频
        changeFont() // 更多 字体切换
        initInteractModule(model) // 下方点赞、评论、分享item
        // Must run after mContentUrl is set above; with a null URL the WebView is configured but
        // loads nothing.
        loadUrl() // 加载H5
        initCommentList(model)//评论列表部分

        (if (model.isMediaGroup) Configuration.instance.getDisclaimer() else (model.copyrightNotice?: Configuration.instance.getCopyrightNotice()))?.let {
            if (it.isNotEmpty()) {
                binding.tvResponsibility.text = it
                binding.tvResponsibility.visibility = View.VISIBLE
                binding.responsibilitySpace.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 附件下载
     * 查看当前目录下文件是否存在
     * @param detailModel 详情数据bean
     */
    private fun viewAttachment(detailModel: NewsDetailModel) {
        // The whole section is skipped when the list is null or empty, so no download service is
        // bound for items without files.
        detailModel.attachmentObject?.takeIf { it.isNotEmpty() }?.let { files ->
            fileList = files
            downloadFile = DownloadFile().bindService(this)
            // Existence is only checked with storage permission; without it, every file keeps the
            // status it arrived with, even if it is already on disk.
            if (isGrantedPermission("storage")) {
                files.forEach { file ->
                    if (FileUtils.isFileExists(DocumentsFileDir.getDir() + "/" + file.downLoadFileName)) {
                        file.loadingStatus = LoadingStatus.COMPLETE
                    }
                }
            }
            binding.llAttachmentContainer.apply {
                removeAllViews()
                // Layout order for three files: heading, row, hairline, row, hairline, row, then a
                // 4dp spacer closing the section.
                addView(TextView(this@NewsDetailActivity).apply {
                    setPadding(dp2px(16F).toInt(), dp2px(18F).toInt(), 0, 0)
                    setTextColor(R.color.app_main_text_color_90.toColorInt())
                    textSize = 18f
                    text = R.string.news_str_attachment.toText()
                })
                files.forEachIndexed { index, file ->
                    val attachView = layoutInflater(R.layout.news_item_attachment)
                    val itemBinding = NewsItemAttachmentBinding.bind(attachView)
                    itemBinding.tvAttName.text = file.name
                    // Each status maps to exactly one visible icon: the finished mark, the
                    // progress bar, or the download button for any other status.
                    when (file.loadingStatus) {
                        LoadingStatus.COMPLETE -> {
                            itemBinding.ivDownload.visibility = View.GONE
                            itemBinding.pbLoading.visibility = View.GONE
                            itemBinding.ivDownloadFinish.visibility = View.VISIBLE
                        }
                        LoadingStatus.LOADING -> {
                            itemBinding.ivDownload.visibility = View.GONE
                            itemBinding.pbLoading.visibility = View.VISIBLE
                            itemBinding.ivDownloadFinish.visibility = View.GONE
                        }
                        else -> {
                            itemBinding.ivDownload.visibility = View.VISIBLE
                            itemBinding.pbLoading.visibility = View.GONE
                            itemBinding.ivDownloadFinish.visibility = View.GONE
                        }
                    }
                    // Each row gets its own handler built from its own binding and file, so a
                    // click only affects that row.
                    itemBinding.ivDownload.throttleClick(attachmentDownloadClick(itemBinding, this@NewsDetailActivity, file))

                    addView(attachView)
                    // No hairline after the last row; the closing spacer separates it instead.
                    if (index < files.size - 1) { // 最后一个不需要显示
                        addView(View(this@NewsDetailActivity).apply {
                            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(0.5F).toInt())
                            setPadding(dp2px(16F).toInt(), 0, dp2px(16F).toInt(), 0)
                            background = R.color.lineColor.toColorDrawable()
                        })
                    }
                }
                addView(View(this@NewsDetailActivity).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(4F).toInt())
                    background = R.color.spaceColor.toColorDrawable()
                })
            }
        }
    }

    private fun viewRelatedNews() {
        /**
         * 相关推荐
         */
        binding.recyclerViewRelated.adapter = mRelevantNewsAdapter
        // The title, list and spacer appear together only for a non-null, non-empty list; the
        // scroller is re-measured after the list changes height.
        viewModel.relatedLiveData.observe(this) {
            binding.tvRelatedTitle.setTypeface(binding.tvRelatedTitle.typeface, Typeface.BOLD)
            binding.tvRelatedTitle.visibility = if (it.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            binding.recyclerViewRelated.visibility = if (it.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            binding.relatedSpace.visibility = if (it.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            mRelevantNewsAdapter.setList(it)
            binding.scrollerLayout.checkLayoutChange()
        }
        mRelevantNewsAdapter.setOnItemClickListener { _, _, position ->
            mRelevantNewsAdapter.getItemOrNull(position)?.let {
                // A related item opens as a news detail with its own id, URL, title and batch
                // code.
                startDetails(
                    context = this,
                    jumpType = "2",
                    jumpContentType = JumpContentType.Details.NEWS,
                    jumpId = it.id,
                    jumpUrl = it.url,
                    jumpTitle = it.title,
                    batchCode = it.batchCode
                )
            }
        }
    }

    private fun changeFont() {
        /**
         * 字体切换
         */
        binding.ivMore.throttleClick {
            // The dialog gets a callback built for this activity, so the font choice can be
            // applied to this page.
            ChangeFontDialog.show(this@NewsDetailActivity, changeFontCallback(this@NewsDetailActivity))
        }
    }

    private fun setupMediaLayout(model: NewsDetailModel) {
        /**
         * 显示 媒体体 数据
         */
        binding.mediaRoot.visibility = if (model.isMediaGroup) View.VISIBLE else View.GONE
        binding.mediaTopRoot.visibility = if (model.isMediaGroup) View.VISIBLE else View.GONE
        binding.newsTagRoot.visibility = if (model.isMediaGroup.not()) View.VISIBLE else View.GONE
        binding.tvTopTitle.visibility = if (model.isMediaGroup.not()) View.VISIBLE else View.GONE
        if (model.isMediaGroup) {
            binding.reFocus.ivHead.loadImage(model.groupImageUrl, R.mipmap.pic_login_avatar_def, R.mipmap.pic_login_avatar_def)
            binding.mediaAvatar.loadImage(model.groupImageUrl, R.mipmap.pic_login_avatar_def, R.mipmap.pic_login_avatar_def)
            binding.reFocus.tvName.text = model.groupName
            binding.reFocus.tvName.setTypeface(binding.reFocus.tvName.typeface, Typeface.BOLD)
            binding.reFocus.tvTimeGroup.text = model.publishTime
            binding.mediaName.text = model.groupName // 头部media
            setupFollowButton(model) // 关注按钮 bottom
            // All four views open the same media group page.
            throttleClick(binding.reFocus.ivHead, binding.reFocus.llName, binding.mediaAvatar, binding.mediaName) {
                startDetails(
                    context = this@NewsDetailActivity,
                    jumpType = "2",
                    jumpContentType = JumpContentType.Details.MEDIA,
                    jumpId = model.groupId,
                    jumpTitle = model.groupName,
                    batchCode = model.batchCode
                )
            }
        } else {
            binding.tvTag.text = model.author
            binding.tvTime.text = model.publishTime
            binding.tvTopTitle.text = model.title
        }
    }

    private fun setupFollowButton(model: NewsDetailModel) {
        // Without a group id, no follow controls are wired.
        model.groupId?.let { groupId ->
            FollowHelper(binding.reFocus.tvFocus, model.groupIsFans).withId(groupId)
                .observeStatusChange(this) { model.groupIsFans = it }
                .build {
                    binding.mediaFollow.setFollowState(it)
                    model.groupIsFans = it
                }
            FollowHelper(binding.mediaFollow, model.groupIsFans).withId(groupId)
                .observeStatusChange(this) { model.groupIsFans = it }
                .build { // media 关注
                    binding.reFocus.tvFocus.setFollowState(it)
                    model.groupIsFans = it
                }
        }
    }

    override fun onScrollChange(v: View?, scrollY: Int, oldScrollY: Int, scrollState: Int) {
        /**
         * 滑动时 标题栏字体图标颜色、bg透明等 变化
         */
        val clampedScrollY = if (scrollY < 0) 0 else scrollY
        // The fraction runs from 0 at the top to 1 once the scroll reaches the status-plus-title
        // bar height. Example with an 80px bar: scrollY 40 gives 40/80 = 0.5, scrollY 200 is
        // capped to 80 and gives 1, and a negative overscroll counts as 0.
        val scrollFraction = (if (clampedScrollY > getStatusTitleBarHeight(this)) getStatusTitleBarHeight(this).toInt() else clampedScrollY) / getStatusTitleBarHeight(this)
        // No top video and no top audio means a plain article: the top title and media header fade
        // in with the fraction, and the return skips all title-bar tinting below.
        if (mCurNewsModel?.topVideoUrl.isNullOrEmpty() && mCurNewsModel?.topAudioUrl.isNullOrEmpty()) {
            // 图文
            binding.tvTopTitle.alpha = scrollFraction
            binding.mediaTopRoot.alpha = scrollFraction
            return
        }

        // 视频、音频
        /**
         * 返回图标随滚动由黑色渐变为白色
         */
        binding.ivBack.setImageDrawable(
            argbEvaluator.obtainTintDrawable(
                R.mipmap.icon_com_return_back_24.toDrawableNotNull(),
                scrollFraction, Color.BLACK, Color.WHITE
            )
        )

        // Touched only when the reading engine is on, so a listen icon hidden in onCreate stays
        // hidden.
        if (SpeakUtils.isIFlytekEnable()) {
            // Hidden as soon as any scroll happens; INVISIBLE keeps its space, so the title bar
            // layout does not shift.
            binding.ivListen.visibility = if (scrollFraction > 0F) View.INVISIBLE else View.VISIBLE
        }
        binding.ivMore.visibility = if (scrollFraction > 0F) View.INVISIBLE else View.VISIBLE
        // The bar goes from white at the top to fully transparent at fraction 1, the reverse of
        // the plain article path.
        binding.titleBar.setBackgroundColor(argbEvaluator.evaluate(scrollFraction, Color.WHITE, Color.TRANSPARENT) as Int)

        // With top media, the top title and media header stay invisible whatever the scroll
        // position.
        binding.tvTopTitle.alpha = 0f
        binding.mediaTopRoot.alpha = 0f
    }

    private fun initCommentList(model: NewsDetailModel) {
        /**
         * 评论列表
         */
        mCommentManager.bindView(binding.commentRecyclerView, model.id, model.isComment, mContentType, 1, model.isCanLike)
        mCommentManager.setOnBindCommentListener(object : CommentManager.OnBindCommentListener {
            override fun onCommentError(e: Throwable) {
                binding.stateLayoutDiscuss.showError()
            }

            // Finishing a comment refresh stops the page spinners through the view model and
            // re-measures the scroller for the new list height.
            override fun onCommentFinishRefresh() {
                viewModel.showRefreshComplete()
                binding.scrollerLayout.checkLayoutChange()
            }

            override fun onCommentEmpty() {
                binding.stateLayoutDiscuss.showEmpty()
            }

            override fun onCommentContentView() {
                binding.stateLayoutDiscuss.showContent()
            }

        })
        // Retrying on the discussion area reloads only comments; it starts in its loading state
        // until the manager reports a result.
        binding.stateLayoutDiscuss.onRefresh {
            mCommentManager.refresh()
        }.showLoading()
    }

    private fun initInteractModule(model: NewsDetailModel) {
        /**
         * 下方点赞、评论、分享模块
         */
        val shareModel = ShareModel(
            model.shareUrl, model.shareTitle, model.shareImageUrl, model.shareDescription
        )
        val bottomToolViewHelper = BottomToolViewHelper(this).apply {
            setContent(
                mContentId, model.title,
                mContentType, model.isComment,
                model.isCanLike, shareModel
            )
        }
        lifecycleScope.launch {
            bottomToolViewHelper.apply {
                // Only the first click slot, comment, gets a handler; the other three are null.
                // Logged-out users are sent to log in, and the flag lets the login observer open
                // the input afterwards.
                setOnViewClick(
                    {
                        if (isLogin) {
                            mCommentManager.comment()
                        } else {
                            loginFirst()
                            isClickedToComment = true
                        }
                    }, null, null, null
                )
                observeData(this@NewsDetailActivity)

            }
        }
    }

    private fun loadUrl() {
        /**
         * WebView加载H5
         */
        initWebView()
        // The WebView is always configured, but nothing loads when the detail has no URL.
        mContentUrl?.let {
            binding.webView.loadUrl(it)
        }
    }

    internal fun changeWebSize() {
        /**
         * 字体大小切换
         */
        with(binding.webView.settings) {
            // Re-applies the stored font size; the scroller is re-measured 30ms later so the
            // WebView can lay out its new text height first.
            TbsManager.applyFontSizeSettings(this, MMKVTenantOwner.fontSize)
        }
        binding.scrollerLayout.postDelayed({
            binding.scrollerLayout.checkLayoutChange()
        }, 30)
    }

    /**
     * 初始化webview
     */
    private fun initWebView() {
        // 设置正文margin
        binding.webView.updateLayoutParams<ConsecutiveScrollerLayout.LayoutParams> {
            this.leftMargin = dp2px(16F).toInt()
            this.rightMargin = dp2px(16F).toInt()
            this.isConsecutive = true
            this.align = ConsecutiveScrollerLayout.LayoutParams.Align.CENTER
        }
        binding.webView.setLifecycleOwner(this)
        val webSettings = TbsManager.applySettings(binding.webView)
        TbsManager.applyFontSizeSettings(webSettings, MMKVTenantOwner.fontSize)
        mWebViewClient = NewsWebViewClient(binding.webView)
        binding.webView.setBaseWebViewClient(mWebViewClient)
        // Registered as a lifecycle observer, so the chrome client receives this activity's
        // lifecycle events.
        mWebChromeClient = NewsWebChromeClient(this, binding.webView).also {
            lifecycle.addObserver(it)
        }
        // Each progress change re-measures the scroller, so the body's growing height is picked up
        // while it loads.
        mWebChromeClient?.setProgressChanged {
            binding.scrollerLayout.checkLayoutChange()
        }
        binding.webView.setBaseWebChromeClient(mWebChromeClient)
        binding.webView.addJsApi(
            ViewerJsApi(
                this,
                binding.placeholderImage
            ).apply {
                // Opening an image preview from the page pauses both players.
                setOnImagePreviewCallback {
                    binding.videoPlayer.currentPlayer.onVideoPause()
                    binding.audioPlayer.currentPlayer.onVideoPause()
                } // 图集模式 预览时，暂停音视频播放
            }
        )
        // Adds a fixed marker string to the user agent, so pages loaded here can tell this client
        // apart.
        TbsManager.addUserAgentString(binding.webView, "sctv_district_2.0")
    }

    private fun isBack(): Boolean {
        // Order matters: full-screen web video is exited first, so back never asks about downloads
        // while video is full-screen.
        if (mWebChromeClient?.customView != null) { // 视频播放全屏时，退出全屏
            mWebChromeClient?.onHideCustomView()
            return true
        }
        // With any attachment still loading, the press is consumed and a confirm dialog is shown;
        // leaving happens only on confirm.
        if (fileList?.any { it.loadingStatus == LoadingStatus.LOADING } == true) {
            DialogManager.showMessageDialog(
                this,
                R.string.news_file_is_loading_exit.toText(),
                onConfirm = {
                    finish()
                }
            )
            return true
        }
        // False hands the press back to the default handling.
        return false
    }

    /**
     * Gives the base class the top video player, so its full-screen and callback handling works on
     * this view.
     */
    override fun getGSYVideoPlayer(): HeadVideoPlayer {
        return binding.videoPlayer
    }

    /**
     * Built from the current model: cover, URL turned into an absolute path, title, and play tag
     * set to the model's id, replacing the tag set from mContentId.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideo.initCommonsVideoPlayerWithBuilder(
            this,
            mCurNewsModel?.topCover,
            2
        ) {
            setUrl(PathUtils.absolutePath(mCurNewsModel?.topVideoUrl))
            setVideoTitle(mCurNewsModel?.title)
            setPlayTag(mCurNewsModel?.id)
        }
    }

    /**
     * Same setup as the video builder but with the top audio URL; it is built straight onto the
     * audio player in initAudioPlayer.
     */
    private fun getGSYAudioOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideo.initCommonsVideoPlayerWithBuilder(
            this,
            mCurNewsModel?.topCover,
            2
        ) {
            setUrl(PathUtils.absolutePath(mCurNewsModel?.topAudioUrl))
            setVideoTitle(mCurNewsModel?.title)
            setPlayTag(mCurNewsModel?.id)
        }
    }

    private fun initVideoPlayer(model: NewsDetailModel) {
        binding.videoPlayer.visibility =
            if (model.topVideoUrl.isNullOrEmpty().not()) View.VISIBLE else View.GONE
        // With a top video, playback starts right away; the full-screen share uses the model's
        // share fields, and a null id is sent as an empty string.
        if (model.topVideoUrl.isNullOrEmpty().not()) {
            initVideoBuilderMode()
            binding.videoPlayer.startPlayLogic()
            binding.videoPlayer.setShareCallback {
                shareTiktok(this, model.id.orEmpty(), mContentType,
                    ShareModel(
                        model.shareUrl,
                        model.shareTitle,
                        model.shareImageUrl,
                        model.shareDescription,
                    )
                ) // 抖音分享
            } // 全屏分享
        }
    }

    private fun initAudioPlayer(model: NewsDetailModel) {
        binding.audioPlayer.visibility =
            if (model.topAudioUrl.isNullOrEmpty().not()) View.VISIBLE else View.GONE
        if (model.topAudioUrl.isNullOrEmpty().not()) {
            // The activity is registered as both the callback and the media listener, so the audio
            // player's prepare and resume events also reach the overrides below and pause speech.
            getGSYAudioOptionBuilder().build(binding.audioPlayer)
            binding.audioPlayer.setMute(false)
            binding.audioPlayer.setVideoAllCallBack(this)
            binding.audioPlayer.setMediaPlayerListener(this)
            binding.audioPlayer.startPlayLogic()
        }
    }

    override fun onPrepared() {
        super.onPrepared()
        // Statistics always report the video player's duration, along with the current model's id
        // and title.
        StatisticsHelper.startVideo(mCurNewsModel?.id, mCurNewsModel?.title, binding.videoPlayer.duration)
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        StatisticsHelper.stopVideoAutoCompletion(mCurNewsModel?.id, mCurNewsModel?.title, binding.videoPlayer.duration)
    }

    override fun onCompletion() {
        super.onCompletion()
        // Completion also reports the position reached, unlike auto-completion.
        StatisticsHelper.stopVideoCompletion(mCurNewsModel?.id, mCurNewsModel?.title, binding.videoPlayer.duration, mCurrentPositionWhenPlaying)
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        // Preparing, resuming or going full-screen on a player, and pausing the activity, each
        // pause speech.
        mSpeakStatusHelper?.pauseSpeak()
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
        super.onClickResume(url, *objects)
        mSpeakStatusHelper?.pauseSpeak()
    }

    override fun clickForFullScreen() {
        super.clickForFullScreen()
        mSpeakStatusHelper?.pauseSpeak()
    }

    override fun onPause() {
        super.onPause()
        mSpeakStatusHelper?.pauseSpeak()
    }

    override fun isAutoBackgroundPlay(): Boolean {
        // Background playback follows the global player setting rather than anything on this item.
        return GSYVideo.isAutoBackgroundPlay
    }

    override fun onCustomPlayerPause() {
        // Keeps the audio player in step with the base class's custom pause and resume.
        super.onCustomPlayerPause()
        binding.audioPlayer.currentPlayer.onVideoPause()
    }

    override fun onCustomPlayerResume() {
        super.onCustomPlayerResume()
        binding.audioPlayer.currentPlayer.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The audio player is released only when it is in a playing state; the comment manager is
        // released, and the download service unbound if one was bound.
        if (binding.audioPlayer.currentPlayer.isInPlayingState) {
            binding.audioPlayer.currentPlayer.release()
        }
        mCommentManager.release()
        downloadFile?.unBindService()
    }

}
