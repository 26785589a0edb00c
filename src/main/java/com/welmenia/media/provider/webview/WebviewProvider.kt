/*
 * Route paths for the web view screens. Three starters navigate to their path. startX5Fragment and
 * startDocFragment instead build a Fragment from the route and return it for the caller to host.
 */
package com.welmenia.media.provider.webview

import androidx.fragment.app.Fragment
import com.therouter.TheRouter
import com.therouter.router.Navigator

const val ROUTER_WEBVIEW_X5 = "/webview/x5"
const val ROUTER_WEBVIEW_NATIVE = "/webview/native"
const val ROUTER_WEBVIEW_X5_FRAGMENT = "/webview/x5Fragment"
const val ROUTER_WEBVIEW_DOC = "/webview/doc"
const val ROUTER_WEBVIEW_DOC_PREVIEW = "/webview/docPreview"

inline fun startX5Activity(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_WEBVIEW_X5).apply(block).navigation()

inline fun startNativeActivity(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_WEBVIEW_NATIVE).apply(block).navigation()

inline fun startDocPreview(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_WEBVIEW_DOC_PREVIEW).apply(block).navigation()

/** Builds the fragment instead of navigating; the !! throws if no fragment is registered at this path. */
inline fun startX5Fragment(block: Navigator.() -> Unit): Fragment =
    TheRouter.build(ROUTER_WEBVIEW_X5_FRAGMENT).apply(block).createFragment<Fragment>()!!

/**
 * Works like startX5Fragment, but for ROUTER_WEBVIEW_DOC; the !! throws when no fragment is
 * created for this path.
 */
inline fun startDocFragment(block: Navigator.() -> Unit): Fragment =
    TheRouter.build(ROUTER_WEBVIEW_DOC).apply(block).createFragment<Fragment>()!!
