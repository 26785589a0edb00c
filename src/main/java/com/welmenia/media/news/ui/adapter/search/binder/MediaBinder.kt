/*
 * Binds one Group search result into the common grid item layout and opens its detail page when
 * tapped. The avatar shows the group's image, with the same placeholder passed for both
 * placeholder arguments. The title is the institution name passed through
 * KeywordUtil.getColorString together with the search text and the theme's primary color.
 */
package com.welmenia.media.news.ui.adapter.search.binder

import android.view.View
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.Group
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonGridItemBinding
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/**
 * 媒体列表item
 */
class MediaBinder(
    val content: String
) : QuickItemBinder<Group>() {
    override fun getLayoutId(): Int = R.layout.app_common_grid_item

    override fun convert(holder: BaseViewHolder, data: Group) {
        AppCommonGridItemBinding.bind(holder.itemView).apply {
            avatar.loadImage(data.imageUrl, R.mipmap.pic_placeholder_avatar, R.mipmap.pic_placeholder_avatar)
            tvNewsTitle.text = KeywordUtil.getColorString(data.institutionName,content,SkinTheme.colorPrimary())
        }
    }

    override fun onClick(holder: BaseViewHolder, view: View, data: Group, position: Int) {
        // The institution name doubles as the title of the detail page.
        startDetails(
            context, data.jumpType, data.jumpContentType, data.id,
            jumpTitle = data.institutionName,
            batchCode = data.batchCode
        )
    }
}
