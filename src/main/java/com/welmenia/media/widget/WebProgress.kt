package com.welmenia.media.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.view.isVisible

/** A thin bar showing how far a web page has loaded, in the colour of [setColor]. */
class WebProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint()
    private var progress = 0

    fun setColor(color: Int) {
        paint.color = color
    }

    fun setWebProgress(newProgress: Int) {
        progress = newProgress
        invalidate()
    }

    /** Shown from zero: a page starts loading. */
    fun show() {
        // The bar is reset before showing, so the previous page's progress does not flash.
        setWebProgress(0)
        isVisible = true
    }

    fun hide() {
        // Hiding keeps the progress value until the next show.
        isVisible = false
    }

    override fun onDraw(canvas: Canvas) {
        // Progress runs from 0 to 100. For example, a width of 1080 at progress 40 draws 432 px.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
