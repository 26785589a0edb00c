/*
 * Binds report-type search results (view type 5) into the shared headline search row and opens
 * their details on tap. convert fills in the author, time and status. It then builds a spanned
 * body: an optional clickable "#label#" tag, followed by the content passed through KeywordUtil
 * with the search keyword. Finally it shows exactly one of the video player, the nine-grid image
 * view, or neither. The keyword and the Lifecycle come from the constructor and are shared by
 * every row this provider binds, and the Lifecycle is handed to each row's video helper.
 */
package com.welmenia.media.news.ui.adapter.search.provider

import android.graphics.Typeface
import android.view.View
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.singleImageSizeCompat
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.news.model.SearchAllModel
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.JUMP_TITLE
import com.welmenia.media.style.common.JUMP_TYPE
import com.welmenia.media.style.common.KEY_LABEL_ID
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.ItemHeadlinesSearchBinding
import com.welmenia.media.style.extensions.handleStatusColor
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/**
 * In a multi-type adapter, itemViewType 5 is what sends report items to this provider, so it must
 * stay distinct from the other providers' types such as 15 and 20.
 */
class ReportProvider(
    private val keyword: String,
    private val lifecycle:Lifecycle,
    override val itemViewType: Int = 5,
    override val layoutId: Int = R.layout.item_headlines_search
) : BaseItemProvider<SearchAllModel.SearchItem>() {

    override fun convert(helper: BaseViewHolder, item: SearchAllModel.SearchItem) {
        // bind only looks up views inside the recycled item view, so each view touched below keeps
        // whatever state an earlier row left unless it is set again here.
        val binding = ItemHeadlinesSearchBinding.bind(helper.itemView)
        binding.ivHead.loadImage(item.userHeaderImage,
            R.mipmap.pic_login_avatar_def,
            R.mipmap.pic_login_avatar_def
        )
        binding.tvName.text = item.userName
        // Passing the current typeface keeps its family and only adds bold.
        binding.tvName.setTypeface(binding.tvName.typeface, Typeface.BOLD)
        // A null createTime sets null text, which TextView shows as empty.
        binding.tvTime.text = item.createTime?.formatTime()
        binding.tvTime.setTypeface(binding.tvTime.typeface, Typeface.BOLD)
        binding.tvStatus.handleStatusColor(false, item.showStatus, item.groupName)
        val builder = SpanUtils()
        // The tag is added only for a non-empty label, so label "Flood" yields "#Flood#" directly
        // before the content. Only that segment carries the click span, because SpanUtils applies
        // setClickSpan to the last appended piece.
        if (!item.label.isNullOrEmpty()) {
            builder.append("#${item.label}#")
                .setClickSpan(SkinTheme.colorPrimary(), false) {
                    startPlatformLabel {
                        withString(JUMP_TITLE, item.label)
                        // The label request carries jump type 2, the label text as title and the
                        // labelId.
                        withInt(JUMP_TYPE, 2)
                        withString(KEY_LABEL_ID, item.labelId)
                    }
                }
        }
        builder.append(
            KeywordUtil.getColorString(item.content, keyword, SkinTheme.colorPrimary())
        )
        // create() finishes the builder; the result is set on tvContent after bind(item), and the
        // two span helpers run last on the text now in the view.
        val spanBuilder = builder.create()
        with(binding.tvContent) {
            bind(item)
            setContent(spanBuilder)
            spannableViewColor()
            spannableViewClicked()
        }
        //处理视频
        if (!item.videoUrl.isNullOrEmpty()) {
            // Video takes precedence over images, so when videoUrl is set the grid is hidden even
            // if accessoryList has entries. Every branch sets both views' visibility so a recycled
            // row never keeps media from a previous item.
            with(binding.videoPlayer) {
                visibility = View.VISIBLE
                binding.nineGridView.visibility = View.GONE
                //处理视频裁剪
                if (item.horizontalOrVertical == 1) {
                    // horizontalOrVertical equal to 1 picks the horizontal size, and any other
                    // value picks the vertical one; the image grid below uses the same rule.
                    layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
                } else {
                    layoutParamsCompat(LazyInitializer.viewSizeVertical)
                }
                //设置圆角
                setRadius(4f.dp2px())
                // A helper keyed by item.id is bound to the Lifecycle passed into the provider.
                ItemVideoLifecycleHelper(item.id, this).bindLifecycle(lifecycle)
            }
            // The play tag (item id) here and the play position (the row's current layout
            // position) set below together identify this row's player.
            binding.videoPlayer.setPlayTag(item.id)
            //设置播放参数
            GSYVideo.initEmptyVideoPlayerWithBuilder(
                context,
                item.shotImageUrl,
                item.horizontalOrVertical
            ) {
                setUrl(item.videoUrl)
                setPlayPosition(helper.layoutPosition)
            }.build(binding.videoPlayer)
            //预览视频
            context.getActivity()?.let {
                // The preview is attached only when an Activity can be resolved from the context;
                // otherwise this step is skipped.
                binding.videoPlayer.previewVideo(it, item.shotImageUrl, item.videoUrl)
            }
        } else if (!item.accessoryList.isNullOrEmpty()) {
            binding.nineGridView.visibility = View.VISIBLE
            binding.videoPlayer.visibility = View.GONE
            // A new NineGridImageAdapter is built on every bind from accessoryUrls, while the
            // preview set up at the end receives accessoryList.
            binding.nineGridView.adapter = NineGridImageAdapter(context, item.accessoryUrls)
            if (item.horizontalOrVertical == 1) {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
            }
            binding.nineGridView.previewModel(context.getActivity(), item.accessoryList)
        } else {
            // With neither a video URL nor attachments, both media views are hidden and the row
            // shows text only.
            binding.nineGridView.visibility = View.GONE
            binding.videoPlayer.visibility = View.GONE
        }
    }

    /**
     * Any tap on the row opens details with fixed type "2" and content type Details.REPORT, using the
     * content text as the title.
     */
    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: SearchAllModel.SearchItem,
        position: Int
    ) {
        startDetails(
            context, "2", JumpContentType.Details.REPORT, data.id, jumpTitle = data.content,
            batchCode = data.batchCode
        )
    }
}
