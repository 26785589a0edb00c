/*
 * Binds course videos with the adapter4 BaseQuickAdapter. Rows are inflated from news_item_course
 * and show a cover and a title, and the title's colour marks the chosen entry.
 */
package com.welmenia.media.news.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.theme.SkinTheme

/** The videos of a course column: cover and title, the chosen (playing) one's title in the theme colour. */
class CourseAdapter : BaseQuickAdapter<DataListModel, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        QuickViewHolder(R.layout.news_item_course, parent)

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: DataListModel?) {
        // This library hands over a nullable item, and a null leaves the row untouched.
        item ?: return
        holder.getView<ImageView>(R.id.ivCover).loadImage(item.minImageUrl, R.mipmap.pic_placeholder_16_9)
        // The colour is set in both branches because rows are reused. Otherwise a row that once
        // held the chosen entry would keep the theme colour.
        holder.setText(R.id.tvTitle, item.title)
            .setTextColor(R.id.tvTitle, if (item.choose) SkinTheme.colorPrimary() else R.color.app_main_text_color_90.toColorInt())
    }
}
