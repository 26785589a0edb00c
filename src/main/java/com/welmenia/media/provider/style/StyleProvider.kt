/*
 * Route path and starter for the comment detail screen, which apply the caller's Navigator block
 * before navigating.
 */
package com.welmenia.media.provider.style

import com.therouter.TheRouter
import com.therouter.router.Navigator

const val ROUTER_COMMENT_DETAIL = "/style/commentDetail"

inline fun startCommentDetail(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_COMMENT_DETAIL).apply(block).navigation()
