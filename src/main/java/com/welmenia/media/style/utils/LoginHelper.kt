package com.welmenia.media.style.utils

import com.welmenia.media.extensions.loginSucEventBus
import com.welmenia.media.model.UserInfo
import com.welmenia.media.utils.UserSaved

/** Ends the login screen: a logged-in user is kept and announced, the action waiting on it runs. */
object LoginHelper {

    /** What a withLogin call waits to run once the login screen succeeds. */
    internal var pendingAction: (() -> Unit)? = null

    fun onSuccess(userInfo: UserInfo, block: () -> Unit) {
        UserSaved.saveUserInfo(userInfo)
        loginSucEventBus<UserInfo>().value.post(userInfo)
        block()
        val action = pendingAction
        pendingAction = null
        action?.invoke()
    }

    fun onCancel() {
        pendingAction = null
    }
}
