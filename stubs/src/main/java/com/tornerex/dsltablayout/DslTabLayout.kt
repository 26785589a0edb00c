// Stand-in for DslTabLayout (a renamed copy of a tab layout library that is not served): a horizontal
// row whose children are the tabs. A tap or setCurrentItem selects a tab, restyles every tab through
// the config, reports the change and draws the indicator under the selected tab.
package com.tornerex.dsltablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class DslTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** Index of the selected tab, -1 before the first selection. */
    var currentItemIndex = -1
        private set

    /** The pager that follows the tabs, set by [ViewPager1Delegate.install]. */
    var _viewPagerDelegate: ViewPager1Delegate? = null

    val tabIndicator = DslTabIndicator()

    private val tabConfig = DslTabLayoutConfig(this)

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
    }

    fun configTabLayoutConfig(config: DslTabLayoutConfig.() -> Unit) {
        tabConfig.config()
        restyle()
    }

    /** Selects tab [index] (ignored outside the tabs); [notify] reports it to onSelectIndexChange. */
    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        if (index !in 0 until childCount) return
        val from = currentItemIndex
        currentItemIndex = index
        restyle()
        if (notify) tabConfig.onSelectIndexChange(from, listOf(index), from == index, fromUser)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { setCurrentItem(indexOfChild(it), true, true) }
        tabConfig.onStyleItemView(child, indexOfChild(child), false)
    }

    private fun restyle() {
        for (i in 0 until childCount) tabConfig.onStyleItemView(getChildAt(i), i, i == currentItemIndex)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = getChildAt(currentItemIndex) ?: return
        tabIndicator.indicatorDrawable?.run {
            // The width is used as pixels, unlike the library, which also takes MATCH_PARENT or
            // WRAP_CONTENT here to size the bar from the tab.
            val left = (tab.left + tab.right - tabIndicator.indicatorWidth) / 2
            val bottom = height - paddingBottom + tabIndicator.indicatorYOffset
            setBounds(left, bottom - tabIndicator.indicatorHeight, left + tabIndicator.indicatorWidth, bottom)
            draw(canvas)
        }
    }
}

/** The bar drawn under the selected tab (bottom-aligned; its style and animation are not used). */
class DslTabIndicator {
    var indicatorStyle = 0
    var indicatorWidth = 0
    var indicatorHeight = 0
    var indicatorYOffset = 0
    var indicatorAnim = false
    var indicatorDrawable: Drawable? = null
}

class DslTabLayoutConfig(private val tabLayout: DslTabLayout) {
    var tabSelectColor = 0xFFFFFFFF.toInt()
    var tabDeselectColor = 0x99FFFFFF.toInt()

    /** By default the pager follows the last selected index. */
    var onSelectIndexChange: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit =
        { fromIndex, selectIndexList, reselect, fromUser ->
            tabLayout._viewPagerDelegate?.onSetCurrentItem(fromIndex, selectIndexList.last(), reselect, fromUser)
        }
    var onStyleItemView: (itemView: View, index: Int, select: Boolean) -> Unit = ::onUpdateItemStyle
    var onGetIcoStyleView: (itemView: View, index: Int) -> View? = { _, _ -> null }
    var onGetTextStyleView: (itemView: View, index: Int) -> TextView? = { itemView, _ -> itemView as? TextView }

    /** Marks the tab's icon and text selected and colours the text with the select/deselect colour. */
    fun onUpdateItemStyle(itemView: View, index: Int, select: Boolean) {
        onGetIcoStyleView(itemView, index)?.isSelected = select
        onGetTextStyleView(itemView, index)?.run {
            isSelected = select
            setTextColor(if (select) tabSelectColor else tabDeselectColor)
        }
    }
}
