/*
 * Binds each DataListModel of a banner into an image slide whose height ratio follows styleType,
 * then loads its thumbnail. A throttled click opens the item's details with the column id and
 * name, then records a key-position click.
 */
package com.welmenia.media.news.ui.adapter.layout

import com.welmenia.media.adapter.BannerBindingAdapter
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.StyleType
import com.welmenia.media.news.ui.openDetails
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.ItemWaistSealBinding
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.utils.tracker.StatisticsManager

class WaistSealAdapter(
    val list: List<DataListModel>,
    private val columnId: String?,
    private val columnName: String?,
    private val styleType: String?
) :
    BannerBindingAdapter<DataListModel, ItemWaistSealBinding>(list) {
    override fun onBind(
        binding: ItemWaistSealBinding,
        data: DataListModel,
        position: Int
    ) {
        // The width is fixed at 343 against a height of 80 for the low style and 120 for the high
        // style. Any other or null styleType gets 100.
        when (styleType) {
            StyleType.WaistSeal.LOW_STYLE -> {
                binding.ivImg.setRatio(343f,80f)
            }
            StyleType.WaistSeal.HIGH_STYLE -> {
                binding.ivImg.setRatio(343f,120f)
            }
            else -> {
                binding.ivImg.setRatio(343f,100f)
            }
        }
        binding.ivImg.loadImage(
            data.minImageUrl,
            R.mipmap.pic_placeholder_16_9,
            R.mipmap.pic_placeholder_16_9
        )
        binding.root.throttleClick {
            data.openDetails(it.context, columnId, columnName)
            // Tracking runs after openDetails in the same click, passing the jump id, title, jump
            // type and jump content type.
            StatisticsManager.getInstance().trackerKeyPositionClick(
                3,
                data.jumpId,
                data.title,
                data.jumpType,
                data.jumpContentType
            )
        }
    }
}
