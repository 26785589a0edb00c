package com.welmenia.media.widget

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.widget.FrameLayout

/** The black full-screen layer a web page's video plays in; touches stay in it. */
class ByFullscreenHolder(context: Context) : FrameLayout(context) {
    init {
        setBackgroundColor(Color.BLACK)
    }

    /**
     * Consuming every touch keeps it from reaching the views under the full-screen layer.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean = true
}
