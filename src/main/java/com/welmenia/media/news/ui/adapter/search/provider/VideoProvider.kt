/*
 * Binds one video search result into the shared common item layout and opens its detail page on
 * tap. convert colors the search keyword in the title and always shows the publish time and view
 * count. It shows the cover card only when a cover image exists. Inside that card, the duration
 * badge needs both a video URL and a passing length check. onClick hands the item's jump fields,
 * id, title and batch code to startDetails.
 */
package com.welmenia.media.news.ui.adapter.search.provider

import android.view.View
import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchAllModel.SearchItem
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatRead
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/**
 * 描述：搜素视频item
 *
 */
class VideoProvider(
    private val content: String,//搜素关键字内容
    override val itemViewType: Int = 2,//type类型
    override val layoutId: Int = R.layout.app_common_item_1//抽出layoutid
) : BaseItemProvider<SearchItem>() {

    override fun convert(helper: BaseViewHolder, item: SearchItem) {
        // The holder's existing item view is bound on every call rather than inflated, so each
        // view shown here gets its state from the current item.
        val binding = AppCommonItem1Binding.bind(helper.itemView)
        binding.tvNewsTitle.text =
            KeywordUtil.getColorString(item.title, content, SkinTheme.colorPrimary())//标题

        with(binding.itemInclude) {
            tvTime.text = item.publishTime?.formatTime()//时间
            tvTime.isVisible = true
            tvRead.text = item.viewCount.formatRead()//浏览量
            tvRead.isVisible = true
        }

        with(binding) {
            // A missing or empty cover hides the whole card, image and duration badge together,
            // and no image load is started.
            if (item.coverImg.isNullOrEmpty()) {
                cvImg.isVisible = false
            } else {
                cvImg.isVisible = true
                // If loading fails, the 3:2 placeholder is shown instead of the cover.
                ivNews.loadImage(item.coverImg, error = R.mipmap.pic_placeholder_3_2)//加载缩略图
                // Without a video URL there is no badge. With one, isViewVideoTime on the length
                // decides visibility, and the formatted duration is written either way.
                if (item.videoUrl.isNullOrEmpty()) {//视频时长标识
                    reType.isVisible = false
                } else {
                    reType.isVisible = item.videoLength.isViewVideoTime()
                    ivVideo.text = item.videoLength?.formatVideoTime()
                }
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: SearchItem, position: Int) {
        // Routing is left to startDetails, which gets the item's jump type, content type, id, URL
        // and title, with batchCode passed by name.
        startDetails(
            context,
            data.jumpType,
            data.jumpContentType,
            data.id,
            data.jumpUrl,
            data.title,
            batchCode = data.batchCode
        )

    }
}
