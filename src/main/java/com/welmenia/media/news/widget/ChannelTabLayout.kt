/*
 * A horizontal LinearLayout whose TextView children match the tabs by index, each taking an equal
 * share of the width. setTabData rebuilds both the views and the fragments, adding every fragment
 * to the container in one transaction. Tapping a tab swaps visibility with a hide/show
 * transaction, then repaints colours and icons and notifies the listener. Tabs and fragments are
 * paired by position. A tab with no fragment at its index still becomes current, but its tap only
 * hides the previous fragment.
 */
package com.welmenia.media.news.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.welmenia.media.callback.SampleOnTabSelectListener
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.news.R
import com.welmenia.media.news.model.ChannelTabModel

/**
 * The tab row of the channel page: one tab (icon and name) per [ChannelTabModel], each showing its
 * fragment in the container given to [setTabData] while the others are hidden. The first tab is
 * chosen at first.
 */
class ChannelTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var currentTab = 0
        private set
    /**
     * Set from a resource at construction; setTextSelectColor replaces it.
     */
    private var textSelectColor = R.color.app_def_second_color.toColorInt()
    private var tabs: List<ChannelTabModel> = emptyList()
    private var fragments: List<Fragment> = emptyList()
    private var fragmentManager: FragmentManager? = null
    private var listener: SampleOnTabSelectListener? = null

    fun setTextSelectColor(color: Int) {
        textSelectColor = color
        updateTabs()
    }

    fun setOnTabSelectListener(listener: SampleOnTabSelectListener) {
        this.listener = listener
    }

    fun setTabData(tabs: ArrayList<ChannelTabModel>?, fragmentManager: FragmentManager, containerId: Int, fragments: ArrayList<Fragment>?) {
        this.tabs = tabs.orEmpty()
        this.fragments = fragments.orEmpty()
        this.fragmentManager = fragmentManager
        // Reset before the views are built, so the first tab is selected and its fragment stays
        // visible.
        currentTab = 0
        removeAllViews()
        this.tabs.forEachIndexed { index, tab ->
            addView(TextView(context).apply {
                text = tab.name
                gravity = Gravity.CENTER
                compoundDrawablePadding = 4f.dp2px().toInt()
                setOnClickListener { select(index) }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        fragmentManager.beginTransaction().apply {
            this@ChannelTabLayout.fragments.forEachIndexed { index, fragment ->
                add(containerId, fragment)
                // The hide runs in the same transaction as the add, so only the first fragment
                // ever appears.
                if (index != currentTab) hide(fragment)
            }
        }.commit()
        updateTabs()
    }

    private fun select(position: Int) {
        // Tapping the current tab again does nothing, and the listener is not notified.
        if (position == currentTab) return
        fragmentManager?.beginTransaction()?.apply {
            fragments.getOrNull(currentTab)?.let(::hide)
            fragments.getOrNull(position)?.let(::show)
        }?.commit()
        currentTab = position
        updateTabs()
        listener?.onTabSelect(position)
    }

    private fun updateTabs() = tabs.forEachIndexed { index, tab ->
        (getChildAt(index) as TextView).apply {
            val selected = index == currentTab
            setTextColor(if (selected) textSelectColor else R.color.app_main_text_color_60.toColorInt())
            setCompoundDrawablesWithIntrinsicBounds(if (selected) tab.selectedIcon else tab.unselectedIcon, 0, 0, 0)
        }
    }
}
