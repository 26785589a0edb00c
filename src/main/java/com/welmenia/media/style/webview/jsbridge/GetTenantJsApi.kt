/*
 * Answers the page's "getTenantId" bridge call from GlobalConfig.tenant. With a tenant set, it
 * replies with ret 0 and a JSON body. With an empty tenant, it replies with ret 2 and a null body.
 */
package com.welmenia.media.style.webview.jsbridge

import com.google.gson.GsonBuilder
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.jsbridge.webkit.CallbackH5
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam

/**
 * 描述：获取TenantId的Api
 */
class GetTenantJsApi : JsApi() {
    private var mWebView: DWebView? = null
    private var mCallback: CallbackH5? = null

    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        mWebView = webView
        // A null callParam leaves mCallback null, so no reply is sent.
        mCallback = callParam?.mCallback
        if (GlobalConfig.tenant.isNotEmpty()) {
            val result = CallbackModel(GlobalConfig.tenant)
            //构建回调
            mCallback?.ret = 0
            // For example, tenant "t1" gives {"scTenant":"t1"}. serializeNulls would keep the key
            // even if the value were null.
            mCallback?.callback(mWebView, GsonBuilder().serializeNulls().create().toJson(result, CallbackModel::class.java))
        } else {
            mCallback?.ret = 2
            mCallback?.callback(mWebView, null)
        }
    }

    /**
     * The name the page calls this handler by.
     */
    override fun method(): String {
        return "getTenantId"
    }

    data class CallbackModel(val scTenant: String?)
}
