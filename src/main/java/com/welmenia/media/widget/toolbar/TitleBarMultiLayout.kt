/*
 * A FrameLayout that holds one inflated child per layout resource and shows only the current one.
 * The layout id comes from the bar_layout attribute in init or from setView, and switching ids
 * removes the previous child. show inflates the new child on demand through getInternalView,
 * caches it in contentViews, then hides every other cached child. When called off the main thread,
 * the visibility changes are posted to the main thread.
 */
package com.welmenia.media.widget.toolbar

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.welmenia.media.basiclib.R

/**
 * 顶部多布局
 */
class TitleBarMultiLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * -1 means no layout has been chosen; setView and init compare against it.
     */
    private var layoutId: Int = -1
    private val contentViews = ArrayMap<Int, View>()

    /**
     * Passes the current layout's view to block, or null if it has not been inflated yet, and
     * returns this for chaining.
     */
    fun onLayoutInflater(block: (View?) -> Unit): TitleBarMultiLayout {
        block(getView(layoutId))
        return this
    }

    private fun setLayoutId(value: Int) {
        if (layoutId != value) {
            remove(layoutId)
            layoutId = value
        }
    }

    fun setView(layoutResId: Int) {
        if (layoutId != -1 && layoutId != layoutResId) {
            remove(layoutId)
        }
        setLayoutId(layoutResId)
        show(layoutId)
    }

    fun getView(layoutResId: Int): View? {
        return if (contentViews.containsKey(layoutResId)) getInternalView(layoutId) else null
    }

    private fun show(layoutId: Int) {
        runMain {
            try {
                val contentView = getInternalView(layoutId)
                contentViews.values.forEach {
                    if (contentView != it) it.visibility = View.GONE
                }
                contentView.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun remove(layoutId: Int) {
        if (contentViews.containsKey(layoutId)) {
            removeView(contentViews.remove(layoutId))
        }
    }

    private fun runMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block()
        else Handler(Looper.getMainLooper()).post {
            block()
        }
    }

    /**
     * Inflates with attachToRoot false so the view can be added and cached explicitly; later calls
     * for the same id reuse the cached view.
     */
    private fun getInternalView(layoutId: Int): View {
        return contentViews[layoutId] ?: LayoutInflater.from(context).inflate(layoutId, this, false).also {
            addView(it)
            contentViews[layoutId] = it
        }
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TitleBarMultiLayout)
        try {
            setLayoutId(array.getResourceId(R.styleable.TitleBarMultiLayout_bar_layout, -1))
        } finally {
            array.recycle()
        }
        if (layoutId != -1) show(layoutId)
    }
}
