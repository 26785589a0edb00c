/*
 * Fills the shared app_common_item_1 layout from a Live search result. It highlights the search
 * term in the title and always shows publish time and view count. A cover card appears only when
 * coverImg is non-empty, and in that case the video badge is hidden and the hot area is driven by
 * liveStatus and viewCount. Tapping the row opens details using the live's own id plus its jump
 * fields and batchCode.
 */
package com.welmenia.media.news.ui.adapter.search.binder

import android.view.View
import androidx.core.view.isVisible
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.Live
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatRead
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.viewHot
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/**
 * 新闻直播
 */
class LiveBinder(val content: String) : QuickItemBinder<Live>() {

    override fun getLayoutId(): Int {
        return R.layout.app_common_item_1
    }

    override fun convert(holder: BaseViewHolder, data: Live) {
        val binding = AppCommonItem1Binding.bind(holder.itemView)
        binding.tvNewsTitle.text = KeywordUtil.getColorString(
            data.title,
            content,
            SkinTheme.colorPrimary()
        )
        // Formatted through a safe call, so a null publishTime leaves the text null while the view
        // stays visible. The read count behaves the same way.
        binding.itemInclude.tvTime.text = data.publishTime?.formatTime()
        binding.itemInclude.tvTime.isVisible = true
        binding.itemInclude.tvRead.text = data.viewCount?.formatRead()
        binding.itemInclude.tvRead.isVisible = true
        // Both branches set cvImg visibility, so a recycled row drops a stale cover.
        if (data.coverImg.isNullOrEmpty()) {
            binding.cvImg.isVisible = false
        } else {
            binding.cvImg.isVisible = true
            binding.ivNews.loadImage(
                data.coverImg,
                R.mipmap.pic_placeholder_3_2,
                R.mipmap.pic_placeholder_3_2
            )
            // The live row never shows the video badge. hotRoot is updated only on rows that have
            // a cover.
            binding.reType.isVisible = false
            binding.hotRoot.viewHot(data.liveStatus, data.viewCount, false)
        }
    }

    override fun onClick(holder: BaseViewHolder, view: View, data: Live, position: Int) {
        // Passes data.id as the target id, where AdBinder passes jumpId, and adds batchCode by
        // name.
        startDetails(context, data.jumpType, data.jumpContentType, data.id, data.jumpUrl, data.title, batchCode = data.batchCode)
    }
}
