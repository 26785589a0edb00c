package com.welmenia.media.news.ui.main

import androidx.fragment.app.Fragment
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.news.ui.generateTypeFragment
import com.welmenia.media.style.model.Column

/** The pages of a navigation column's tabs. */
object ChildrenColumnFragment {
    /** The page of [column], by its type (a news list when it gives none). */
    fun create(column: Column, isImmersion: Boolean, isTopSearch: Boolean): Fragment = generateTypeFragment(
        column.jumpContentType ?: JumpContentType.Column.NEWS, column.jumpId, column.jumpUrl, column.title, isImmersion, isTopSearch
    )
}
