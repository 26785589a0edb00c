package com.welmenia.media.extensions

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.core.view.updatePaddingRelative
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.Utils
import com.gyf.immersionbar.ImmersionBar
import com.welmenia.media.ninegridview.NineGridView
import com.welmenia.media.style.R

/** Width and height in px. */
class ViewSize(val width: Int, val height: Int)

/**
 * The minimum gap, in milliseconds, between two accepted clicks.
 */
private const val THROTTLE_INTERVAL = 500L

/** Click listener that ignores clicks coming less than 500 ms after the last accepted one. */
fun View.throttleClick(callback: (View) -> Unit) {
    // Starts one interval back, so the first click always passes: now - (-500) is at least 500.
    var last = -THROTTLE_INTERVAL
    setOnClickListener {
        // elapsedRealtime, not wall-clock time, so changing the clock neither blocks nor frees
        // clicks.
        val now = SystemClock.elapsedRealtime()
        // Dropped clicks don't move last; the window counts from the last accepted click.
        if (now - last >= THROTTLE_INTERVAL) {
            last = now
            callback(it)
        }
    }
}

/** One throttled click handler for several views; each view throttles on its own. */
fun throttleClick(vararg views: View, callback: (View) -> Unit) = views.forEach { it.throttleClick(callback) }

/** Rounds the view's corners by clipping to a rounded outline of [radius] px. */
fun View.setRadius(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) =
            outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
    // Without clipToOutline the outline only shapes the shadow and the content is not clipped.
    clipToOutline = true
}

/**
 * updateLayoutParams throws when the view has no layout params yet.
 */
fun View.layoutParamsCompat(size: ViewSize) = updateLayoutParams<ViewGroup.LayoutParams> {
    width = size.width
    height = size.height
}

fun NineGridView.singleImageSizeCompat(size: ViewSize) = setSingleImageSize(size.width, size.height)

/**
 * Relative padding: start is the left side in LTR layouts and the right side in RTL.
 */
fun View.setPaddingStartCompat(start: Int) = updatePaddingRelative(start = start)

fun View.setPaddingEndCompat(end: Int) = updatePaddingRelative(end = end)

/** Adds the status bar height to the top padding, for views drawn below a transparent status bar. */
fun View.setSystemPadding() = updatePadding(top = paddingTop + BarUtils.getStatusBarHeight())

/** Lets a scrolling child (e.g. a multi-line EditText) scroll inside a scrolling parent. */
fun View.enableNestedScrolling() = ViewCompat.setNestedScrollingEnabled(this, true)

/**
 * Shakes sideways, 10dp each way, four cycles in 500 ms.
 */
fun View.startShakeAnimation() = startAnimation(TranslateAnimation(0f, 10f.dp2px(), 0f, 0f).apply {
    duration = 500
    interpolator = CycleInterpolator(4f)
})

/** Runs [block] (an adapter notify) now, or after the current layout pass when one is running. */
fun RecyclerView.notifyChanged(block: () -> Unit) {
    // Notifying an adapter during a layout pass throws IllegalStateException.
    if (isComputingLayout) post(block) else block()
}

/**
 * With attach false the view gets this parent's layout params but is not added to it.
 */
fun ViewGroup.layoutInflater(@LayoutRes id: Int, attach: Boolean = false): View =
    LayoutInflater.from(context).inflate(id, this, attach)

/**
 * With a non-null root the view is attached and the returned view is root, not the inflated
 * layout.
 */
fun Context.layoutInflater(@LayoutRes id: Int, root: ViewGroup?): View =
    LayoutInflater.from(this).inflate(id, root)

/** Status bar plus title bar height in px. */
fun getStatusTitleBarHeight(context: Context = Utils.getApp()): Int =
    ImmersionBar.getStatusBarHeight(context) + context.resources.getDimensionPixelSize(R.dimen.title_bar_height)

/**
 * The same height as a Float.
 */
fun getStatusTitleBarHeight(activity: Activity): Float = getStatusTitleBarHeight(activity as Context).toFloat()
