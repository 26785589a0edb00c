/*
 * Binds template rows that each show a name. The row whose id equals the stored bottom_navigate_id
 * gets a check icon tinted with the theme's primary color and a name in that color. Every other
 * row hides the icon and uses the normal main text color.
 */
package com.welmenia.media.center.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.ItemChangeBottomActivityBinding
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.theme.SkinTheme

class TemplateAdapter : BaseQuickAdapter<TemplateModel, BaseViewHolder>(R.layout.item_change_bottom_activity) {

    override fun convert(holder: BaseViewHolder, item: TemplateModel) {
        val binding = ItemChangeBottomActivityBinding.bind(holder.itemView)
        binding.tvName.text = item.name
        // Both branches set the icon visibility and the text color because row views are reused.
        // Leaving either out would carry a previously selected row's look into an unselected one.
        if (MMKVTenantOwner.bottom_navigate_id == item.id) {
            val chooseDrawable = R.mipmap.icon_list_followed_32.toDrawableNotNull()
            chooseDrawable.setTint(SkinTheme.colorPrimary())
            binding.ivChoose.background = chooseDrawable
            binding.ivChoose.visibility = View.VISIBLE
            binding.tvName.setTextColor(SkinTheme.colorPrimary())
        } else {
            binding.ivChoose.visibility = View.GONE
            binding.tvName.setTextColor(R.color.app_main_text_color_90.toColorInt())
        }
    }
}
