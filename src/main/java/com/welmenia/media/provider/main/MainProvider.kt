package com.welmenia.media.provider.main

import com.therouter.TheRouter
import com.therouter.router.Navigator
import com.welmenia.media.style.common.JUMP_CONTENT_TYPE
import com.welmenia.media.style.common.JUMP_ID
import com.welmenia.media.utils.NavigationIndexHelper

const val ROUTER_MAIN = "/app/main"

inline fun startMain(block: Navigator.() -> Unit = {}) = TheRouter.build(ROUTER_MAIN).apply(block).navigation()

/**
 * Opens the main screen on the tab of (jumpId, jumpContentType); with [isAssignIndex] the screen
 * looks the tab up itself.
 */
fun startMainIndex(jumpId: String?, jumpContentType: String?, isAssignIndex: Boolean) {
    // The callback does nothing, and startMain runs without waiting for it.
    NavigationIndexHelper.obtainIndex(jumpId, jumpContentType) { }
    startMain {
        withString(JUMP_ID, jumpId)
        withString(JUMP_CONTENT_TYPE, jumpContentType)
        // Passed under a literal key, unlike the two constants above. The main screen has to read
        // the same string.
        withBoolean("isAssignIndex", isAssignIndex)
    }
}
