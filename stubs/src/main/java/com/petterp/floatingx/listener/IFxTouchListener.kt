// Stand-in for FloatingX's touch listener (com.petterp.floatingx, not served); see FxScopeHelper.
package com.petterp.floatingx.listener

import android.view.MotionEvent

/** Sees every touch event that reaches the floating view. */
interface IFxTouchListener {
    fun onTouch(event: MotionEvent)
}
