package com.welmenia.media.style.router

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.therouter.TheRouter
import com.therouter.router.AutowiredItem
import com.therouter.router.Navigator
import com.therouter.router.RouteItem
import com.therouter.router.addRouterReplaceInterceptor
import com.therouter.router.defaultNavigationCallback
import com.therouter.router.interceptor.AutowiredParser
import com.therouter.router.interceptor.NavigationCallback
import com.therouter.router.interceptor.RouterReplaceInterceptor
import com.welmenia.media.style.R

/** The uni-app mini-program host, provided by its module through TheRouter; null without that module. */
interface UniAppService {
    fun receiveUniMPMessage(activity: Activity)
    fun setCapsuleCloseButtonClickCallBack()
    fun openUniApp(context: Context, appId: String)
}

/**
 * Looked up again on every read and never cached.
 */
val uniappService: UniAppService?
    get() = TheRouter.get(UniAppService::class.java)

/**
 * A route that no screen of the app serves (no entry, or an entry whose class the app does not
 * hold) is lost and tells the user instead of doing nothing.
 */
fun setAllRouterInterceptor() {
    addRouterReplaceInterceptor(object : RouterReplaceInterceptor() {
        // Keeps the item only if its target class loads. Otherwise it returns null, and the route
        // counts as lost.
        override fun replace(routeItem: RouteItem?) = routeItem?.takeIf { runCatching { Class.forName(it.className) }.isSuccess }
    })
    defaultNavigationCallback(object : NavigationCallback() {
        override fun onLost(navigator: Navigator) {
            ToastUtils.showShort(R.string.router_page_lost)
        }
    })
}

/**
 * Fills @Autowired fields of object types from the intent's extras or the fragment's arguments: a
 * value of the field's type as it is, a JSON string parsed into that type.
 */
class CustomAutowiredParser : AutowiredParser {
    /**
     * Bundle.get(String) is deprecated, and the value's type is only checked at runtime.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun <T> parse(type: String?, target: Any?, item: AutowiredItem?): T? {
        val extras = when (target) {
            is Activity -> target.intent?.extras
            is Fragment -> target.arguments
            else -> null
        }
        // A missing key, or no value under it, yields null.
        val value = extras?.get(item?.key ?: return null) ?: return null
        // An unknown or null type name yields null instead of throwing.
        val clazz = runCatching { Class.forName(type.orEmpty()) }.getOrNull() ?: return null
        return when {
            // A value already of the field's type is returned as is. Only a String is parsed as
            // JSON, and a parse failure gives null.
            clazz.isInstance(value) -> value as T
            value is String -> runCatching { GsonUtils.fromJson(value, clazz) as T }.getOrNull()
            else -> null
        }
    }
}
