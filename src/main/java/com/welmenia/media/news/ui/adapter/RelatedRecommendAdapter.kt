/*
 * Lists the news related to a detail page. Each row is a news_item_related view showing only the
 * item's title, and the adapter sets no click of its own.
 */
package com.welmenia.media.news.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.news.R
import com.welmenia.media.news.model.NewsRelatedModel

/** The related news under a news detail, by title. */
class RelatedRecommendAdapter : BaseQuickAdapter<NewsRelatedModel, BaseViewHolder>(R.layout.news_item_related) {
    override fun convert(holder: BaseViewHolder, item: NewsRelatedModel) {
        holder.setText(R.id.tv_title, item.title)
    }
}
