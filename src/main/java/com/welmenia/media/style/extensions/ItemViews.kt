package com.welmenia.media.style.extensions

import androidx.core.view.isVisible
import com.welmenia.media.style.databinding.AppCommonItemHotBinding
import com.welmenia.media.style.databinding.AppCommonItemVideoLeadingBinding

// Parts of the news row (app_common_item_1) that list items share.

/** The live badge while [liveStatus] is live, and the read count [viewCount] when [showViewCount]. */
fun AppCommonItemHotBinding.viewHot(liveStatus: String?, viewCount: String?, showViewCount: Boolean) {
    clLive.isVisible = liveStatus.isLive()
    tvHot.isVisible = showViewCount
    // The count is set even while hidden, so showing it later needs no new text.
    tvHot.text = viewCount.formatRead()
}

/** The play mark with the length before a title that has no cover, for a video or audio of [length]; [block] sets the title. */
fun AppCommonItemVideoLeadingBinding.viewVideoLeading(length: String?, block: () -> Unit) {
    // Hidden for 0, negative or non-numeric lengths. block runs either way.
    root.isVisible = length.isViewVideoTime()
    tvLength.text = length.formatVideoTime()
    block()
}
