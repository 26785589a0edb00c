package com.welmenia.media.coroutines

import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Runs [handler] as a coroutine on the main thread, at once up to its first suspension. */
private fun launchOnMain(handler: suspend CoroutineScope.() -> Unit) {
    // Each event gets its own scope, not tied to the view. UNDISPATCHED runs the handler inside
    // the listener call up to its first suspension.
    MainScope().launch(start = CoroutineStart.UNDISPATCHED, block = handler)
}

fun View.onClick(handler: suspend CoroutineScope.(v: View) -> Unit) =
    setOnClickListener { v -> launchOnMain { handler(v) } }

fun CompoundButton.onCheckedChange(handler: suspend CoroutineScope.(buttonView: CompoundButton, isChecked: Boolean) -> Unit) =
    setOnCheckedChangeListener { buttonView, isChecked -> launchOnMain { handler(buttonView, isChecked) } }

/** The touch is never consumed here ([View.OnTouchListener.onTouch] returns false). */
fun View.onTouch(handler: suspend CoroutineScope.(v: View, event: MotionEvent) -> Unit) =
    setOnTouchListener { v, event ->
        launchOnMain { handler(v, event) }
        // Returned at once, after the handler's first suspension at the latest; the view's own
        // touch handling still runs.
        false
    }
