package com.welmenia.media.news.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

/** The column tabs' pages of a ViewPager; only the shown page is resumed, so each loads when first shown. */
@Suppress("DEPRECATION")
class ColumnTabAdapter(fragment: Fragment, private val fragments: List<Fragment>) :
    FragmentStatePagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount() = fragments.size

    /**
     * This returns the given instances, never new ones. The list must keep the tabs' size and
     * order for the pager's lifetime.
     */
    override fun getItem(position: Int) = fragments[position]
}
