package com.welmenia.media.center.ui.fragment

/** The links of the login page that its host opens. */
enum class LoginClickType {
    /**
     * Links the login page hands to its host.
     */
    USER_AGREEMENT, PRIVACY, FORGET_PASSWORD, NEW_USER
}
