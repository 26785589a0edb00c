package com.welmenia.media.style.widget.bottomToolView

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.welmenia.media.style.databinding.StyleViewBottomToolBinding

/** The bar under a content: write a comment, the comment count, like, collect and share. */
class BottomToolView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Inflated with this bar as parent, so the layout's views are added to it.
     */
    val binding = StyleViewBottomToolBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The bar's children are centred vertically.
        gravity = Gravity.CENTER_VERTICAL
    }
}
