/*
 * Binds a header row for a component list: the component's list title is shown in bold, and a
 * throttled click on the hidden "more" view opens the more screen with the component and this
 * provider's column id and name as extras. Padding and the card background depend on the tenant UI
 * style read from MMKVTenantOwner.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.graphics.Typeface
import androidx.core.view.isVisible
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.news.startMore
import com.welmenia.media.style.common.COLUMN_ID
import com.welmenia.media.style.common.COLUMN_NAME
import com.welmenia.media.style.common.KEY_COMPONENT_PAGED
import com.welmenia.media.style.databinding.AppCommonItemHeaderBinding
import com.welmenia.media.style.extensions.itemDrawCardBg
import com.welmenia.media.style.model.ComponentStyleModel

class ItemHeaderProvider(
    private val columnId: String?,
    private val columnName: String?
) : BaseComponentItemProvider<ComponentStyleModel, AppCommonItemHeaderBinding>() {

    override fun convert(binding: AppCommonItemHeaderBinding, position: Int, item: ComponentStyleModel) {
        binding.tvTitle.text = item.propValue.listTitle
        binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)
        binding.tvMore.isVisible = false
        // The click handler is attached on every bind, and the item it captures is the one from
        // this bind.
        binding.tvMore.throttleClick {
            startMore {
                withParcelable(KEY_COMPONENT_PAGED, item)
                withString(COLUMN_ID, columnId)
                withString(COLUMN_NAME, columnName)
            }
        }
        // This sets the flag on the bound model object itself, on every bind.
        item.firstItem = true
        // Style 2 uses a smaller top padding and a bottom padding only for the last item
        val topPadding = if (MMKVTenantOwner.uiStyle == 2) 14f else 18f
        // Example: in style 2 the last item gets 14dp at the bottom, while every other case gets
        // 0.
        val bottomPadding = if (item.lastItem && MMKVTenantOwner.uiStyle == 2) 14f else 0f

        binding.rootView.setPadding(
            0, dp2px(topPadding).toInt(), 0, dp2px(bottomPadding).toInt()
        )
        // In any other style, no card background is drawn here.
        if (MMKVTenantOwner.uiStyle == 2) {
            binding.root.itemDrawCardBg(item)
        }
    }

    /**
     * In a grid, the header takes the full row width.
     */
    override fun isFullSpanItem(): Boolean = true
}
