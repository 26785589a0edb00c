// Stand-in for the FlowLayout library's TagAdapter (see FlowLayout.kt): the tags' data and views.
package com.zhy.view.flowlayout

import android.view.View

abstract class TagAdapter<T>(private val data: List<T>) {
    internal var onChanged: (() -> Unit)? = null

    val count: Int get() = data.size

    fun getItem(position: Int): T = data[position]

    abstract fun getView(parent: FlowLayout, position: Int, t: T): View

    /** Rebuilds the tags of the layout that shows this adapter. */
    fun notifyDataChanged() {
        onChanged?.invoke()
    }
}
