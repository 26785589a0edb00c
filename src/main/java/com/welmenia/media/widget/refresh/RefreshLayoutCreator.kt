/*
 * Registers ClassicsHeader and ClassicsFooter, each built from the layout's context, as
 * SmartRefreshLayout's default header and footer creators; JvmStatic lets Java callers call create
 * directly.
 */
package com.welmenia.media.widget.refresh

import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/** Default header and footer of every SmartRefreshLayout in the app. */
object RefreshLayoutCreator {

    @JvmStatic
    fun create() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }
}
