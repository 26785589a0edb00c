package com.welmenia.media.network

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import com.welmenia.media.persistence.MMKVTenantOwner

object SignHelper {

    /** Sent beside a signed request; its sign is keyed with it. */
    val signUniqueId: String by lazy { DeviceUtils.getUniqueDeviceId() }

    /**
     * MD5 (upper-case hex) of the parameters sorted by name as "k=v" joined by "&", followed by
     * "&key=" and signUniqueId; values other than strings are written as JSON.
     */
    fun handleParamToSign(body: Map<String, Any?>): String {
        // Keys are sorted in natural order. Non-string values become JSON, for example {b=1,
        // a="x"} gives "a=x&b=1", and a null value gives "null".
        val params = body.toSortedMap().entries.joinToString("&") { (key, value) ->
            "$key=" + if (value is String) value else Gson().toJson(value)
        }
        return EncryptUtils.encryptMD5ToString("$params&key=$signUniqueId")
    }

    /**
     * The anti-theft-chain secret of a stream path valid until validTime (epoch seconds):
     * lower-case MD5 of the tenant's chain key, the path and the time.
     */
    fun handleUrlSign(path: String, validTime: String): String {
        val key = MMKVTenantOwner.configs?.antiTheftChainKey.orEmpty()
        // EncryptUtils returns upper-case hex, and this sign needs lower case.
        return EncryptUtils.encryptMD5ToString(key + path + validTime).lowercase()
    }
}
