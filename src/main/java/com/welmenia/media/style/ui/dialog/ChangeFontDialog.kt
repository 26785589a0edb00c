package com.welmenia.media.style.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.welmenia.media.style.R

/** Offers the text sizes of a page's body; [callback] gets the chosen one (text zoom in percent). */
object ChangeFontDialog {
    /**
     * Indexed by the menu position, so font_size_names needs at least these four names in this
     * order. A fifth name would be out of bounds.
     */
    private val sizes = intArrayOf(85, 100, 115, 130)

    fun show(activity: FragmentActivity, callback: (Int) -> Unit) {
        DialogManager.showBottomDialog(activity, activity.resources.getStringArray(R.array.font_size_names)) { _, position ->
            callback(sizes[position])
        }
    }
}
