/*
 * Route path and starter for the contact screen, whose path sits under /server.
 */
package com.welmenia.media.provider.service

import com.therouter.TheRouter
import com.therouter.router.Navigator

const val ROUTER_SERVER_CONTACT = "/server/contact"

inline fun startServerContact(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_SERVER_CONTACT).apply(block).navigation()
