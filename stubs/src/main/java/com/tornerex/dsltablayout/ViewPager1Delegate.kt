// Stand-in for DslTabLayout's ViewPager1Delegate (see DslTabLayout.kt): keeps an androidx ViewPager
// and a DslTabLayout on the same index.
package com.tornerex.dsltablayout

import androidx.viewpager.widget.ViewPager

class ViewPager1Delegate(private val viewPager: ViewPager, private val dslTabLayout: DslTabLayout) :
    ViewPager.SimpleOnPageChangeListener() {

    init {
        dslTabLayout._viewPagerDelegate = this
        viewPager.addOnPageChangeListener(this)
    }

    /** A page swiped in selects its tab. */
    override fun onPageSelected(position: Int) {
        if (position != dslTabLayout.currentItemIndex) dslTabLayout.setCurrentItem(position, true, false)
    }

    /** A selected tab shows its page, scrolling to it when the user picked a neighbouring tab. */
    fun onSetCurrentItem(fromIndex: Int, toIndex: Int, reselect: Boolean, fromUser: Boolean) {
        viewPager.setCurrentItem(toIndex, fromUser && Math.abs(toIndex - fromIndex) <= 1)
    }

    companion object {
        fun install(viewPager: ViewPager, dslTabLayout: DslTabLayout) = ViewPager1Delegate(viewPager, dslTabLayout)
    }
}
