// Stand-in for ConsecutiveScrollerLayout (a renamed copy of a scrolling library that is not served;
// its R.java and attributes are in the tree): a vertical scroll container. Its children are stacked
// in one column at their full height and scroll together, so a WebView or a list shows all of its
// content as part of the page. Child layout attributes other than size and margins are not read.
package com.tornerex.widget.consecutivescrollerlayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView

class ConsecutiveScrollerLayout(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    interface OnScrollChangeListener {
        /** [scrollState] is SCROLL_STATE_DRAGGING while a finger is down, else SCROLL_STATE_SETTLING. */
        fun onScrollChange(v: View?, scrollY: Int, oldScrollY: Int, scrollState: Int)
    }

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var verticalScrollListener: OnScrollChangeListener? = null
    private var touching = false

    init {
        super.addView(column, -1, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
    }

    override fun addView(child: View) = addView(child, -1)

    override fun addView(child: View, index: Int) = addView(child, index, LayoutParams(MATCH_PARENT, WRAP_CONTENT))

    override fun addView(child: View, params: ViewGroup.LayoutParams) = addView(child, -1, params)

    /**
     * Children go into the inner column, so childCount and getChildAt on this layout see only that
     * column, unlike the library, where added views are direct children.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) =
        column.addView(child, index, params as? LayoutParams ?: LayoutParams(params))

    fun setOnVerticalScrollChangeListener(listener: OnScrollChangeListener?) {
        verticalScrollListener = listener
    }

    /** Measures the children again, e.g. after a WebView or list changed its content height. */
    fun checkLayoutChange() = column.requestLayout()

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> touching = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touching = false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // This stub never reports an idle state, unlike the library, whose listener also gets
        // SCROLL_STATE_IDLE when scrolling stops.
        if (t != oldt) verticalScrollListener?.onScrollChange(this, t, oldt, if (touching) SCROLL_STATE_DRAGGING else SCROLL_STATE_SETTLING)
    }

    class LayoutParams : LinearLayout.LayoutParams {
        /** A child that scrolls its own content; every child is laid out whole here, so it is only kept. */
        var isConsecutive = true

        /** Horizontal place of a child narrower than the layout. */
        var align = Align.LEFT
            set(value) {
                field = value
                gravity = value.gravity
            }

        constructor(width: Int, height: Int) : super(width, height)

        constructor(source: ViewGroup.LayoutParams) : super(source as? MarginLayoutParams ?: MarginLayoutParams(source))

        enum class Align(val gravity: Int) { LEFT(Gravity.START), RIGHT(Gravity.END), CENTER(Gravity.CENTER_HORIZONTAL) }
    }

    companion object {
        const val SCROLL_STATE_DRAGGING = 1
        const val SCROLL_STATE_SETTLING = 2
    }
}
