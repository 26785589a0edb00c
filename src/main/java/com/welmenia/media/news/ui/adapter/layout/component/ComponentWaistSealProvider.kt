/*
 * Binds a full-width carousel of entries into a banner widget, with a rectangle indicator and a
 * 16dp horizontal inset. WaistSealAdapter receives the entry list, column id, column name and
 * styleType. Under tenant uiStyle 2, the divider is hidden and a rounded card background replaces
 * the root background.
 */
package com.welmenia.media.news.ui.adapter.layout.component

import android.view.View
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.news.ui.adapter.layout.WaistSealAdapter
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.AppCommonItem21Binding
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.widget.transformer.DefaultTransformer
import com.youth.banner.indicator.RectangleIndicator

class ComponentWaistSealProvider(
    private val columnId: String? /*栏目id*/,
    private val columnName: String? /*栏目名称*/
) : BaseComponentItemProvider<ComponentStyleModel, AppCommonItem21Binding>() {
    override fun isFullSpanItem() = true
    override fun convert(
        binding: AppCommonItem21Binding,
        position: Int,
        item: ComponentStyleModel
    ) {
        // The indicator is created from the banner's own context. A null dataList is turned into
        // an empty list before it reaches the adapter.
        binding.banner
            .setIndicator(RectangleIndicator(binding.banner.context))
            .setAdapter(
                WaistSealAdapter(
                    item.propValue.dataList ?: listOf(),
                    columnId,
                    columnName,
                    item.propValue.styleType
                )
            )
        // Only the left and right sides get the 16dp padding. Top and bottom padding are cleared
        // to zero.
        binding.banner.setPadding(16f.dp2px().toInt(), 0, 16f.dp2px().toInt(), 0)
        // A page transformer is added on every bind.
        binding.banner.addPageTransformer(DefaultTransformer())
        if (MMKVTenantOwner.uiStyle == 2) {
            // INVISIBLE rather than GONE keeps the divider's space in the layout.
            binding.componentDivider.visibility = View.INVISIBLE
            binding.root.background =
                R.drawable.bg_corner_card_all_without_bg.toDrawableNotNull()
        }

    }

}
