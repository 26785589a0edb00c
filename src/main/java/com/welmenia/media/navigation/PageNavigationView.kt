package com.welmenia.media.navigation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import com.welmenia.media.navigation.item.BaseTabItem

/** What happens on the tabs: a tab newly selected (old: the one before, -1 at first), or a refreshing tab tapped again. */
interface OnTabItemSelectedListener {
    fun onSelected(index: Int, old: Int)

    fun onRepeat(index: Int)
}

/** The bottom navigation: a row of tab items, built with [newBuilder] and driven by its [NavigationController]. */
class PageNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    internal var disabledClick: (() -> Unit)? = null
    internal var tabSelectedListener: OnTabItemSelectedListener? = null

    fun newBuilder() = Builder()

    /** Tapping the disabled item (see Builder.disableItemAtPosition) runs [listener] instead of selecting it. */
    fun setOnDisableAtPositionClickListener(listener: () -> Unit) {
        disabledClick = listener
    }

    fun setTabSelectedListener(listener: OnTabItemSelectedListener) {
        tabSelectedListener = listener
    }

    /**
     * Only BaseTabItem children are told. Other views are skipped.
     */
    fun setDark(dark: Boolean) = children.forEach { (it as? BaseTabItem)?.setDark(dark) }

    inner class Builder {
        private val items = mutableListOf<BaseTabItem>()
        /**
         * -1 means no item is disabled.
         */
        private var disabled = -1
        private val refreshing = mutableSetOf<Int>()
        private var refreshAll = false

        /**
         * Only one item can be disabled. A later call replaces the earlier index.
         */
        fun disableItemAtPosition(index: Int) = apply { disabled = index }

        /** Tapping the selected item at [index] again reports a repeat (refresh). */
        fun refreshAtPosition(index: Int) = apply { refreshing += index }

        /** Tapping any selected item again reports a repeat. */
        fun enableSelectedRefreshAll() = apply { refreshAll = true }

        fun addItem(item: BaseTabItem) = apply { items += item }

        fun build(): NavigationController {
            // Clears existing views first, so building again does not duplicate the items.
            removeAllViews()
            // Zero width with weight 1 gives every item an equal share of the row.
            items.forEach { addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
            // The lambda reads the Builder's fields when a tab is tapped, so refresh settings
            // changed after build still apply.
            return NavigationController(this@PageNavigationView, items, disabled) { refreshAll || it in refreshing }
        }
    }
}

class NavigationController internal constructor(
    private val view: PageNavigationView,
    private val items: List<BaseTabItem>,
    disabled: Int,
    private val refreshes: (Int) -> Boolean,
) {
    /**
     * -1 until the first selection, which passes it to onSelected as old.
     */
    private var selected = -1
    private var viewPager: ViewPager2? = null

    init {
        items.forEachIndexed { index, item ->
            item.setOnClickListener { if (index == disabled) view.disabledClick?.invoke() else setSelect(index, true) }
        }
    }

    /** Checks the item at [index] and shows its page; with [notify] the tab listener hears of it. */
    fun setSelect(index: Int, notify: Boolean) {
        // An out-of-range index is ignored. The disabled index is not checked here, so code or a
        // swipe can still select it.
        if (index !in items.indices) return
        if (index == selected) {
            // A repeat is reported only with notify and when refresh is enabled for that index.
            if (notify && refreshes(index)) view.tabSelectedListener?.onRepeat(index)
            return
        }
        val old = selected
        // selected is set before the pager moves, so the onPageSelected callback sees the same
        // position and does not notify twice.
        selected = index
        items.forEachIndexed { i, item -> item.setChecked(i == index) }
        // Jumps without the smooth-scroll animation.
        viewPager?.setCurrentItem(index, false)
        if (notify) view.tabSelectedListener?.onSelected(index, old)
    }

    /** Pages and items follow each other; the item of the page now shown is checked. */
    fun setupWithViewPager(viewPager: ViewPager2) {
        this.viewPager = viewPager
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Only swipes reach this. Taps have already set selected.
                if (position != selected) setSelect(position, true)
            }
        })
        // The initial sync is silent, so the listener does not hear of the starting page.
        setSelect(viewPager.currentItem, false)
    }
}
