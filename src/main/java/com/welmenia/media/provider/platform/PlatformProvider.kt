/*
 * Route paths for the platform module's label, appeal detail, report detail and social detail
 * screens. Each has an inline starter that applies the caller's Navigator block before navigating.
 */
package com.welmenia.media.provider.platform

import com.therouter.TheRouter
import com.therouter.router.Navigator

const val ROUTER_PLATFORM_LABEL = "/platform/Label"
const val ROUTER_PLATFORM_APPLY_DETAIL = "/platform/apply/detail"
const val ROUTER_PLATFORM_REPORT_DETAIL = "/platform/report/detail"
const val ROUTER_PLATFORM_SOCIAL_DETAIL = "/platform/social/detail"

inline fun startPlatformLabel(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_PLATFORM_LABEL).apply(block).navigation()

inline fun startPlatformApplyDetail(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_PLATFORM_APPLY_DETAIL).apply(block).navigation()

inline fun startPlatformReportDetail(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_PLATFORM_REPORT_DETAIL).apply(block).navigation()

/**
 * startSocialDetail drops the Platform prefix of the other starters, but its path is still under
 * /platform.
 */
inline fun startSocialDetail(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_PLATFORM_SOCIAL_DETAIL).apply(block).navigation()
