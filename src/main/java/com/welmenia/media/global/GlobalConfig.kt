package com.welmenia.media.global

import android.util.Base64
import com.welmenia.media.basiclib.R
import com.welmenia.media.extensions.applicationContext
import com.welmenia.media.persistence.MMKVAppSettings

/**
 * The running app's configuration: the built GlobalConfigParams, the tenant in use (a switched
 * region is kept in MMKVAppSettings.tenant) and the backend addresses, read from the api_base_url
 * and api_static_url settings and open to change at run time.
 */
object GlobalConfig {
    /**
     * Fetched from the creator on each read; the creator builds it only once per process.
     */
    private val params: GlobalConfigParams
        get() = GlobalConfigCreator.globalConfig(applicationContext())

    /**
     * Read from resources on first use of GlobalConfig; later writes hold for the rest of the
     * process only and are not stored.
     */
    var baseUrl: String = applicationContext().getString(R.string.api_base_url)
    var baseStaticUrl: String = applicationContext().getString(R.string.api_static_url)

    /** The tenant the app was built for. */
    val originTenant: String get() = params.tenant.orEmpty()

    /** The tenant in use, as the Base64 id sent in the tenant header. */
    val tenant: String get() = MMKVAppSettings.tenant ?: originTenant

    /** The tenant code itself, as the backend names it in paths. */
    val tenantDecode: String get() = String(Base64.decode(tenant, Base64.NO_WRAP))

    /**
     * These switches all come from the params the Application builds.
     */
    val isAuthWeibo: Boolean get() = params.isAuthWeibo
    val isAuthQQ: Boolean get() = params.isAuthQQ
    val isShowIntegral: Boolean get() = params.isShowIntegral
    val isMianYang: Boolean get() = params.isMianYang
    val isShowPolitically: Boolean get() = params.isShowPolitically
    val isShowAttrLogo: Boolean get() = params.isShowAttrLogo
    val isListenNewsEnable: Boolean get() = params.isListenNewsEnable

    /** The client credentials of this app: its application id, Basic-encoded. */
    fun getAuthorization(): String =
        "Basic " + Base64.encodeToString("${applicationContext().packageName}:".toByteArray(), Base64.NO_WRAP)
}
