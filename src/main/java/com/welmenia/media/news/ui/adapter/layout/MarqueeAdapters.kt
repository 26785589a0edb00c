/*
 * Binds marquee banner entries to news_item_marquee rows. MarqueeAdapter shows the picture and the
 * title unless its display type is "2", and MarqueeTextOnlyAdapter shows titles only.
 */
package com.welmenia.media.news.ui.adapter.layout

import androidx.core.view.isVisible
import com.welmenia.media.adapter.BannerBindingAdapter
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.databinding.NewsItemMarqueeBinding
import com.welmenia.media.style.R
import com.welmenia.media.style.model.DataListModel

/** A marquee's entries, each with its picture unless [displayType] is "2" (text only). */
class MarqueeAdapter(private val displayType: String?, list: List<DataListModel>) :
    BannerBindingAdapter<DataListModel, NewsItemMarqueeBinding>(list) {
    override fun onBind(binding: NewsItemMarqueeBinding, data: DataListModel, position: Int) {
        // Visibility is set on every bind because banner pages reuse their views. The picture is
        // still loaded when it is hidden.
        binding.ivImage.isVisible = displayType != "2"
        binding.ivImage.loadImage(data.minImageUrl, R.mipmap.pic_placeholder_4_3, R.mipmap.pic_placeholder_4_3)
        binding.tvTitle.text = data.title
    }
}

/** A marquee's entries as their titles. */
class MarqueeTextOnlyAdapter(list: List<DataListModel>) : BannerBindingAdapter<DataListModel, NewsItemMarqueeBinding>(list) {
    override fun onBind(binding: NewsItemMarqueeBinding, data: DataListModel, position: Int) {
        // No picture is loaded here, and the image view is hidden on every bind.
        binding.ivImage.isVisible = false
        binding.tvTitle.text = data.title
    }
}
