/*
 * Renders a full-width scrolling-headline component into a recycled item binding, choosing between
 * two marquee adapters by the model's styleType. When styleType is "2", MarqueeAdapter receives
 * the displayType and the leading icon and divider are hidden. Every other styleType uses
 * MarqueeTextOnlyAdapter, with the icon's size, corner radius and visibility picked by
 * displayType. The row height depends on displayType and grows by 8dp whenever the tenant uiStyle
 * is 2. Both paths stop manual swiping and open details only for a tapped position that has an
 * entry in dataList.
 */
package com.welmenia.media.news.ui.adapter.layout.component

import android.view.View
import android.widget.ImageView
import androidx.core.view.updateLayoutParams
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.ui.adapter.layout.MarqueeAdapter
import com.welmenia.media.news.ui.adapter.layout.MarqueeTextOnlyAdapter
import com.welmenia.media.news.ui.openDetails
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem3Binding
import com.welmenia.media.style.extensions.componentDrawCardBg
import com.welmenia.media.style.model.ComponentStyleModel

class ComponentMarqueeProvider(
    private val columnId: String? /*栏目id*/,
    private val columnName: String? /*栏目名称*/
) : BaseComponentItemProvider<ComponentStyleModel, AppCommonItem3Binding>() {
    /**
     * Makes this component span every column when placed in a multi-column grid.
     */
    override fun isFullSpanItem() = true
    override fun convert(
        binding: AppCommonItem3Binding,
        position: Int,
        item: ComponentStyleModel
    ) {
        // The card background and divider styling are applied only for uiStyle 2. Other styles
        // keep whatever background the layout already has.
        if (MMKVTenantOwner.uiStyle == 2) {
            binding.root.componentDrawCardBg(binding.componentDivider)
        }
        if (item.propValue.styleType == "2") {
            binding.ivIcon.visibility = View.GONE
            binding.div.visibility = View.GONE
            val marqueeAdapter =
                MarqueeAdapter(item.propValue.displayType, item.propValue.dataList ?: listOf())
            binding.rlRoot.updateLayoutParams {
                // For example, displayType "3" gives 80dp under uiStyle 2 and 72dp otherwise. Any
                // other displayType gives 68dp or 60dp.
                height = if (item.propValue.displayType == "3") {
                    if (MMKVTenantOwner.uiStyle == 2) 80f.dp2px().toInt()
                    else 72f.dp2px().toInt()
                } else {
                    if (MMKVTenantOwner.uiStyle == 2) 68f.dp2px().toInt()
                    else 60f.dp2px().toInt()
                }
            }
            binding.banner
                .setAdapter(marqueeAdapter)
                .setUserInputEnabled(false) // 禁止滑动
            // The position is looked up with getOrNull. An out-of-range index or a null dataList
            // therefore opens nothing.
            binding.banner.setOnBannerListener { _, position ->
                item.propValue.dataList?.getOrNull(position)?.run {
                    openDetails(binding.banner.context, columnId, columnName)
                }
            }
        } else {
            // Each branch sets icon visibility and row height explicitly, because a recycled
            // binding may still hold values from an earlier item.
            when (item.propValue.displayType) {
                "2" -> {
                    binding.ivIcon.visibility = View.GONE
                    binding.div.visibility = View.GONE
                    binding.rlRoot.updateLayoutParams {
                        height =
                            if (MMKVTenantOwner.uiStyle == 2) 68f.dp2px().toInt() else 60f.dp2px().toInt()
                    }
                }
                "3" -> {
                    binding.ivIcon.visibility = View.VISIBLE
                    binding.rlRoot.updateLayoutParams {
                        height =
                            if (MMKVTenantOwner.uiStyle == 2) 80f.dp2px().toInt()
                            else 72f.dp2px().toInt()
                    }
                    // Variant "3" shows a 100×56dp rectangular thumbnail with 6dp corners and no
                    // divider.
                    binding.ivIcon.updateLayoutParams {
                        height = 56f.dp2px().toInt()
                        width = 100f.dp2px().toInt()
                    }
                    binding.ivIcon.apply {
                        setRadius(6f.dp2px())
                    }
                    binding.div.visibility = View.GONE

                }
                else -> {
                    binding.rlRoot.updateLayoutParams {
                        height =
                            if (MMKVTenantOwner.uiStyle == 2) 68f.dp2px().toInt() else 60f.dp2px().toInt()
                    }
                    binding.ivIcon.visibility = View.VISIBLE
                    // The default variant shows a 44dp square icon with 4dp corners, followed by a
                    // visible divider.
                    binding.ivIcon.updateLayoutParams {
                        width = 44f.dp2px().toInt()
                        height = 44f.dp2px().toInt()
                    }
                    binding.ivIcon.apply {
                        setRadius(4f.dp2px())
                    }
                    binding.div.visibility = View.VISIBLE
                }
            }
            // The image is loaded after every displayType branch, including "2", where the icon is
            // gone. The same placeholder mipmap is passed for both drawable arguments.
            binding.ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
            binding.ivIcon.loadImage(
                item.propValue.settledImg,
                R.mipmap.pic_placeholder_1_1,
                R.mipmap.pic_placeholder_1_1
            )

            // This path never passes displayType to the adapter. Only the icon area and row height
            // change with it.
            val marqueeTextOnlyAdapter =
                MarqueeTextOnlyAdapter(item.propValue.dataList ?: listOf())
            binding.banner
                .setAdapter(marqueeTextOnlyAdapter)
                .setUserInputEnabled(false) // 禁止滑动
            binding.banner.setOnBannerListener { _, position ->
                item.propValue.dataList?.getOrNull(position)?.run {
                    openDetails(binding.banner.context, columnId, columnName)
                }

            }
        }

    }

}
