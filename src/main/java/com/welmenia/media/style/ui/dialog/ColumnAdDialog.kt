package com.welmenia.media.style.ui.dialog

/** The columns' popup ads; [columnIds]: the columns whose ad was shown while the main screen lives. */
object ColumnAdDialog {
    val columnIds = mutableSetOf<String>()
}
