/*
 * Tells whether the device has a network connection, checked anew on each read.
 */
package com.welmenia.media.utils

import com.blankj.utilcode.util.NetworkUtils

object NetworkTools {
    val isConnected: Boolean
        get() = NetworkUtils.isConnected()
}
