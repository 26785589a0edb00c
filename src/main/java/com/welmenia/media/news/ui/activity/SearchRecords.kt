package com.welmenia.media.news.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.welmenia.media.news.R
import com.welmenia.media.persistence.MMKVTenantOwner
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

// The search page's recent searches (kept by MMKVTenantOwner) and its input.

/** The recent searches as tags. */
class RecordTagAdapter(records: List<String>, private val context: Context) : TagAdapter<String>(records) {
    /**
     * The layout root must be a TextView or this cast throws. The tag is inflated without
     * attaching, because FlowLayout adds it itself.
     */
    override fun getView(parent: FlowLayout, position: Int, t: String): View =
        (LayoutInflater.from(context).inflate(R.layout.news_item_search_record, parent, false) as TextView).apply { text = t }
}

/** Clears the recent searches, kept and shown. */
class RecordDeleteAction(private val records: MutableList<String>, private val adapter: RecordTagAdapter) : () -> Unit {
    /**
     * The stored records are cleared first, then the list shown. records must be the list the
     * adapter was built with, or the tags stay on screen.
     */
    override fun invoke() {
        MMKVTenantOwner.deleteSearchRecord()
        records.clear()
        adapter.notifyDataChanged()
    }
}

/** The typed text: once it is cleared, the page shows the hot words and recent searches again. */
fun searchTextCollector(activity: SearchActivity): suspend (String) -> Unit = { text ->
    if (text.isEmpty()) {
        // Only clearing the text switches the panes back; typed text changes nothing here.
        activity.findViewById<View>(R.id.lastSearchRoot).visibility = View.VISIBLE
        activity.findViewById<View>(R.id.searchListRoot).visibility = View.GONE
    }
}
