/*
 * Fills an item_headlines_search row from a Question search result. It sets the avatar, the bold
 * name and time, and an expandable text built from an optional clickable label, an optional bold
 * bracketed title and the keyword-colored content. It then shows location or IP, a status badge,
 * and either a video player tied to the given Lifecycle or a nine-grid of attached images. Every
 * visibility is set in each branch, because rows are recycled. The expand link and a row tap both
 * open the details screen with type "2" and JumpContentType.Details.APPLY, but with different jump
 * titles.
 */
package com.welmenia.media.news.ui.adapter.search.binder

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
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
import com.welmenia.media.news.model.Question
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

class ApplyBinder(
    private val keyword: String,
    private val lifecycle: Lifecycle
) :
    QuickItemBinder<Question>() {

    override fun getLayoutId(): Int {
        return R.layout.item_headlines_search
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, data: Question) {
        val binding = ItemHeadlinesSearchBinding.bind(holder.itemView)
        binding.ivHead.loadImage(
            data.userHeaderImage,
            R.mipmap.pic_login_avatar_def,
            R.mipmap.pic_login_avatar_def
        )
        binding.tvName.text = data.userName
        // Applies bold on top of the view's current typeface on each bind, and does the same for
        // tvTime below.
        binding.tvName.setTypeface(binding.tvName.typeface, Typeface.BOLD)
        binding.tvTime.text = data.createTime?.formatTime()
        binding.tvTime.setTypeface(binding.tvTime.typeface, Typeface.BOLD)
        // 标签 标题 内容
        val utils = SpanUtils()
        // In SpanUtils a set call styles the segment appended just before it. So the click span
        // covers only "#label#". It opens the platform label page with the label text, jump type 1
        // and labelId. The segment is left out when the label is null or empty.
        if (!data.label.isNullOrEmpty()) {
            utils.append("#${data.label}#")
            utils.setClickSpan(SkinTheme.colorPrimary(), false) {
                startPlatformLabel {
                    withString(JUMP_TITLE, data.label)
                    withInt(JUMP_TYPE, 1)
                    withString(KEY_LABEL_ID, data.labelId)
                }
            }
        }
        if (!data.title.isNullOrEmpty()) {
            // Each of the three appends is followed by setBold, so brackets and title are all
            // bold. Title "A" yields a bold "【A】" just before the content.
            utils.append("【")
            utils.setBold()
            utils.append(
                KeywordUtil.getColorString(
                    data.title,
                    keyword,
                    SkinTheme.colorPrimary()
                )
            )
            utils.setBold()
            utils.append("】")
            utils.setBold()
        }
        // The content is always appended, so a question with no label and no title still shows its
        // highlighted content.
        utils.append(
            KeywordUtil.getColorString(
                data.content,
                keyword,
                SkinTheme.colorPrimary()
            )
        )
        val builder = utils.create()
        // The view is bound to the data before the spannable is set. The color and click helpers
        // run after the content is in place.
        binding.tvContent.bind(data)
        binding.tvContent.setContent(builder)
        binding.tvContent.spannableViewColor()
        binding.tvContent.spannableViewClicked()
        binding.tvContent.setExpandString(R.string.all_content.toText())
        // Expanding opens the details page with the title as jumpTitle, while a row tap uses the
        // content instead.
        binding.tvContent.setExpandOrContractClickListener({
            startDetails(context, "2", JumpContentType.Details.APPLY, data.id, jumpTitle = data.title, batchCode = data.batchCode)
        }, false)
        // Falls back to "IP " plus attr when location is null or empty; attr "X" gives "IP X". If
        // attr is also null, the text is null.
        binding.tvLocation.text = if (data.location.isNullOrEmpty()) data.attr?.let { "IP $it" } else data.location
        // Visibility depends on handleStatus, while the badge coloring uses showStatus and
        // groupName.
        binding.tvStatus.isVisible = !data.handleStatus.isNullOrEmpty()
        binding.tvStatus.handleStatusColor(true, data.showStatus, data.groupName)
        // 视频
        if (!data.videoUrl.isNullOrEmpty()) {
            // The video branch always hides the image grid, even if there are attachments.
            binding.videoPlayer.isVisible = true
            binding.nineGridView.isVisible = false
            // A value of 1 selects the horizontal size. Any other value, including null, falls to
            // the vertical size. The grid below uses the same rule.
            if (data.horizontalOrVertical == 1) {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }
            binding.videoPlayer.setRadius(4f.dp2px())
            // A new helper is made on each bind, keyed by the question id and bound to the
            // Lifecycle given to this binder.
            ItemVideoLifecycleHelper(
                data.id,
                binding.videoPlayer
            ).bindLifecycle(lifecycle)
            binding.videoPlayer.setPlayTag(data.id)
            GSYVideo.initEmptyVideoPlayerWithBuilder(
                context,
                data.shotImageUrl,
                data.horizontalOrVertical,
                {
                    setPlayTag(data.id)
                    // The builder sets the id as play tag again and records the row's current
                    // layout position.
                    setPlayPosition(holder.layoutPosition)
                }
            ).build(
                binding.videoPlayer
            )
            // Preview is attached only when the context resolves to an Activity.
            context.getActivity()?.let {
                binding.videoPlayer.previewVideo(
                    it,
                    data.shotImageUrl,
                    data.videoUrl
                )
            }
        } else {
            // Emptiness is checked on accessoryList, but the grid adapter is fed accessoryUrls.
            if (data.accessoryList.isNullOrEmpty()) {
                binding.nineGridView.isVisible = false
                binding.videoPlayer.isVisible = false
            } else {
                binding.nineGridView.isVisible = true
                binding.videoPlayer.isVisible = false
                binding.nineGridView.setAdapter(NineGridImageAdapter(context, data.accessoryUrls))
                if (data.horizontalOrVertical == 1) {
                    binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeHorizontal)
                } else {
                    binding.nineGridView.singleImageSizeCompat(LazyInitializer.viewSizeVertical)
                }
                binding.nineGridView.previewModel(context.getActivity(), data.accessoryList)
            }
        }
    }

    override fun onClick(holder: BaseViewHolder, view: View, data: Question, position: Int) {
        // A row tap uses the content as jumpTitle and keeps the same type, content type, id and
        // batchCode as the expand link.
        startDetails(context, "2", JumpContentType.Details.APPLY, data.id, jumpTitle = data.content, batchCode = data.batchCode)
    }

}
