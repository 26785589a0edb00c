package com.welmenia.media.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable

/**
 * One handler on the main looper, so blocks posted from any thread run on the UI thread.
 */
private val mainHandler = Handler(Looper.getMainLooper())

/**
 * Always posts, even from the main thread, so block never runs inline; 0 means the next turn of
 * the loop.
 */
fun runOnUIThread(delayMillis: Long = 0, block: () -> Unit) {
    mainHandler.postDelayed(block, delayMillis)
}

/**
 * Uses the application context, so a toast needs no activity and can be asked for from any thread.
 */
private fun showToast(text: CharSequence?, duration: Int) {
    if (text.isNullOrEmpty()) return
    runOnUIThread { Toast.makeText(Utils.getApp(), text, duration).show() }
}

fun CharSequence?.toast() = showToast(this, Toast.LENGTH_SHORT)

fun CharSequence?.longToast() = showToast(this, Toast.LENGTH_LONG)

fun Context.toast(text: CharSequence?) = text.toast()

fun Context.longToast(text: CharSequence?) = text.longToast()

fun Fragment.toast(@StringRes id: Int) = id.toText().toast()

/** The activity this context belongs to, unwrapping ContextWrappers; null for other contexts. */
fun Context.getActivity(): FragmentActivity? = when (this) {
    is FragmentActivity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

val Context.activity: FragmentActivity?
    @JvmName("activityOf") get() = getActivity()

inline fun <reified T : Activity> Context.startActivity(block: Intent.() -> Unit = {}) {
    val intent = Intent(this, T::class.java).apply(block)
    // Starting an activity from a non-Activity context without a new task makes Android throw.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/** Opens [url] in another app; false when none can handle it. */
fun Context.browse(url: String, newTask: Boolean = false): Boolean = try {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
        if (newTask) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    })
    true
} catch (e: Exception) {
    // Any failure counts, e.g. ActivityNotFoundException when no app handles the URL.
    false
}

/**
 * Back presses go to [block] first while [owner] is at least started; when it returns false the
 * activity handles the press as if the callback were not there.
 */
fun addOnBackPressed(activity: ComponentActivity, owner: LifecycleOwner = activity, block: () -> Boolean) {
    // Tied to owner, so the callback is removed when owner is destroyed.
    activity.onBackPressedDispatcher.addCallback(owner, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (block()) return
            // Disabled while the press is dispatched again, or the dispatcher would call this
            // callback and loop; enabled again so the next press comes here first.
            isEnabled = false
            activity.onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    })
}

/**
 * Goes through the dispatcher, so registered callbacks see this press too.
 */
fun ComponentActivity.onBack() = onBackPressedDispatcher.onBackPressed()

/** The login-success event (LiveEventBus key "login_success"), e.g. `val login: Observable<UserInfo> by loginSucEventBus()`. */
inline fun <reified T> loginSucEventBus(): Lazy<Observable<T>> = lazy { LiveEventBus.get("login_success", T::class.java) }
