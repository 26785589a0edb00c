/*
 * Handles the page's shareInvitation call by opening the user's invitation code page, with the
 * call's activityId and source as string extras. withLogin runs this once a user is signed in. The
 * page is then answered with an empty object and ret 0, after the invitation page was started.
 */
package com.welmenia.media.style.webview.jsbridge

import androidx.fragment.app.FragmentActivity
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.provider.center.startCenterInvitationCode
import com.welmenia.media.style.common.JUMP_INVITATION_ACTIVITY_ID
import com.welmenia.media.style.common.JUMP_INVITATION_SOURCE
import com.welmenia.media.style.ui.popup.withLogin

/**
 * A page's invitation activity: opens the user's invitation code page (for sharing it outside the
 * app) with {activityId, source}, signing in first.
 */
class ShareInvitationJsApi(val activity: FragmentActivity) : JsApi() {
    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        val param = callParam?.paramObject() ?: return
        withLogin(activity) {
            startCenterInvitationCode {
                // A missing activityId or source is passed on as a null extra.
                withString(JUMP_INVITATION_ACTIVITY_ID, param.get("activityId")?.asString)
                withString(JUMP_INVITATION_SOURCE, param.get("source")?.asString)
            }
            callParam.mCallback.answer(webView, emptyMap<String, String>())
        }
    }

    override fun method(): String = "shareInvitation"
}
