/*
 * Draws a theme-coloured fill behind the button's text. setState and setProgress store their value
 * and redraw. onDraw fills the whole width, or only progress percent of it while the state is 1.
 * The text setters change only the label.
 */
package com.welmenia.media.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.welmenia.media.theme.SkinTheme

/**
 * A button that fills with the theme colour: wholly, or while downloading (state 1) as far as the
 * progress (0..100) has come.
 */
class DownloadProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = SkinTheme.colorPrimary() }
    private var state = 0
    private var progress = 0f

    fun setState(state: Int) {
        this.state = state
        invalidate()
    }

    fun setCurrentText(text: CharSequence) {
        this.text = text
    }

    fun setProgressText(text: String, progress: Float) {
        this.text = "$text ${progress.toInt()}%"
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Example: width 200 px at progress 35 fills 70 px, and any state other than 1 fills all
        // 200 px.
        val filled = if (state == 1) width * progress / 100 else width.toFloat()
        canvas.drawRect(0f, 0f, filled, height.toFloat(), paint)
        // The fill is drawn before the text so that the text sits on top of it.
        super.onDraw(canvas)
    }
}
