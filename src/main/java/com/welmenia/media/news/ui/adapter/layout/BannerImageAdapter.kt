/*
 * Binds each banner slide from a DataListModel. The image is first shaped to a width:height ratio
 * taken from imgRatio, then loaded with a placeholder. The title is shown or hidden per
 * showItemTitle and given rounded corners. A throttled tap on the image opens the item's details
 * with the adapter's column id and name, then reports the click to StatisticsManager.
 */
package com.welmenia.media.news.ui.adapter.layout

import android.view.View
import com.welmenia.media.adapter.BannerBindingAdapter
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.imageview.RatioImageView
import com.welmenia.media.news.ui.openDetails
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.ItemBannerBinding
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.youth.banner.util.BannerUtils

class BannerImageAdapter(
    private val showItemTitle: Boolean,
    val list: List<DataListModel>,
    private val columnId: String?,
    private val columnName: String?,
    private val imgRatio: String?
) : BannerBindingAdapter<DataListModel, ItemBannerBinding>(list) {

    /**
     * A null imgRatio falls back to "16:9". For example, "4:3" gives setRatio(4f, 3f). In "4:x"
     * the unparsable side falls back to its default, giving 4:9. A value with no colon, such as
     * "16", splits into one part and takes the setRatioType(1) path instead.
     */
    private fun setCustomRatio(imageView: RatioImageView) {
        val parts = (imgRatio ?: "16:9").split(":")
        if (parts.size >= 2) {
            val width = parts.getOrNull(0)?.toFloatOrNull() ?: 16f
            val height = parts.getOrNull(1)?.toFloatOrNull() ?: 9f
            imageView.setRatio(width, height)
        } else {
            imageView.setRatioType(1)
        }
    }

    override fun onBind(binding: ItemBannerBinding, data: DataListModel, position: Int) {
        with(binding) {
            setCustomRatio(image)
            image.loadImage(
                data.minImageUrl,
                R.mipmap.pic_placeholder_16_9,
                R.mipmap.pic_placeholder_16_9
            )
            title.visibility = if (showItemTitle) View.VISIBLE else View.GONE
            title.text = data.title
            BannerUtils.setBannerRound(title, dp2px(4f))

            // The details screen opens before the click is tracked, and both run only for taps
            // that throttleClick lets through.
            image.throttleClick {
                data.openDetails(
                    context,
                    columnId,
                    columnName
                )
                StatisticsManager.getInstance().trackerKeyPositionClick(
                    1,
                    data.jumpId,
                    data.title,
                    data.jumpType,
                    data.jumpContentType
                )
            }
        }
    }
}
