/*
 * Lets the user pick a column from the tab list passed in the intent, and returns the choice to
 * the caller. The list is read from the "key_tab_list" extra and shown with a BaseQuickAdapter,
 * and the column marked selected is drawn in the primary colour. A tap sets RESULT_OK with the
 * tapped position as "key_result_index" and finishes.
 */
package com.welmenia.media.news.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityColumnMoreBinding
import com.welmenia.media.news.model.ColumnSelectModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.theme.SkinTheme

/** The columns of a tab row ("key_tab_list"), the shown one marked; a tap returns its index ("key_result_index"). */
class ColumnMoreActivity : BaseActivity(R.layout.news_activity_column_more) {

    private val binding by viewBinding<NewsActivityColumnMoreBinding>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitleBarLightCompat(binding.titleBar)
        setTitleCompat(binding.titleBar, R.string.news_column_more)
        // A missing extra gives an empty list rather than an error.
        val columns = intent.getParcelableArrayListExtra<ColumnSelectModel>("key_tab_list").orEmpty()
        binding.recycleView.adapter = object : BaseQuickAdapter<ColumnSelectModel, QuickViewHolder>(columns) {
            override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
                QuickViewHolder(R.layout.news_item_column_more, parent)

            override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ColumnSelectModel?) {
                val title = holder.getView<TextView>(R.id.tvTitle)
                title.text = item?.title
                // Only an explicit true marks the row; a null item or null flag counts as not
                // selected, and the text colour follows this flag.
                title.isSelected = item?.selected == true
                title.setTextColor(if (title.isSelected) SkinTheme.colorPrimary() else R.color.app_main_text_color_90.toColorInt())
            }
        }.apply {
            setOnItemClickListener { _, _, position ->
                setResult(RESULT_OK, Intent().putExtra("key_result_index", position))
                finish()
            }
        }
    }
}
