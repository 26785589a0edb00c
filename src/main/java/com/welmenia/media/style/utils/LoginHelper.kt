package com.welmenia.media.style.utils

import com.welmenia.media.extensions.loginSucEventBus
import com.welmenia.media.model.UserInfo
import com.welmenia.media.utils.UserSaved

/** Ends the login screen: a logged-in user is kept and announced; a cancel leaves nothing to do. */
object LoginHelper {

    /**
     * Saves the user before posting, so the user is stored before any listener hears of the login.
     * The block runs last.
     */
    fun onSuccess(userInfo: UserInfo, block: () -> Unit) {
        UserSaved.saveUserInfo(userInfo)
        loginSucEventBus<UserInfo>().value.post(userInfo)
        block()
    }

    fun onCancel() {}
}
