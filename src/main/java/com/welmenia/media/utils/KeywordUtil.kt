/*
 * Colours every case-insensitive match of a keyword inside a text and returns the result as a
 * span.
 */
package com.welmenia.media.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

object KeywordUtil {

    /** [text] with every occurrence of [keyword] (any case) drawn in [color]. */
    fun getColorString(text: String?, keyword: String, @ColorInt color: Int): SpannableString {
        val span = SpannableString(text.orEmpty())
        // An empty keyword would match at the same index forever, because the search start would
        // never advance.
        if (keyword.isEmpty()) return span
        var start = span.indexOf(keyword, ignoreCase = true)
        while (start >= 0) {
            span.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Searching on from the match's end keeps matches from overlapping: "aa" in "aaa"
            // colours only the first two letters.
            start = span.indexOf(keyword, start + keyword.length, ignoreCase = true)
        }
        return span
    }
}
