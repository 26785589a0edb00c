/*
 * Renders a news search result row with publish time, view count and a title whose search-text
 * matches are highlighted. When the item has no cover, the row shows a leading video or audio
 * block; otherwise it shows a cover image with a badge chosen by jumpContentType. Because holders
 * are recycled, each branch sets the visibility of every view it touches. onClick forwards the
 * item's jump fields and title to startDetails.
 */
package com.welmenia.media.news.ui.adapter.search.provider

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.news.model.SearchAllModel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatRead
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.style.extensions.viewHot
import com.welmenia.media.style.extensions.viewVideoLeading
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/**
 * Default view type 1 keeps these rows apart from MediaProvider's type 22 when both are registered
 * on one adapter.
 */
class NewsProvider(
    val content: String,
    override val itemViewType: Int = 1,
    override val layoutId: Int = R.layout.app_common_item_1
) :
    BaseItemProvider<SearchAllModel.SearchItem>() {
    override fun convert(helper: BaseViewHolder, item: SearchAllModel.SearchItem) {
        val binding = AppCommonItem1Binding.bind(helper.itemView)

        with(binding.itemInclude) {
            // A null publishTime sets null text, yet the view is still made visible below, leaving
            // an empty label.
            tvTime.text = item.publishTime?.formatTime()
            tvTime.isVisible = true

            tvRead.text = item.viewCount.formatRead()
            tvRead.isVisible = true
        }

        // Without a cover, the title is set inside the viewVideoLeading callback, so the title
        // text depends on that helper invoking the block; the audio length is passed only when
        // jumpContentType is exactly Details.MUSIC.
        if (item.coverImg.isNullOrEmpty()) {//无封面
            // Hiding the cover card lets the leading block and title fill the row.
            binding.cvImg.isGone = true
            binding.videoLeadingRoot.viewVideoLeading(
                if (item.jumpContentType == JumpContentType.Details.MUSIC) item.audioLength else item.videoLength
            ) {
                binding.tvNewsTitle.text = KeywordUtil.getColorString(
                    item.title, content, SkinTheme.colorPrimary()
                )
            }
        } else {
            // Hides a leading block left visible by an earlier no-cover item bound to this holder.
            binding.videoLeadingRoot.root.isGone = true
            binding.tvNewsTitle.text = KeywordUtil.getColorString(
                item.title, content, SkinTheme.colorPrimary()
            )

            // Shows the card again after a no-cover bind may have hidden it.
            binding.cvImg.isVisible = true

            binding.ivNews.loadImage(
                item.coverImg,
                placeholder = R.mipmap.pic_placeholder_3_2,
                error = R.mipmap.pic_placeholder_3_2
            )

            // jumpContentType is a string parsed here, so "30" takes the video branch while null
            // or "abc" becomes null and falls to else.
            when (item.jumpContentType?.toIntOrNull()) {
                1, 30 -> {
                    // The duration badge appears only when isViewVideoTime accepts the length, so
                    // a valid video can still show no time.
                    binding.reType.isVisible = item.videoLength.isViewVideoTime()
                    binding.ivVideo.isVisible = true
                    binding.ivVideo.text = item.videoLength?.formatVideoTime()
                    binding.ivLabel.setImageResource(R.mipmap.icon_label_video_8)

                    // Only video types fill the hot/live area through viewHot. The other branches
                    // use isInvisible, which keeps the area's layout space.
                    binding.hotRoot.viewHot(item.liveStatus, item.viewCount, false)
                }
                32 -> {
                    // Audio items use audioLength for both the visibility test and the shown
                    // duration.
                    binding.reType.isVisible = item.audioLength.isViewVideoTime()
                    binding.ivVideo.isVisible = true
                    binding.ivVideo.text = item.audioLength?.formatVideoTime()
                    binding.ivLabel.setImageResource(R.mipmap.icon_audio_play_in_24)
                    binding.hotRoot.clLive.isInvisible = true
                }
                33 -> {
                    binding.reType.isVisible = true
                    binding.hotRoot.clLive.isInvisible = true
                    binding.ivLabel.setImageResource(R.mipmap.icon_radio_play_rb_8)
                    // Type 33 shows the label but no duration text; the video and audio branches
                    // show it again on a recycled holder.
                    binding.ivVideo.isGone = true
                }
                else -> {
                    // Any other content type shows no badge row.
                    binding.reType.isGone = true
                    binding.hotRoot.clLive.isInvisible = true
                }
            }
        }
    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: SearchAllModel.SearchItem,
        position: Int
    ) {
        // Unlike MediaProvider, the row's title is passed as the display title.
        startDetails(
            context,
            data.jumpType,
            data.jumpContentType,
            data.id,
            data.jumpUrl,
            data.title,
            batchCode = data.batchCode,
        )
    }
}
