/*
 * Lists a topic's content, each row showing its title and cover. A tap runs the base click
 * handling, then opens the entry by its jump type and content type, with the topic's subjectId as
 * the column.
 */
package com.welmenia.media.news.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.common.startDetails

/** The content of topic [subjectId] (title and cover); a tapped entry opens as its jump type says. */
class TopicListAdapter(private val subjectId: String?) :
    BaseQuickAdapter<TopicPageModel.ContentPage.Record, BaseViewHolder>(R.layout.news_item_topic) {

    override fun convert(holder: BaseViewHolder, item: TopicPageModel.ContentPage.Record) {
        holder.setText(R.id.tvTitle, item.title)
        holder.getView<ImageView>(R.id.ivCover).loadImage(item.coverUrl, R.mipmap.pic_placeholder_4_3)
    }

    override fun setOnItemClick(v: View, position: Int) {
        // The base call delivers the click to any listener set on the adapter before the detail
        // opens. The entry's title goes along as the jump title.
        super.setOnItemClick(v, position)
        val item = getItem(position)
        startDetails(context, item.jumpType, item.jumpContentType, item.contentId, jumpTitle = item.title, columnId = subjectId)
    }
}
