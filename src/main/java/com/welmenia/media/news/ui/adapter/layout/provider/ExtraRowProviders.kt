/*
 * Builds the extra full-width rows that a component list puts around its entries, each from one
 * ComponentStyleModel. Every provider binds the item's propValue data into its view binding in
 * convert and marks itself full-span, so in a grid the row fills the whole width. The label and
 * marquee rows clear their container before they add one view per entry, so a recycled row never
 * keeps an earlier item's views. The footer passes the whole item and the column's id and name on
 * to the "more" page. The tab row keeps the chosen handling status in the provider, recolours its
 * tabs when it rebinds, and reports each tap to its callback.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.layoutInflater
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.news.R
import com.welmenia.media.style.common.COLUMN_ID
import com.welmenia.media.style.common.COLUMN_NAME
import com.welmenia.media.style.common.KEY_COMPONENT_PAGED
import com.welmenia.media.style.databinding.NewsItemApplyChartBinding
import com.welmenia.media.style.databinding.NewsItemApplyMarqueeBinding
import com.welmenia.media.style.databinding.NewsItemApplyTabBinding
import com.welmenia.media.style.databinding.NewsItemLabelsBinding
import com.welmenia.media.news.utils.HANDLED
import com.welmenia.media.news.utils.HANDLE_ALL
import com.welmenia.media.news.utils.HANDLING
import com.welmenia.media.news.utils.HOLD_AND_CANCELED
import com.welmenia.media.provider.news.startMore
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.databinding.AppCommonItemHeaderBinding
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.theme.SkinTheme

// Rows that a component adds around its entries (Component.kt filterPageList).

/** "More" under a finite list: opens all its entries (MoreListActivity). */
class ItemFooterProvider(private val columnId: String?, private val columnName: String?) :
    BaseComponentItemProvider<ComponentStyleModel, AppCommonItemHeaderBinding>() {
    /**
     * Reuses the shared header layout with only its "more" text shown, so the row reads as a plain
     * "more" link under the list.
     */
    override fun convert(binding: AppCommonItemHeaderBinding, position: Int, item: ComponentStyleModel) {
        binding.tvTitle.isVisible = false
        binding.tvMore.isVisible = true
    }

    override fun onItemClick(itemView: View, position: Int, item: ComponentStyleModel) {
        startMore {
            // The item itself goes as a parcelable, so the "more" page gets the component's data
            // and does not need to fetch it again; column id and name may be null.
            withParcelable(KEY_COMPONENT_PAGED, item)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
        }
    }

    override fun isFullSpanItem() = true
}

/** The hot labels of the posts; a label opens its posts. */
class ItemHotTopicProvider : BaseComponentItemProvider<ComponentStyleModel, NewsItemLabelsBinding>() {
    override fun convert(binding: NewsItemLabelsBinding, position: Int, item: ComponentStyleModel) {
        // Clearing first matters because bindings are reused: without it a recycled row would add
        // this item's labels after the previous item's labels.
        binding.llLabels.removeAllViews()
        // A null label list gives an empty row and no error.
        item.propValue.hotLabelList.orEmpty().forEach { label ->
            val view = binding.llLabels.layoutInflater(R.layout.news_item_label) as TextView
            view.text = context.getString(R.string.news_label, label.labelName)
            // Each label's click captures its own label, so a tap opens the posts of that one
            // label, with its name as the page title.
            view.throttleClick {
                startPlatformLabel {
                    withString("labelId", label.id)
                    withString("jumpTitle", label.labelName)
                }
            }
            binding.llLabels.addView(view)
        }
    }

    override fun isFullSpanItem() = true
}

/** The latest appeals' news, one after the other. */
class ItemApplyMarqueeProvider : BaseComponentItemProvider<ComponentStyleModel, NewsItemApplyMarqueeBinding>() {
    override fun convert(binding: NewsItemApplyMarqueeBinding, position: Int, item: ComponentStyleModel) {
        // The flipper is cleared for the same reason as the label row, so one flipper never holds
        // two items' entries.
        binding.flipper.removeAllViews()
        item.propValue.applyMarquees.orEmpty().forEach {
            val view = binding.flipper.layoutInflater(R.layout.search_flipper_text)
            view.findViewById<TextView>(R.id.textView).text = it.content
            binding.flipper.addView(view)
        }
        // Flipping starts only when there are two or more entries: one entry stays still, and none
        // leaves the flipper empty.
        if (binding.flipper.childCount > 1) binding.flipper.startFlipping()
    }

    override fun isFullSpanItem() = true
}

/** The appeals' counts by handling state. */
class ItemApplyPieChartProvider : BaseComponentItemProvider<ComponentStyleModel, NewsItemApplyChartBinding>() {
    override fun convert(binding: NewsItemApplyChartBinding, position: Int, item: ComponentStyleModel) {
        val chart = item.propValue.applyCharts
        // A missing chart shows 0 for every count; only total, handled and handling are printed,
        // with no held count.
        binding.tvTotal.text = context.getString(R.string.news_apply_total, chart?.total ?: 0)
        binding.tvHandled.text = context.getString(R.string.news_apply_handled, chart?.handledCount ?: 0)
        binding.tvHandling.text = context.getString(R.string.news_apply_handling, chart?.handlingCount ?: 0)
    }

    override fun isFullSpanItem() = true
}

/** Tabs of the appeals' handling states; a tab shows the appeals of its state ([onApplyTabClick]). */
class ItemApplyTabProvider(private val onApplyTabClick: (dataType: Int) -> Unit) :
    BaseComponentItemProvider<ComponentStyleModel, NewsItemApplyTabBinding>() {
    /**
     * The selection belongs to the provider, not to an item, so every tab row this provider binds
     * shares it; it starts on "all".
     */
    private var selected = HANDLE_ALL

    override fun convert(binding: NewsItemApplyTabBinding, position: Int, item: ComponentStyleModel) {
        // Pairs each tab with its status, and colours only the tab whose status equals selected in
        // the theme's primary colour, the rest grey.
        listOf(binding.tabAll to HANDLE_ALL, binding.tabHandling to HANDLING, binding.tabHandled to HANDLED, binding.tabHold to HOLD_AND_CANCELED)
            .forEach { (tab, status) ->
                tab.setTextColor(if (status == selected) SkinTheme.colorPrimary() else R.color.app_main_text_color_60.toColorInt())
                tab.throttleClick {
                    // The status is stored before the rebind, so the recolouring below already
                    // sees the new choice; tapping the "handled" tab makes it primary, greys the
                    // others and then calls onApplyTabClick(2).
                    selected = status
                    // Rebinding the same binding redoes the colours and sets the tab click
                    // handlers again.
                    convert(binding, position, item)
                    onApplyTabClick(status)
                }
            }
    }

    override fun isFullSpanItem() = true
}
