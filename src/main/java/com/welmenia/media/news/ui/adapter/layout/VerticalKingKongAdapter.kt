/*
 * Binds a DataListModel into the grid cell layout, with the column count fixed at construction.
 * The column count picks the image ratio type, title lines, text size and whether the live badge
 * and duration overlay may show: two and three columns allow both, four and five always hide them.
 * Title alignment works the same in every branch. The thumbnail load is posted to the root view
 * after everything else is bound.
 */
package com.welmenia.media.news.ui.adapter.layout

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.background.drawable.DrawableCreator
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItemJingangBinding
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isKingKongTimeEnable
import com.welmenia.media.style.extensions.isLive
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.theme.SkinTheme

/**
 * Only column counts 2 to 5 get per-column styling; any other value leaves just the title text,
 * its visibility and the image. An itemTitlePosition of "2" centres the title, while null or any
 * other value aligns it to start.
 */
class VerticalKingKongAdapter(
    private val columnCount: Int,
    private val showItemTitle: Boolean,
    private val itemTitlePosition: String?,
) : BaseQuickAdapter<DataListModel, BaseViewHolder>(R.layout.app_common_item_jingang) {

    override fun convert(holder: BaseViewHolder, item: DataListModel) {
        val binding = AppCommonItemJingangBinding.bind(holder.itemView)
        // The title is hidden when titles are switched off or the item has none, but its text is
        // still assigned so a recycled view never keeps an old title.
        binding.tvNewsTitle.isVisible = showItemTitle && !item.title.isNullOrEmpty()
        binding.tvNewsTitle.text = item.title
        when (columnCount) {
            2 -> {
                binding.ivJingang.setRatioType(1)
                binding.tvNewsTitle.apply {
                    setLines(2)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    gravity = if (itemTitlePosition == "2") Gravity.CENTER else Gravity.START
                }
                binding.blLive.apply {
                    setRadius(3f.dp2px())
                    // A new drawable is built on each bind from the current SkinTheme primary
                    // colour, so a theme change appears once the item is rebound.
                    background = DrawableCreator.Builder().apply {
                        setSolidColor(SkinTheme.colorPrimary())
                    }.build()
                    isVisible = item.liveStatus.isLive()
                }
                binding.gifLabel.loadImage(R.drawable.icon_label_live)
                // The overlay shows only when isKingKongTimeEnable allows it, yet the formatted
                // time is written every time.
                binding.reType.isVisible = item.videoDuration.isKingKongTimeEnable()
                binding.ivVideo.text = formatVideoTime(item.videoDuration)
            }
            3 -> {
                binding.ivJingang.setRatioType(9 )
                binding.tvNewsTitle.apply {
                    setLines(2)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    gravity = if (itemTitlePosition == "2") Gravity.CENTER else Gravity.START
                }
                binding.blLive.apply {
                    setRadius(3f.dp2px())
                    background = DrawableCreator.Builder().apply {
                        setSolidColor(SkinTheme.colorPrimary())
                    }.build()
                    isVisible = item.liveStatus.isLive()
                }
                binding.gifLabel.loadImage(R.drawable.icon_label_live)
                binding.reType.isVisible = item.videoDuration.isKingKongTimeEnable()
                binding.ivVideo.text = formatVideoTime(item.videoDuration)
            }
            4 -> {
                binding.ivJingang.setRatioType(4)
                binding.tvNewsTitle.apply {
                    setLines(1)
                    // Titles of four or more characters are cut with an ellipsis at the end of the
                    // single line, while a three-character title gets no truncation.
                    ellipsize = if ((item.title ?: "").length >= 4) TextUtils.TruncateAt.END else null
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    gravity = if (itemTitlePosition == "2") Gravity.CENTER else Gravity.START
                }
                // Hiding the badge and overlay here stops a holder recycled from a two- or
                // three-column item from keeping them visible.
                binding.blLive.isVisible = false
                binding.reType.isVisible = false
            }
            5 -> {
                binding.ivJingang.setRatioType(4)
                binding.tvNewsTitle.apply {
                    setLines(1)
                    ellipsize = if ((item.title ?: "").length >= 4) TextUtils.TruncateAt.END else null
                    // Titles of four or more characters are tightened and scaled to 90% width to
                    // fit the 12sp line. Shorter ones reset both values so a recycled view drops
                    // the compressed style.
                    if((item.title ?: "").length>=4){
                        letterSpacing = -0.02f
                        textScaleX = 0.9f
                    }else{
                        letterSpacing = 0f
                        textScaleX = 1f
                    }
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    gravity = if (itemTitlePosition == "2") Gravity.CENTER else Gravity.START
                }
                binding.blLive.isVisible = false
                binding.reType.isVisible = false
            }
        }

        // The load is queued with post, so it runs after this bind returns rather than inside it.
        // The same placeholder resource is passed for both trailing arguments.
        binding.root.post {
            binding.ivJingang.loadImage(
                item.minImageUrl,
                R.mipmap.pic_placeholder_16_9,
                R.mipmap.pic_placeholder_16_9
            )
        }
    }
}
