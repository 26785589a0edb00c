// Stand-in for the FlowLayout library's TagFlowLayout (see FlowLayout.kt): a FlowLayout of the
// views of a TagAdapter; a tap on a tag reports its position.
package com.zhy.view.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View

class TagFlowLayout(context: Context, attrs: AttributeSet?) : FlowLayout(context, attrs) {

    fun interface OnTagClickListener {
        fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean
    }

    private var onTagClickListener: OnTagClickListener? = null

    var adapter: TagAdapter<*>? = null
        set(value) {
            field?.onChanged = null
            field = value
            value?.onChanged = ::changeAdapter
            changeAdapter()
        }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        onTagClickListener = listener
    }

    private fun changeAdapter() {
        removeAllViews()
        @Suppress("UNCHECKED_CAST")
        val tags = adapter as? TagAdapter<Any?> ?: return
        for (position in 0 until tags.count) {
            addView(tags.getView(this, position, tags.getItem(position)).apply {
                setOnClickListener { onTagClickListener?.onTagClick(it, position, this@TagFlowLayout) }
            })
        }
    }
}
