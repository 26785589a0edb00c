/*
 * Answers the page's "onLogin" call. It runs withLogin with a completion that replies, and the
 * first call also subscribes to the login-success event. Both paths reply through
 * onCallbackResult. The reply is ret 0 with a JSON token and tenant when UserSaved's base token
 * and GlobalConfig.tenant are both non-empty, and ret 2 with null otherwise. Each call overwrites
 * the stored webView and callback, so any reply goes to the latest call.
 */
package com.welmenia.media.style.webview.jsbridge

import androidx.fragment.app.FragmentActivity
import com.google.gson.GsonBuilder
import com.jeremyliao.liveeventbus.core.Observable
import com.welmenia.media.extensions.loginSucEventBus
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.jsbridge.webkit.CallbackH5
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.model.UserInfo
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.utils.UserSaved

/**
 * 描述：登录Api， 主动调起登录界面
 *
 */
class LoginJsApi(val activity: FragmentActivity) : JsApi() {

    private var mWebView: DWebView? = null
    private var mCallback: CallbackH5? = null

    /**
     * The observation is tied to the activity as lifecycle owner.
     */
    private val loginSuccess: Observable<UserInfo> by loginSucEventBus<UserInfo>()

    /** The login observer is added on the first call only, so one login answers once. */
    private var isObserving = false

    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        mWebView = webView
        mCallback = callParam?.mCallback
        // Runs on every call, before the observer check.
        withLogin(activity) { onCallbackResult() }
        // The observer reads mCallback when the event arrives, not when it was added.
        if (!isObserving) loginSuccess.observe(activity) {
            onCallbackResult()
        }
        isObserving = true
    }


    private fun onCallbackResult() {
        // Both values must be non-empty. A token with an empty tenant still gives ret 2.
        if (UserSaved.getBaseToken().isNotEmpty() && GlobalConfig.tenant.isNotEmpty()) {
            //构建返回数据
            val result = CallbackModel(UserSaved.getBaseToken(), GlobalConfig.tenant)
            //构建回调
            mCallback?.ret = 0
            // For example, token "abc" and tenant "t1" give {"scToken":"abc","scTenant":"t1"}.
            mCallback?.callback(mWebView, GsonBuilder().serializeNulls().create().toJson(result, CallbackModel::class.java))
        } else {
            mCallback?.ret = 2
            mCallback?.callback(mWebView, null)
        }
    }


    override fun method(): String {
        // The name the page calls this handler by.
        return "onLogin"
    }

    data class CallbackModel(val scToken: String?, val scTenant: String?)
}
