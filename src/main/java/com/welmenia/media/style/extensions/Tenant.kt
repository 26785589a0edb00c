package com.welmenia.media.style.extensions

import com.welmenia.media.global.GlobalConfig

/**
 * True while the app runs under a region it was switched to rather than the tenant it was built
 * for; sharing and the upgrade check belong to the built tenant only.
 */
fun isSwitchedTenant(): Boolean = GlobalConfig.tenant != GlobalConfig.originTenant

/** True while the app runs under the tenant it was built for, whose pushes this device gets. */
fun isOriginTenant(): Boolean = GlobalConfig.tenant == GlobalConfig.originTenant
