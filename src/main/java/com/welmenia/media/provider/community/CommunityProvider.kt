/*
 * Route path for the community "my" screen and a starter that navigates to it.
 */
package com.welmenia.media.provider.community

import com.therouter.TheRouter
import com.therouter.router.Navigator

const val ROUTER_COMMUNITY_MY = "/community/my"

inline fun startCommunityMy(block: Navigator.() -> Unit = {}) =
    TheRouter.build(ROUTER_COMMUNITY_MY).apply(block).navigation()
