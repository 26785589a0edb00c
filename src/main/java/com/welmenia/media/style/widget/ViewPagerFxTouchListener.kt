package com.welmenia.media.style.widget

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.petterp.floatingx.listener.IFxTouchListener

/** Keeps the pager around [recyclerView] from taking a touch that starts on the floating view. */
class ViewPagerFxTouchListener(private val recyclerView: RecyclerView) : IFxTouchListener {
    override fun onTouch(event: MotionEvent) {
        when (event.actionMasked) {
            // On down, the parent stops intercepting, so dragging the floating view does not page.
            MotionEvent.ACTION_DOWN -> recyclerView.parent?.requestDisallowInterceptTouchEvent(true)
            // Given back on up or cancel, or the parent would keep ignoring later swipes.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> recyclerView.parent?.requestDisallowInterceptTouchEvent(false)
        }
    }
}
