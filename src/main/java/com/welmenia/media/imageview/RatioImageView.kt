/*
 * Sets its height from its measured width times a stored height-to-width ratio, after the normal
 * measure pass. With no ratio set (0) it measures as a plain image view.
 */
package com.welmenia.media.imageview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view whose height follows its width at a set ratio ([setRatio], or a preset by [setRatioType]). */
class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var ratio = 0f

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setRatio(width: Float, height: Float) {
        // Stored as height over width, e.g. setRatio(16f, 9f) stores 0.5625.
        ratio = height / width
        requestLayout()
    }

    /** 1: 16:9, 4: 1:1, 9: 4:3. */
    fun setRatioType(type: Int) = when (type) {
        1 -> setRatio(16f, 9f)
        4 -> setRatio(1f, 1f)
        9 -> setRatio(4f, 3f)
        else -> Unit
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces the measured height and ignores the height spec; e.g. a width of 1080 with
        // 0.5625 gives 607, truncated.
        if (ratio > 0f) setMeasuredDimension(measuredWidth, (measuredWidth * ratio).toInt())
    }
}
