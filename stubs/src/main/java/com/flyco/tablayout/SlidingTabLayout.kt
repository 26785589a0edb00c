// Stand-in for FlycoTabLayout's SlidingTabLayout (not served by Maven Central), in its ViewPager2
// form: a scrolling row of title tabs that follows a ViewPager2; a tap selects the page and the
// selected tab is drawn in the select colour with the indicator under it.
package com.flyco.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2

class SlidingTabLayout(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {

    private val tabs = LinearLayout(context)
    private val indicator = Paint().apply { color = Color.BLUE }
    /**
     * Unselected tabs always get Color.DKGRAY in updateTabs. The library's SlidingTabLayout reads
     * its tab colours, indicator and sizes from its tl_ XML attributes, but this stub reads none
     * of them, so here only setTextSelectColor and setIndicatorColor change the look.
     */
    private var textSelectColor = Color.BLUE
    private var viewPager: ViewPager2? = null

    var currentTab = 0
        private set

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentTab = position
            updateTabs()
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        setWillNotDraw(false)
        addView(tabs, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(viewPager: ViewPager2, titles: Array<String>) {
        this.viewPager?.unregisterOnPageChangeCallback(pageCallback)
        this.viewPager = viewPager
        tabs.removeAllViews()
        titles.forEachIndexed { index, title ->
            tabs.addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setPadding(dp(12), 0, dp(12), 0)
                setOnClickListener { setCurrentTab(index) }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        currentTab = viewPager.currentItem
        viewPager.registerOnPageChangeCallback(pageCallback)
        updateTabs()
    }

    fun setCurrentTab(position: Int) {
        viewPager?.currentItem = position
    }

    fun setIndicatorColor(color: Int) {
        indicator.color = color
        invalidate()
    }

    fun setTextSelectColor(color: Int) {
        textSelectColor = color
        updateTabs()
    }

    private fun updateTabs() {
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).setTextColor(if (i == currentTab) textSelectColor else Color.DKGRAY)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = tabs.getChildAt(currentTab) ?: return
        canvas.drawRect(tab.left + dp(12).toFloat(), height - dp(2).toFloat(), tab.right - dp(12).toFloat(), height.toFloat(), indicator)
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
