/*
 * Creates the nine bridge handlers for one activity and passes each to the DWebView's addJsApi
 * during construction. With a null webView, the handlers are built but never registered. Only
 * ViewerJsApi receives the placeholder view.
 */
package com.welmenia.media.style.webview.jsbridge

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi

/**
 * 描述：JsApi集合
 *
 */
class JsApiCollection(
    val activity: FragmentActivity,
    private val webView: DWebView?,
    placeholder: View // 用于临时占位View的ViewerJsApi
) {

    /**
     * Handlers are passed to addJsApi in this list order.
     */
    private val jsApis: List<JsApi> = listOf(
        // 浏览
        ViewerJsApi(activity, placeholder),
        // 分享
        ShareJsApi(activity),
        // 海报
        SharePosterJsApi(activity),
        // 假如未登录，去登陆
        LoginJsApi(activity),
        // 获取租户ID
        GetTenantJsApi(),
        // 获取设备的registration_id
        GetRegistrationIdJsApi(),
        // 获取用户base_token
        GetUserTokenJsApi(),
        // 中心外部分享邀请
        ShareInvitationJsApi(activity),
        // app跳转路由
        AppRouteJsApi(activity)
    )

    /**
     * Runs after jsApis is assigned, since Kotlin runs initializers and init blocks in declaration
     * order.
     */
    init {
        jsApis.forEach {
            webView?.addJsApi(it)
        }
    }

}
