/*
 * Binds search results of view type 4 into the headlines search item layout: avatar, bold name and
 * time, and a body built with SpanUtils from an optional clickable label, an optional bold
 * bracketed title and the content, with the search keyword passed for colouring. It then shows the
 * location and status row and picks one media area: a video player when a video URL exists,
 * otherwise a nine-grid of attachments, otherwise neither. Taps on the video player are routed to
 * onClick, which opens the details screen.
 */
package com.welmenia.media.news.ui.adapter.search.provider

import android.graphics.Typeface
import android.view.View
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.singleImageSizeCompat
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

/**
 * keyword is passed to the colouring helper for the title and content, lifecycle is handed to each
 * video player's lifecycle helper, and itemViewType 4 is the value that selects this provider
 * among the other search providers.
 */
class ApplyProvider(
    private val keyword: String,
    private val lifecycle: Lifecycle,
    override val itemViewType: Int = 4,
    override val layoutId: Int = R.layout.item_headlines_search
) : BaseItemProvider<SearchAllModel.SearchItem>() {


    override fun convert(helper: BaseViewHolder, item: SearchAllModel.SearchItem) {

        // The binding is rebuilt from the recycled itemView on every bind, so every view below
        // must be set in each branch or it keeps the previous item's state.
        val binding = ItemHeadlinesSearchBinding.bind(helper.itemView)

        binding.ivHead.loadImage(
            item.userHeaderImage,
            R.mipmap.pic_login_avatar_def,
            R.mipmap.pic_login_avatar_def
        )

        binding.tvName.text = item.userName
        // Passing the current typeface keeps its font family and only adds the bold style.
        binding.tvName.setTypeface(binding.tvName.typeface, Typeface.BOLD)

        binding.tvTime.text = item.createTime?.formatTime()
        binding.tvTime.setTypeface(binding.tvTime.typeface, Typeface.BOLD)

        val utils = SpanUtils()
        // SpanUtils setters apply to the segment appended just before them, so the click span
        // covers only the label: a label "news" becomes "#news#" in the primary colour and opens
        // the label page with type 1 and its id. A null or empty label adds nothing.
        if (item.label.isNullOrEmpty().not()) {
            utils.append("#${item.label}#")
            utils.setClickSpan(SkinTheme.colorPrimary(), false) {
                startPlatformLabel {
                    withString(JUMP_TITLE, item.label)
                    withInt(JUMP_TYPE, 1)
                    withString(KEY_LABEL_ID, item.labelId)
                }
            }
        }

        // Each of the three segments needs its own setBold because a setter only affects the last
        // appended piece, so "【", the coloured title and "】" are all bold.
        if (item.title.isNullOrEmpty().not()) {
            utils.append("【")
            utils.setBold()
            utils.append(KeywordUtil.getColorString(item.title, keyword,SkinTheme.colorPrimary()))
            utils.setBold()
            utils.append("】")
            utils.setBold()
        }

        // The content is always appended, so the body is at least the content even when label and
        // title are both absent.
        utils.append(KeywordUtil.getColorString(item.content, keyword,SkinTheme.colorPrimary()))
        val content = utils.create()

        binding.tvContent.bind(item)
        binding.tvContent.setContent(content)
        binding.tvContent.spannableViewColor()
        binding.tvContent.spannableViewClicked()


        // The row appears if either location or handleStatus is non-empty, while the location part
        // inside it is toggled on location alone.
        binding.rootApply.visibility = if (item.location.isNullOrEmpty().not() || item.handleStatus.isNullOrEmpty().not()) View.VISIBLE else View.GONE
        binding.rootLocation.visibility = if (item.location.isNullOrEmpty().not()) View.VISIBLE else View.GONE
        binding.tvLocation.text = item.location

        binding.tvStatus.handleStatusColor(true, item.showStatus, item.groupName)


        // Each branch sets both media views explicitly so a recycled holder never shows a stale
        // player or grid.
        if (item.videoUrl.isNullOrEmpty().not()) {

            binding.videoPlayer.visibility = View.VISIBLE
            binding.nineGridView.visibility = View.GONE
            // Only a value of exactly 1 picks the horizontal size; any other value, including
            // null, falls through to the vertical size.
            if (item.horizontalOrVertical == 1) {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }
            binding.videoPlayer.setRadius(4f.dp2px())
            // The helper and the playTag both use item.id, tying this player to the item and to
            // the lifecycle given to the provider.
            ItemVideoLifecycleHelper(item.id, binding.videoPlayer).bindLifecycle(lifecycle)
            binding.videoPlayer.playTag = item.id
            GSYVideo.initEmptyVideoPlayerWithBuilder(
                context, item.shotImageUrl, item.horizontalOrVertical
            ) {
                binding.videoPlayer.setOnClickListener { onClick(helper, helper.itemView, item, helper.layoutPosition) }
            }.build(binding.videoPlayer)

            // The preview is only wired when the context resolves to an activity; a null result
            // skips it silently.
            context.getActivity()?.let {
                binding.videoPlayer.previewVideo(it, item.shotImageUrl, item.videoUrl)
            }

        } else if (item.accessoryList.isNullOrEmpty().not()) {

            binding.nineGridView.visibility = View.VISIBLE
            binding.videoPlayer.visibility = View.GONE

            binding.nineGridView.setAdapter(NineGridImageAdapter(context, item.accessoryUrls))
            if (item.horizontalOrVertical == 1) {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
            }

            // Unlike the video branch, the activity is passed as is, even when it resolves to
            // null.
            binding.nineGridView.previewModel(context.getActivity(), item.accessoryList)

        } else {

            binding.nineGridView.visibility = View.GONE
            binding.videoPlayer.visibility = View.GONE

        }

    }


    /**
     * The URL argument is passed as null, so no jump URL from the item reaches the details call.
     */
    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: SearchAllModel.SearchItem,
        position: Int
    ) {
        // The jump codes "2" and Details.APPLY are fixed here rather than read from the item as
        // LiveProvider does. The item content is passed where LiveProvider passes the title.
        startDetails(context,"2",JumpContentType.Details.APPLY,data.id, null, data.content, batchCode = data.batchCode)
    }



}
