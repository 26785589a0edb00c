package com.welmenia.media.navigation.item

import android.content.Context
import android.widget.FrameLayout

/** An item of the bottom navigation: shown checked or not, on a light or a dark bar. */
abstract class BaseTabItem(context: Context) : FrameLayout(context) {
    /**
     * On each selection this is called for every item, with true only for the selected one.
     */
    abstract fun setChecked(checked: Boolean)

    abstract fun setDark(dark: Boolean)
}
