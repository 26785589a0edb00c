package com.welmenia.media.news.ui.adapter.search.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.news.R
import com.welmenia.media.news.model.SearchAllModel

/** A result of a kind this app does not show: an empty row. */
class UnknownProvider(
    val content: String,
    override val itemViewType: Int = 0,
    override val layoutId: Int = R.layout.news_item_search_unknown
) : BaseItemProvider<SearchAllModel.SearchItem>() {
    /**
     * This binds nothing. Items of such kinds still take up a view type 0 row in this layout.
     */
    override fun convert(helper: BaseViewHolder, item: SearchAllModel.SearchItem) {}
}
