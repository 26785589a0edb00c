/*
 * Shows an advertisement row among the "all" search results using the common list row layout. Each
 * convert binds the view binding to the holder's view, highlights the search text in the name,
 * always shows the ad tag, shows the image only when a URL is present, and for videos shows the
 * formatted length. A tap opens the target through startDetails with the item's jump fields.
 */
package com.welmenia.media.news.ui.adapter.search.provider

import android.view.View
import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchAllModel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/** An advertisement among the "all" results, as AdBinder shows one in its tab. */
class AdProvider(
    val content: String,
    override val itemViewType: Int = 9,
    override val layoutId: Int = R.layout.app_common_item_1
) : BaseItemProvider<SearchAllModel.SearchItem>() {

    override fun convert(helper: BaseViewHolder, item: SearchAllModel.SearchItem) {
        // The binding is made from the item view on each convert rather than kept in the holder.
        val binding = AppCommonItem1Binding.bind(helper.itemView)
        binding.tvNewsTitle.text = KeywordUtil.getColorString(item.name, content, SkinTheme.colorPrimary())
        // The ad tag is always made visible, since every row of this provider is an ad.
        binding.itemInclude.tvAd.isVisible = true
        // A null or empty image URL hides the whole image card, and the image, video badge and
        // length below are then not set.
        binding.cvImg.isVisible = !item.imgUrl.isNullOrEmpty()
        if (binding.cvImg.isVisible) {
            binding.ivNews.loadImage(item.imgUrl, R.mipmap.pic_placeholder_3_2, R.mipmap.pic_placeholder_3_2)
            // The video badge shows only for video items whose length passes isViewVideoTime.
            binding.reType.isVisible = item.isVideo() && item.length.isViewVideoTime()
            binding.ivVideo.text = item.length?.formatVideoTime()
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: SearchAllModel.SearchItem, position: Int) {
        // Opens by jumpId, with the name as the page title.
        startDetails(context, data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.name)
    }
}
