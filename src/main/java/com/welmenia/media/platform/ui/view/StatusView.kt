/*
 * Draws a horizontal row of steps, each a column of top text, a fixed 80x2dp line and bottom text.
 * Assigning statusList or statusListTop rebuilds every column. stepCount and the colours are read
 * only during that rebuild, so they must be set before the lists. StatusViewScroller wraps one
 * instance, hidden at first, in a horizontal scroll.
 */
package com.welmenia.media.platform.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.welmenia.media.extensions.dp2px

/**
 * The steps of an appeal's handling in a row: each step's event ([statusListTop]) above a line,
 * its time ([statusList]) below.
 */
class StatusView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var stepCount = 0
    @ColorInt var lineColor = 0
    @ColorInt var textColorStatus = 0
    @ColorInt var textColorStatusTop = 0
    var statusList: List<String> = emptyList()
        set(value) {
            field = value
            show()
        }
    var statusListTop: List<String> = emptyList()
        set(value) {
            field = value
            show()
        }

    private fun show() {
        removeAllViews()
        // stepCount alone sets the number of columns: a missing list entry gives empty text, and
        // entries past stepCount are not shown.
        for (i in 0 until stepCount) {
            addView(LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                addView(text(statusListTop.getOrNull(i), textColorStatusTop))
                addView(View(context).apply { setBackgroundColor(lineColor) }, LayoutParams(80f.dp2px().toInt(), 2f.dp2px().toInt()))
                addView(text(statusList.getOrNull(i), textColorStatus))
            })
        }
    }

    private fun text(value: String?, @ColorInt color: Int) = TextView(context).apply {
        text = value
        textSize = 12f
        gravity = Gravity.CENTER
        setTextColor(color)
    }
}

/** Scrolls a long row of steps sideways. */
class StatusViewScroller(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    /**
     * The view starts GONE, so the owner has to make it visible after filling it.
     */
    val statusView = StatusView(context, null).apply { visibility = GONE }.also { addView(it) }
}
