package com.welmenia.media.widget.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welmenia.media.extensions.dp2px

/**
 * Spacing decoration configured in a DSL (see RecyclerView.divider): rows ([DividerOrientation.HORIZONTAL])
 * or a grid ([DividerOrientation.GRID]) of the layout manager's columns, [setDivider] apart.
 */
class ExpectDecoration : RecyclerView.ItemDecoration() {

    enum class DividerOrientation { HORIZONTAL, GRID }

    var orientation = DividerOrientation.HORIZONTAL
    private var size = 1
    private var includeVisible = false

    /** Spacing in px, or in dp when [dp]. */
    fun setDivider(width: Int, dp: Boolean = false) {
        // Converted once here, so the spacing is stored in px.
        size = if (dp) width.toFloat().dp2px().toInt() else width
    }

    /** Whether the outer edges get the spacing too. */
    fun setIncludeVisible(include: Boolean) {
        includeVisible = include
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed have NO_POSITION and get no offsets.
        if (position == RecyclerView.NO_POSITION) return
        // Any other layout manager is treated as one column.
        val (column, spanCount) = when (val lm = parent.layoutManager) {
            is StaggeredGridLayoutManager -> (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex to lm.spanCount
            is GridLayoutManager -> (view.layoutParams as GridLayoutManager.LayoutParams).spanIndex to lm.spanCount
            else -> 0 to 1
        }
        if (orientation == DividerOrientation.GRID) {
            // Only GRID sets left and right, so HORIZONTAL leaves both at zero.
            outRect.setGridOffsets(column, spanCount, size, if (includeVisible) size else 0)
        }
        // This assumes every item spans one column.
        val firstRow = position < spanCount
        if (includeVisible && firstRow) outRect.top = size
        // Without includeVisible, the last spanCount positions get no bottom: with 10 items in 3
        // columns, positions 7, 8 and 9 get none.
        if (includeVisible || position < state.itemCount - spanCount) outRect.bottom = size
    }
}
