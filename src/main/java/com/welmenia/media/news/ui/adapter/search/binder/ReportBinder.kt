/*
 * Binds one Revelation search result into the headlines search layout. The layout shows the author
 * header, a clickable label followed by keyword-colored content, and then a video player, an image
 * grid or neither. The content text is built with SpanUtils: an optional "#label#" span that opens
 * the platform label page, followed by the content passed through KeywordUtil.getColorString with
 * the keyword. A non-empty video URL takes priority over the attachment list when choosing the
 * media block. Tapping the row and tapping expand or collapse both open the same report detail
 * page. Each bound video's ItemVideoLifecycleHelper attaches to the lifecycle given to the
 * constructor.
 */
package com.welmenia.media.news.ui.adapter.search.binder

import android.graphics.Typeface
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.singleImageSizeCompat
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.news.model.Revelation
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.JUMP_TITLE
import com.welmenia.media.style.common.JUMP_TYPE
import com.welmenia.media.style.common.KEY_LABEL_ID
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.ItemHeadlinesSearchBinding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.handleStatusColor
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil
import androidx.lifecycle.Lifecycle

/**
 * 爆料列表item
 */
class ReportBinder(private val keyword: String, private val lifecycle: Lifecycle) :
    QuickItemBinder<Revelation>() {
    override fun getLayoutId(): Int = R.layout.item_headlines_search

    override fun convert(holder: BaseViewHolder, data: Revelation) {
        ItemHeadlinesSearchBinding.bind(holder.itemView).let { binding ->
            binding.ivHead.loadImage(
                data.userHeaderImage, R.mipmap.pic_login_avatar_def,
                R.mipmap.pic_login_avatar_def
            )
            binding.tvName.run {
                text = data.userName
                setTypeface(typeface, Typeface.BOLD)
            }
            binding.tvTime.run {
                text = data.createTime?.formatTime()
                setTypeface(typeface, Typeface.BOLD)
            }
            // An empty or null location falls back to the attr value prefixed with "IP ", so attr
            // "X" shows "IP X". If attr is also null, the text becomes null.
            binding.tvLocation.text =
                if (data.location.isNullOrEmpty()) data.attr?.let { "IP $it" } else data.location
            binding.tvStatus.handleStatusColor(false, data.showStatus, data.groupName)
            // The label span, if any, is appended before the content, so both end up in one text
            // in that order.
            val span = SpanUtils()
            //标签不为空
            if (!data.label.isNullOrEmpty()) {
                span.append("#${data.label}#")
                // The label click opens the platform label page with JUMP_TYPE fixed at 2, along
                // with the label's title and id.
                span.setClickSpan(SkinTheme.colorPrimary(), false) {
                    startPlatformLabel {
                        withString(JUMP_TITLE, data.label)
                        withInt(JUMP_TYPE, 2)
                        withString(KEY_LABEL_ID, data.labelId)
                    }
                }
            }
            span.append(KeywordUtil.getColorString(data.content, keyword, SkinTheme.colorPrimary()))
            val builder = span.create()
            //文字需要自己设置
            binding.tvContent.run {
                bind(data)
                setContent(builder)
                spannableViewColor()
                spannableViewClicked()
                setExpandString(toText(R.string.all_content))
                setExpandOrContractClickListener({
                    // Expanding or collapsing the text opens the same detail page as tapping the
                    // row, with the fixed types "2" and Details.REPORT.
                    startDetails(
                        this@ReportBinder.context, "2", JumpContentType.Details.REPORT, data.id,
                        jumpTitle = data.content, batchCode = data.batchCode
                    )
                }, false)
            }
            when {
                //视频
                !data.videoUrl.isNullOrEmpty() -> {
                    binding.videoPlayer.isVisible = true
                    binding.nineGridView.isGone = true
                    // A horizontalOrVertical of 1 selects the horizontal size, and any other value
                    // selects the vertical size.
                    if (data.horizontalOrVertical == 1) {
                        binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
                    } else {
                        binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
                    }
                    binding.videoPlayer.setRadius(dp2px(4f))
                    // A new helper is created on every bind, keyed by the row id and tied to the
                    // lifecycle from the constructor.
                    ItemVideoLifecycleHelper(data.id, binding.videoPlayer).bindLifecycle(lifecycle)
                    binding.videoPlayer.setPlayTag(data.id)

                    GSYVideo.initEmptyVideoPlayerWithBuilder(
                        context,
                        data.shotImageUrl,
                        data.horizontalOrVertical
                    ) {
                        setUrl(data.videoUrl)
                        // The play position is the holder's layout position at bind time, so it
                        // matches the row's current place in the list.
                        setPlayPosition(holder.layoutPosition)
                    }.build(binding.videoPlayer)
                    //预览视频
                    context.getActivity()?.apply {
                        binding.videoPlayer.previewVideo(
                            this,
                            data.shotImageUrl,
                            data.videoUrl
                        )
                    }
                }
                //图片
                !data.accessoryList.isNullOrEmpty() -> {
                    // This branch is reached only when there is no video URL, so a row with both a
                    // video and images shows just the video.
                    binding.nineGridView.isVisible = true
                    binding.videoPlayer.isGone = true
                    binding.nineGridView.setAdapter(
                        NineGridImageAdapter(
                            context,
                            data.accessoryUrls
                        )
                    )
                    if (data.horizontalOrVertical == 1) {
                        binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
                    } else {
                        binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
                    }
                    //预览图片
                    binding.nineGridView.previewModel(context.getActivity(), data.accessoryList)
                }
                else -> {
                    //无视频无图片
                    binding.nineGridView.isGone = true
                    // Both media views are hidden so that a recycled row does not keep the
                    // previous row's video or images.
                    binding.videoPlayer.isGone = true
                }
            }
        }
    }

    override fun onClick(holder: BaseViewHolder, view: View, data: Revelation, position: Int) {
        // Uses the same fixed jump type "2" and REPORT content type as the expand listener, with
        // the content as the title.
        startDetails(
            context, "2", JumpContentType.Details.REPORT, data.id, jumpTitle = data.content,
            batchCode = data.batchCode
        )
    }
}
