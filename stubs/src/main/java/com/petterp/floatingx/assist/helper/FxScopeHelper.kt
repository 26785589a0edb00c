// Stand-in for FloatingX's scoped floating view (com.petterp.floatingx, not served): the layout is
// inflated once and laid over the fragment's root view at the chosen corner, inside the border
// margins. It is not draggable; touches on it are passed to the touch listener.
package com.petterp.floatingx.assist.helper

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.petterp.floatingx.assist.FxDisplayMode
import com.petterp.floatingx.assist.FxGravity
import com.petterp.floatingx.listener.IFxTouchListener

class FxScopeHelper private constructor(private val builder: Builder) {

    fun toControl(fragment: Fragment) = FxScopeControl(fragment, builder)

    class Builder {
        @LayoutRes
        internal var layoutId = 0
        internal var gravity = FxGravity.RIGHT_OR_BOTTOM
        internal var margins = FloatArray(4)
        internal var touchListener: IFxTouchListener? = null

        fun setLayout(@LayoutRes layoutId: Int) = apply { this.layoutId = layoutId }

        fun setDisplayMode(mode: FxDisplayMode) = this

        // Ignored here, as this view is never dragged; FloatingX uses it to let a dragged view
        // move past the screen edge.
        fun setEnableScrollOutsideScreen(enable: Boolean) = this

        // This stub writes no log; FloatingX logs under tag when enable is true.
        fun setEnableLog(enable: Boolean, tag: String) = this

        fun setBorderMargin(left: Float, top: Float, right: Float, bottom: Float) =
            apply { margins = floatArrayOf(left, top, right, bottom) }

        fun setGravity(gravity: FxGravity) = apply { this.gravity = gravity }

        /** Distance kept from the edge when the view snaps to it after a drag (there is no drag here). */
        fun setEdgeOffset(offset: Float) = this

        fun setTouchListener(listener: IFxTouchListener) = apply { touchListener = listener }

        fun build() = FxScopeHelper(this)
    }
}

class FxScopeControl internal constructor(private val fragment: Fragment, private val builder: FxScopeHelper.Builder) {
    private var layer: FxParentView? = null

    /** Lays the floating view over the fragment's current view, if not already there, and shows it. */
    fun show() {
        layerView().visibility = View.VISIBLE
    }

    /** Lets [block] fill the floating view's content. */
    fun updateViewContent(block: (FxViewHolder) -> Unit) = block(FxViewHolder(layerView()))

    private fun layerView(): FxParentView {
        val root = fragment.requireView() as ViewGroup
        layer?.takeIf { it.parent === root }?.let { return it }
        return FxParentView(root.context, builder.touchListener).also { view ->
            LayoutInflater.from(root.context).inflate(builder.layoutId, view, true)
            val m = builder.margins
            root.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, builder.gravity.gravity)
                .apply { setMargins(m[0].toInt(), m[1].toInt(), m[2].toInt(), m[3].toInt()) })
            layer = view
        }
    }
}

class FxViewHolder internal constructor(private val itemView: View) {
    fun <T : View> getViewOrNull(id: Int): T? = itemView.findViewById(id)
}

@SuppressLint("ViewConstructor")
private class FxParentView(context: Context, private val touchListener: IFxTouchListener?) : FrameLayout(context) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        touchListener?.onTouch(ev)
        return super.dispatchTouchEvent(ev)
    }
}
