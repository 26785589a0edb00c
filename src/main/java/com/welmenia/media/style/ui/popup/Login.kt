package com.welmenia.media.style.ui.popup

import android.content.Context
import com.therouter.TheRouter
import com.welmenia.media.style.utils.LoginHelper
import com.welmenia.media.utils.UserSaved

private const val ROUTER_LOGIN = "/login/LoginActivity"

/**
 * Runs [block] at once when a user is logged in; otherwise opens the login screen from [context]
 * and runs [block] after that login succeeds (a cancelled login drops it).
 */
fun withLogin(context: Context, block: () -> Unit) {
    if (UserSaved.isLogin()) return block()
    LoginHelper.pendingAction = block
    TheRouter.build(ROUTER_LOGIN).navigation(context)
}

@JvmName("withLoginOf")
fun Context.withLogin(block: () -> Unit) = withLogin(this, block)
