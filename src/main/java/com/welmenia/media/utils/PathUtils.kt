/*
 * Builds absolute media URLs from relative paths against the tenant domain held by
 * MMKVTenantOwner, and optionally decorates them with query parameters. absolutePath only encodes
 * and prefixes. withTokenUrl appends the saved base token and tenant. getSecretLiveUrl also
 * prefixes, then adds a wsSecret/wsTime signature, but only when the configured anti-theft chain
 * address looks like a domain and occurs in the built URL.
 */
package com.welmenia.media.utils

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.TimeUtils
import com.welmenia.media.extensions.urlEncode
import com.welmenia.media.global.Configuration
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.network.SignHelper
import com.welmenia.media.persistence.MMKVTenantOwner
import java.net.URL
import java.util.regex.Pattern

object PathUtils {

    /**
     * Seconds added to the current epoch second to form the signature expiry sent as wsTime.
     */
    private const val VALID_TIME = 60

    @JvmStatic
    fun absolutePath(relativePath: String?): String {
        return if (relativePath.isNullOrEmpty()) ""
        else {
            val basicPath = MMKVTenantOwner.domain
            val encodePath = relativePath.urlEncode()
            // Paths that already parse as a URL are returned encoded but unprefixed; otherwise the
            // domain is prepended with no separator added, unlike getSecretLiveUrl.
            if (RegexUtils.isURL(encodePath)) encodePath else "$basicPath$encodePath"
        }
    }

     fun withTokenUrl(url: String?): String {
        // Null yields an empty string, while an empty string passes through unchanged.
        var tokenUrl = url ?: return ""
        if (UserSaved.getBaseToken().isNotBlank()) {
            // A blank token leaves the URL untouched; otherwise "&" or "?" is chosen by whether a
            // query string already exists.
            tokenUrl = if(tokenUrl.contains("?"))
                "${tokenUrl}&scToken=${UserSaved.getBaseToken()}&scTenant=${GlobalConfig.tenant}"
            else
                "${tokenUrl}?scToken=${UserSaved.getBaseToken()}&scTenant=${GlobalConfig.tenant}"

        }
        return tokenUrl
    }

    fun getSecretLiveUrl(relativePath: String?): String {
        val basicPath = MMKVTenantOwner.domain
        // Example: 5,000,500 ms becomes 5000 s, plus 60 gives wsTime 5060.
        val validTime = TimeUtils.getNowMills() / 1000 + VALID_TIME
        return if (relativePath.isNullOrEmpty()) ""
        else {
            var encodePath = relativePath.urlEncode()
            if (!RegexUtils.isURL(encodePath)) {
                val tempEncodePath = StringBuilder()
                // A slash is inserted only when the path lacks one.
                if (encodePath.startsWith("/")) {
                    tempEncodePath.append(basicPath)
                    tempEncodePath.append(encodePath)
                } else {
                    tempEncodePath.append(basicPath)
                    tempEncodePath.append("/")
                    tempEncodePath.append(encodePath)
                }
                encodePath = tempEncodePath.toString()
            }
            val chainAddress = Configuration.getInstance().mConfigs?.antiTheftChainAddress
            // Any failed condition returns the unsigned URL.
            val result = if (null != chainAddress && chainAddress.isNotEmpty() && chainAddress.containsDomain() && encodePath.contains(chainAddress)) {
                if (encodePath.startsWith("rtmp")) {
                    val pattern = Pattern.compile("rtmp://[^/]+/(.*)")
                    val matcher = pattern.matcher(encodePath)
                    val streamPath = if (matcher.find()) matcher.group(1) ?: "" else ""
                    if (streamPath.isEmpty()) "" else "${encodePath}?wsSecret=${SignHelper.handleUrlSign(streamPath, validTime.toString())}&wsTime=${validTime}"
                } else {
                    // Here the signed value is URL.path, which keeps its leading slash and drops
                    // any query, e.g. "/live/s1.flv".
                    val url = URL(encodePath)
                    "${encodePath}?wsSecret=${SignHelper.handleUrlSign(url.path, validTime.toString())}&wsTime=${validTime}"
                }
            } else encodePath
            result
        }
    }

    private fun String.containsDomain(): Boolean {
        // Optional scheme, a host part, then a 2–6 letter suffix; containsMatchIn accepts a match
        // anywhere in the string.
        val domain = "(https?://)?([\\da-z.-]+)\\.([a-z.]{2,6})[/\\w .-]*/?".toRegex()
        return domain.containsMatchIn(this)
    }
}
