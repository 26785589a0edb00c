package com.welmenia.media.utils

import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils

object FragmentBackPressUtils {

    /** Offers a back press to the shown [fragments]; true when none of them handled it. */
    fun dispatchBackPress(fragments: List<Fragment>?): Boolean =
        fragments.orEmpty().none { it.isResumed && FragmentUtils.dispatchBackPress(it) }
}
