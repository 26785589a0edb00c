/*
 * Fills one row of the shared app_common_item_1 layout from an Advertisement in search results.
 * The title is built from the ad name, the search term and the theme's primary color. The ad
 * marker is always shown. The image card and the video-length badge appear only when the ad has
 * the needed data. Tapping the row passes the ad's jump fields to startDetails.
 */
package com.welmenia.media.news.ui.adapter.search.binder

import android.view.View
import androidx.core.view.isVisible
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.Advertisement
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/**
 * 新闻广告
 */
class AdBinder(val content: String) : QuickItemBinder<Advertisement>() {

    override fun getLayoutId(): Int {
        return R.layout.app_common_item_1
    }

    override fun convert(holder: BaseViewHolder, data: Advertisement) {
        val binding = AppCommonItem1Binding.bind(holder.itemView)
        binding.tvNewsTitle.text = KeywordUtil.getColorString(
            data.name,
            content,
            SkinTheme.colorPrimary()
        )
        // Set on every bind, so an ad row always shows its ad marker, even in a recycled view.
        binding.itemInclude.tvAd.isVisible = true
        // Both branches set cvImg visibility, so a recycled row never keeps an image card from an
        // earlier item.
        if (data.imgUrl.isNullOrEmpty()) {
            binding.cvImg.isVisible = false
        } else {
            binding.cvImg.isVisible = true
            binding.ivNews.loadImage(
                data.imgUrl,
                R.mipmap.pic_placeholder_3_2,
                R.mipmap.pic_placeholder_3_2
            )
            if (data.isVideo) {
                // The badge follows isViewVideoTime on the raw length. The text uses a safe call,
                // so a null length gives null text.
                binding.reType.isVisible = data.length.isViewVideoTime()
                binding.ivVideo.text = data.length?.formatVideoTime()
            } else {
                // Non-video ads hide the badge explicitly, so a row reused from a video ad does
                // not keep it.
                binding.reType.isVisible = false
            }
        }
    }

    /**
     * Passes jumpId, not the ad's own id, as the target id, along with the jump type, content
     * type, URL and name.
     */
    override fun onClick(holder: BaseViewHolder, view: View, data: Advertisement, position: Int) {
        startDetails(
            context,
            data.jumpType,
            data.jumpContentType,
            data.jumpId,
            data.jumpUrl,
            data.name
        )
    }

}
