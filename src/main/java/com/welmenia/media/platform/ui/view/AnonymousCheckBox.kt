/*
 * Tints the check box button by state: the colour passed to setCheckedColor when it is checked,
 * and a fixed resource colour at 40 percent otherwise.
 */
package com.welmenia.media.platform.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatCheckBox
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.platform.R

/** The "publish anonymously" box; its tick takes the colour given to [setCheckedColor]. */
class AnonymousCheckBox(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs) {
    fun setCheckedColor(@ColorInt color: Int) {
        // State sets are matched in order, so the empty set must come last; it serves as the
        // fallback for the unchecked state.
        buttonTintList = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(color, R.color.app_main_text_color_40.toColorInt())
        )
    }
}
