/*
 * Two adapters share the news_item_search_word row. Hot searches carry a rank, and recommended
 * words are shown as they are.
 */
package com.welmenia.media.news.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.news.R

/** The hot searches, numbered. */
class SearchHotAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.news_item_search_word) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // layoutPosition starts at 0, so the first hot word reads "1  word", with two spaces
        // before the word.
        holder.setText(R.id.tvWord, "${holder.layoutPosition + 1}  $item")
    }
}

/** The recommended words. */
class SearchRecommendAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.news_item_search_word) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvWord, item)
    }
}
