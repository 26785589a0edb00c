package com.welmenia.media.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter4.BaseQuickAdapter

/** A grid for a component list: the rows its adapter marks full-span take the whole width. */
class ComponentGridLayoutManager(context: Context, spanCount: Int, adapter: BaseQuickAdapter<*, *>) :
    GridLayoutManager(context, spanCount) {
    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (position >= adapter.items.size || adapter.isFullSpanItem(adapter.getItemViewType(position))) spanCount else 1
        }
    }
}
