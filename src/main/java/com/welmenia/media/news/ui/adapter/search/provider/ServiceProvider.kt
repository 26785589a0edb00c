/*
 * Binds service-type search results (view type 20) into a compact single row: a 40dp square cover
 * image and the item's name passed through KeywordUtil with the search text held in content. A tap
 * forwards the item's own jump fields (jumpType, jumpContentType, jumpId, jumpUrl) plus its name
 * and batchCode to startDetails. The item's data therefore decides where the tap leads.
 */
package com.welmenia.media.news.ui.adapter.search.provider

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchAllModel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonSingleItemBinding
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

class ServiceProvider(
    val content: String,
    override val itemViewType: Int = 20,
    override val layoutId: Int = R.layout.app_common_single_item
) : BaseItemProvider<SearchAllModel.SearchItem>() {
    override fun convert(helper: BaseViewHolder, item: SearchAllModel.SearchItem) {
        val binding = AppCommonSingleItemBinding.bind(helper.itemView)
        // The shared layout's avatar is resized to 40dp by 40dp on every bind; reassigning
        // layoutParams makes the view lay out with the new size.
        binding.avatar.layoutParams = binding.avatar.layoutParams.apply {
            height = 40f.dp2px().toInt()
            width = 40f.dp2px().toInt()
        }
        binding.avatar.loadImage(
            item.coverUrl, R.mipmap.pic_placeholder_1_1, R.mipmap
                .pic_placeholder_1_1
        )
        binding.tvNewsTitle.text =
            KeywordUtil.getColorString(item.name, content, SkinTheme.colorPrimary())

    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: SearchAllModel.SearchItem,
        position: Int
    ) {
        // Unlike SubjectProvider, the id passed here is jumpId rather than id.
        startDetails(
            context, data.jumpType, data.jumpContentType, data.jumpId, data.jumpUrl, data.name,
            batchCode = data.batchCode
        )
    }
}
