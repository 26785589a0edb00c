/*
 * Renders a grid of icon shortcuts for a component. The style type sets the column count (default
 * 3), rowCount sets the rows (default 1), and only the first rows times columns entries are shown.
 * The title bar, background and "more" link follow the item's flags and the tenant UI style.
 * "More" opens either the full list screen with the whole data list or a details page chosen by
 * the jump type. Tapping an icon opens that entry's details and records a key-position click.
 */
package com.welmenia.media.news.ui.adapter.layout.component

import android.graphics.Typeface
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.setPaddingEndCompat
import com.welmenia.media.extensions.setPaddingStartCompat
import com.welmenia.media.extensions.takeCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.news.ui.adapter.layout.VerticalKingKongAdapter
import com.welmenia.media.news.ui.openDetails
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.news.startJinGang
import com.welmenia.media.style.common.COLUMN_ID
import com.welmenia.media.style.common.COLUMN_NAME
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem8VerticalBinding
import com.welmenia.media.style.extensions.componentDrawCardBg
import com.welmenia.media.style.extensions.dynamicKingKongDivider
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.widget.decoration.SpaceItemDecoration

/**
 * 竖版金刚区
 */
internal class ComponentKingKongVerticalProvider(
    private val columnId: String?,
    private val columnName: String?
) : BaseComponentItemProvider<ComponentStyleModel, AppCommonItem8VerticalBinding>() {

    override fun convert(
        binding: AppCommonItem8VerticalBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        // rowCount is a string that defaults to "1"; the toInt call below throws on non-numeric
        // text.
        val rowCount = item.propValue.rowCount ?: "1"
        // styleType doubles as the column count: null, empty or a value of 0 or less gives "3",
        // and "4" gives four columns. Non-numeric text throws in toInt.
        val spanCount = if (item.propValue.styleType.isNullOrEmpty() || item.propValue.styleType!!.toInt() <= 0) {
            "3"
        } else {
            item.propValue.styleType!!
        }
        // Only the title bar's top padding changes: 14 dp for uiStyle 2 and 18 dp otherwise.
        binding.includeRoot.setPadding(0,
            if (MMKVTenantOwner.uiStyle == 2) {
                14f.dp2px().toInt()
            } else {
                18f.dp2px().toInt()
            },
            0,0)
        // The card background and divider drawing are applied only for uiStyle 2.
        if (MMKVTenantOwner.uiStyle == 2) {
            binding.root.componentDrawCardBg(binding.componentDivider)
        }
        // For example, rowCount "2" with 4 columns shows at most the first 8 entries.
        val takeSize = rowCount.toInt() * spanCount.toInt() //取前几个
        binding.apply {
            includeRoot.isVisible = item.isShowTitleLine
            itemInclude.tvMore.isVisible = item.propValue.showMore == true
            itemInclude.tvMore
                .throttleClick {
                    // A null or blank jump type, or type "5", opens the full shortcut list with
                    // the current column count; any other type goes to the generic details router.
                    if (item.propValue.jumpType.isNullOrBlank() || item.propValue.jumpType == "5") {
                        item.startKingKong(spanCount)
                    } else {
                        startDetails(
                            context,
                            item.propValue.jumpType,
                            item.propValue.jumpContentType,
                            item.propValue.jumpId,
                            batchCode = item.propValue.batchCode
                        )
                    }
                }
            itemInclude.tvTitle.isVisible = item.propValue.showListTitle == true
            itemInclude.tvTitle.text = item.propValue.listTitle
            // Passing the current typeface keeps its family while making the title bold.
            itemInclude.tvTitle.setTypeface(itemInclude.tvTitle.typeface, Typeface.BOLD)

            val adapter = VerticalKingKongAdapter(
                spanCount.toInt(),
                item.propValue.showItemTitle,
                item.propValue.itemTitlePosition
            )
            cusRecycleView.adapter = adapter
            // The grid uses the same column count as the adapter, so both agree on the layout.
            cusRecycleView.layoutManager = GridLayoutManager(context, spanCount.toInt())
            adapter.setList(item.propValue.dataList?.takeCompat(takeSize))
            // An existing decoration means the view was bound before, so the old spacing is
            // removed first and does not pile up. The 16 dp side padding is set only on the first
            // bind, because it stays on the reused view.
            if(binding.cusRecycleView.itemDecorationCount > 0) {
                binding.cusRecycleView.removeItemDecorationAt(0)
            } else {
                binding.cusRecycleView.setPaddingStartCompat(16f.dp2px().toInt())
                binding.cusRecycleView.setPaddingEndCompat(16f.dp2px().toInt())
            }
            // Spacing is built from the column count, with the gap size taken from
            // dynamicKingKongDivider for that count.
            binding.cusRecycleView.addItemDecoration(
                SpaceItemDecoration(
                    spanCount.toInt(),
                    spanCount.toInt().dynamicKingKongDivider(),
                    16f.dp2px().toInt(),
                    false
                ))
            // The adapter shows a prefix of dataList, so its click position indexes the same entry
            // in the full list.
            adapter.setOnItemClickListener { _, view, position ->
                item.propValue.dataList?.get(position)?.let {
                    it.openDetails(view.context, columnId, columnName)
                    StatisticsManager.instance.trackerKeyPositionClick(
                        2,
                        it.jumpId, it.title, it.jumpType, it.jumpContentType
                    )
                }
            }
        }
    }

    /**
     * Sends the column id and name, the column count under "styleType", and the whole data list,
     * not just the shown prefix, to the list screen.
     */
    private fun ComponentStyleModel.startKingKong(styleType: String?) {
        startJinGang {
            withString(COLUMN_ID, this@ComponentKingKongVerticalProvider.columnId)
            withString(COLUMN_NAME, this@ComponentKingKongVerticalProvider.columnName)
            withString("styleType", styleType)
            withObject("dataResult", this@startKingKong.propValue.dataList.orEmpty())
        }
    }

    /**
     * The shortcut grid always spans the full width of the outer list.
     */
    override fun isFullSpanItem(): Boolean = true
}
