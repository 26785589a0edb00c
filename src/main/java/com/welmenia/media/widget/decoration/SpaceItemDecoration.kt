package com.welmenia.media.widget.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Left/right offsets of an item in [column] of [spanCount] equal columns so that neighbours are
 * [gap] px apart and the outer columns keep [edge] px to the sides, with every column equally wide.
 */
internal fun Rect.setGridOffsets(column: Int, spanCount: Int, gap: Int, edge: Int) {
    // For example, 3 columns with gap 12 and edge 12 give perItem (24+24)/3 = 16. Column 0 gets
    // left 12 and right 4, column 1 gets 8 and 8, column 2 gets 4 and 12. Division truncates when
    // the total is not a multiple of spanCount.
    val perItem = (2 * edge + (spanCount - 1) * gap) / spanCount
    left = edge + column * (gap - perItem)
    right = perItem - left
}

/**
 * Grid spacing: [horizontalSpacing] px between columns, [verticalSpacing] px between rows and, with
 * [includeEdge], the same around the grid.
 */
class SpaceItemDecoration(
    private val spanCount: Int,
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int,
    private val includeEdge: Boolean,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // For other layout params, the column is derived from the position, which assumes
        // single-span items.
        val column = when (val lp = view.layoutParams) {
            is GridLayoutManager.LayoutParams -> lp.spanIndex
            is StaggeredGridLayoutManager.LayoutParams -> lp.spanIndex
            else -> position % spanCount
        }
        outRect.setGridOffsets(column, spanCount, horizontalSpacing, if (includeEdge) horizontalSpacing else 0)
        // Like the column fallback, this assumes each item spans one column.
        val firstRow = position < spanCount
        if (includeEdge) {
            if (firstRow) outRect.top = verticalSpacing
            // With edges, every row gets a bottom gap and only the first row gets a top one.
            outRect.bottom = verticalSpacing
        } else if (!firstRow) {
            // Without edges, the gap sits above each row after the first, so the outer edges stay
            // flush.
            outRect.top = verticalSpacing
        }
    }
}
