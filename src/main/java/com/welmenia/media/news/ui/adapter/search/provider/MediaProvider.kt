/*
 * Renders one search result row with an avatar and a name in which the search text is coloured
 * with the theme's primary colour, and opens the item's detail screen on tap. convert binds each
 * recycled row, and onClick hands the item's jump fields and name to startDetails.
 */
package com.welmenia.media.news.ui.adapter.search.provider

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchAllModel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonSingleItemBinding
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/**
 * content is the search text highlighted in institutionName. itemViewType defaults to 22, which
 * must differ from the other providers registered in the same adapter.
 */
class MediaProvider(
    val content: String,
    override val itemViewType: Int = 22,
    override val layoutId: Int = R.layout.app_common_single_item
) :
    BaseItemProvider<SearchAllModel.SearchItem>() {
    override fun convert(helper: BaseViewHolder, item: SearchAllModel.SearchItem) {
        // bind wraps the holder's existing view instead of inflating a new one, so creating the
        // binding on every convert call is cheap.
        val binding = AppCommonSingleItemBinding.bind(helper.itemView)
        // The same avatar placeholder is shown while the image loads and when it fails.
        binding.avatar.loadImage(
            item.imageUrl,
            placeholder = R.mipmap.pic_placeholder_avatar,
            error = R.mipmap.pic_placeholder_avatar
        )
        binding.tvNewsTitle.text = KeywordUtil.getColorString(
            item.institutionName, content, SkinTheme.colorPrimary()
        )
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: SearchAllModel.SearchItem, position: Int) {
        // institutionName fills the title argument here, where NewsProvider passes title.
        startDetails(
            context,
            data.jumpType,
            data.jumpContentType,
            data.id,
            data.jumpUrl,
            data.institutionName,
            batchCode = data.batchCode,
        )
    }
}
