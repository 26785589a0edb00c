package com.welmenia.media.style.ui.popup

import android.content.Context
import com.therouter.TheRouter
import com.welmenia.media.utils.UserSaved

private const val ROUTER_LOGIN = "/login/LoginActivity"

/** Runs [block] when a user is logged in; otherwise opens the login screen from [context]. */
fun withLogin(context: Context, block: () -> Unit) {
    // The action is not queued. After logging in, the user has to trigger it again.
    if (UserSaved.isLogin()) return block()
    TheRouter.build(ROUTER_LOGIN).navigation(context)
}

/**
 * Both functions compile to a static withLogin(Context, Function0) on the same class, so the
 * extension needs another JVM name.
 */
@JvmName("withLoginOf")
fun Context.withLogin(block: () -> Unit) = withLogin(this, block)
