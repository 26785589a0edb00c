/*
 * Binds one ComponentStyleModel into a row with an optional bold title, an optional "more" link
 * and a horizontal RecyclerView filled from propValue.dataList. convert derives a column count
 * from styleType and passes it to HorizontalKingKongAdapter. The same count goes to the more-link
 * navigation and sets the last item's right inset. Spacing and the card background depend on
 * MMKVTenantOwner.uiStyle being 2. Every navigation carries the columnId and columnName given to
 * the constructor.
 */
package com.welmenia.media.news.ui.adapter.layout.component

import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.news.ui.adapter.layout.HorizontalKingKongAdapter
import com.welmenia.media.news.ui.openDetails
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.news.startJinGang
import com.welmenia.media.style.common.COLUMN_ID
import com.welmenia.media.style.common.COLUMN_NAME
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem8Binding
import com.welmenia.media.style.extensions.componentDrawCardBg
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.utils.tracker.StatisticsManager

class ComponentKingKongHorizontalProvider(
    private val columnId: String?, private val columnName: String?
) : BaseComponentItemProvider<ComponentStyleModel, AppCommonItem8Binding>() {

    /**
     * The derived span string is sent as the styleType extra, so the opened screen gets the same
     * column count this row used.
     */
    private fun startKingKong(item: ComponentStyleModel, styleType: String) {
        startJinGang {
            withString("styleType", styleType)
            withString("title", item.propValue.listTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
        }
    }

    override fun convert(
        binding: AppCommonItem8Binding, position: Int, item: ComponentStyleModel
    ) {
        // Column count; falls back to 3 when the style type is missing or not positive
        val span = if (item.propValue.styleType.isNullOrEmpty()) "3" else {
            if (item.propValue.styleType!!.toInt() > 0) item.propValue.styleType!!
            else "3"
        }
        // The header's top padding is 14dp when uiStyle is 2 and 18dp otherwise.
        binding.includeRoot.setPadding(
            0, if (MMKVTenantOwner.uiStyle == 2) 14f.dp2px().toInt()
            else 18f.dp2px().toInt(), 0, 0
        )
        if (MMKVTenantOwner.uiStyle == 2) binding.root.componentDrawCardBg(binding.componentDivider)
        binding.includeRoot.isVisible = item.isShowTitleLine
        binding.itemInclude.tvMore.isVisible = item.propValue.showMore == true
        binding.itemInclude.tvMore.throttleClick {
            // A blank jumpType or the value "5" goes to startKingKong; any other value is routed
            // through startDetails with the jump fields and batch code.
            if (item.propValue.jumpType.isNullOrBlank() || item.propValue.jumpType == "5") startKingKong(
                item, span
            )
            else startDetails(
                context, item.propValue.jumpType, item.propValue.jumpContentType,
                item.propValue.jumpId, batchCode = item.propValue.batchCode,
            )
        }
        binding.itemInclude.tvTitle.isVisible = item.propValue.showListTitle == true
        binding.itemInclude.tvTitle.text = item.propValue.listTitle
        binding.itemInclude.tvTitle.setTypeface(binding.itemInclude.tvTitle.typeface, Typeface.BOLD)
        // A fresh adapter is built on every bind, so the column count and item-title settings
        // always match the current item.
        val adapter = HorizontalKingKongAdapter(
            span.toInt(), item.propValue.showItemTitle, item.propValue.itemTitlePosition
        )
        binding.cusRecycleView.adapter = adapter
        adapter.setList(item.propValue.dataList)
        // convert runs again whenever the view is rebound, so the previous decoration is removed
        // first. Without this, offsets from each bind would pile up on the same items.
        if (binding.cusRecycleView.itemDecorationCount > 0) {
            binding.cusRecycleView.removeItemDecorationAt(0)
        }
        binding.cusRecycleView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                // Only the first item gets a 16dp left inset.
                if (parent.getChildLayoutPosition(view) == 0) outRect.left =
                    16f.dp2px().toInt()
                // This applies only when uiStyle is 2 and only to the last item of this bind's
                // adapter. For example, span 3 gives 16dp − 8dp = 8dp of right inset, span 4 gives
                // −5dp, and spans outside 2–5 leave it unchanged.
                if (MMKVTenantOwner.uiStyle == 2 && parent.getChildLayoutPosition(view) == adapter.data.size - 1) {
                    when (span.toInt()) {
                        2 -> outRect.right = 16f.dp2px().toInt() - 6f.dp2px()
                            .toInt()

                        3 -> outRect.right = 16f.dp2px().toInt() - 8f.dp2px()
                            .toInt()

                        4 -> outRect.right =
                            16f.dp2px().toInt() - 21f.dp2px().toInt()

                        5 -> outRect.right =
                            16f.dp2px().toInt() - 22f.dp2px().toInt()
                    }
                }
            }
        })
        // The position indexes the same dataList handed to the adapter. A click opens that entry
        // and sends a tracker event with its jump fields.
        adapter.setOnItemClickListener { _, view, position ->
            item.propValue.dataList?.get(position)?.let {
                it.openDetails(view.context, columnId, columnName)
                StatisticsManager.getInstance().trackerKeyPositionClick(
                    2, it.jumpId, it.title, it.jumpType, it.jumpContentType
                )
            }
        }
    }

    /**
     * The row fills the full width of a multi-span layout.
     */
    override fun isFullSpanItem(): Boolean = true
}
