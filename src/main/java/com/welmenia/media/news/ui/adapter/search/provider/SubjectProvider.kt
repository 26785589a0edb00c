/*
 * Binds subject-type search results (view type 15) into the shared news item layout, with the
 * title passed through KeywordUtil using the search text in content. bootRoot is hidden on every
 * bind, and the cover card appears only when coverImg is non-empty. A tap opens details with the
 * item's jumpType, jumpContentType and jumpUrl, but passes its own id and title instead of a
 * separate jump id.
 */
package com.welmenia.media.news.ui.adapter.search.provider

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchAllModel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

class SubjectProvider(
    val content: String,
    override val itemViewType: Int = 15,
    override val layoutId: Int = R.layout.app_common_item_1
) : BaseItemProvider<SearchAllModel.SearchItem>() {
    override fun convert(helper: BaseViewHolder, item: SearchAllModel.SearchItem) {
        val binding = AppCommonItem1Binding.bind(helper.itemView)
        binding.tvNewsTitle.text = KeywordUtil.getColorString(item.title, content, SkinTheme.colorPrimary())
        binding.bootRoot.visibility = View.GONE
        // cvImg is set in both branches so a recycled row without a cover does not keep a previous
        // item's image card.
        if (item.coverImg.isNullOrEmpty()){
            binding.cvImg.visibility = View.GONE
        }else{
            binding.cvImg.visibility = View.VISIBLE
            binding.ivNews.loadImage(item.coverImg, placeholder = R.mipmap.pic_placeholder_3_2)
            // reType is hidden only in the branch that shows a cover.
            binding.reType.visibility = View.GONE
        }
    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: SearchAllModel.SearchItem,
        position: Int
    ) {
        startDetails(context, data.jumpType, data.jumpContentType, data.id, data.jumpUrl, data.title
            , batchCode = data.batchCode
        )
    }
}
