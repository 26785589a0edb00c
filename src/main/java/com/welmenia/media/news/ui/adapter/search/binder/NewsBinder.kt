/*
 * Binds one News search result into the common list item layout and opens its detail page when
 * tapped. Each bind first fills the footer time and read count, then picks one of two layouts
 * based on the cover image. With no cover, the image card is hidden and the title is set through
 * the callback given to viewVideoLeading. With a cover, the video lead block is hidden and the
 * title, image, duration badge and hot indicator are filled. The search text held in content is
 * what KeywordUtil.getColorString receives for the title.
 */
package com.welmenia.media.news.ui.adapter.search.binder

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.News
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
 * 新闻列表item
 */
class NewsBinder(val content: String) : QuickItemBinder<News>() {
    override fun getLayoutId(): Int = R.layout.app_common_item_1

    override fun convert(holder: BaseViewHolder, data: News) {
        AppCommonItem1Binding.bind(holder.itemView).let { binding ->
            //底部
            binding.itemInclude.run {
                tvTime.run {
                    text = data.publishTime?.formatTime()
                    // Visibility is set on every bind because the item views are recycled across
                    // rows.
                    isVisible = true
                }
                tvRead.run {
                    text = data.viewCount.formatRead()
                    isVisible = true
                }
            }
            when {
                //视频
                data.coverImg.isNullOrEmpty() -> {
                    binding.cvImg.isGone = true
                    binding.videoLeadingRoot.run {
                        viewVideoLeading(data.videoLength) {
                            // In this branch the title is assigned only when viewVideoLeading
                            // invokes this lambda.
                            binding.tvNewsTitle.text =
                                KeywordUtil.getColorString(data.title, content, SkinTheme.colorPrimary())
                        }
                    }
                }
                else -> {
                    // Hiding the lead block here undoes any state a recycled view may carry from a
                    // row that took the no-cover branch.
                    binding.videoLeadingRoot.root.isGone = true
                    //标题
                    binding.tvNewsTitle.text = KeywordUtil.getColorString(data.title,content,SkinTheme.colorPrimary())
                    //cover
                    binding.cvImg.isVisible = true
                    binding.ivNews.loadImage(data.coverImg, R.mipmap.pic_placeholder_3_2, R.mipmap.pic_placeholder_3_2)
                    binding.reType.isVisible = isViewVideoTime(data.videoLength)
                    // The duration text is set even when the badge is hidden, and a null length
                    // yields null text.
                    binding.ivVideo.text = data.videoLength?.formatVideoTime()
                    binding.hotRoot.viewHot(data.liveStatus, data.viewCount, false)
                }
            }
        }
    }

    override fun onClick(holder: BaseViewHolder, view: View, data: News, position: Int) {
        // Unlike the search-result grid item, this also forwards the news jumpUrl to the detail
        // page.
        startDetails(
            context, data.jumpType, data.jumpContentType, data.id,
            jumpUrl = data.jumpUrl, jumpTitle = data.title,
            batchCode = data.batchCode
        )
    }
}
