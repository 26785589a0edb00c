/*
 * Route paths for the video ad, video detail and tiktokDetail screens. Each starter builds its
 * path, applies the caller's Navigator block for extras, then navigates.
 */
package com.welmenia.media.provider.video

import com.therouter.TheRouter
import com.therouter.router.Navigator

const val ROUTER_VIDEO_AD = "/video/ad"
const val ROUTER_VIDEO_DETAIL = "/video/detail"
const val ROUTER_VIDEO_TIKTOK_DETAIL = "/video/tiktokDetail"

inline fun startVideoAd(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_VIDEO_AD).apply(block).navigation()

inline fun startVideoDetail(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_VIDEO_DETAIL).apply(block).navigation()

inline fun startVideoTikTokDetail(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_VIDEO_TIKTOK_DETAIL).apply(block).navigation()
