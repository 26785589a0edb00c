// Stand-in for Drake Net's request functions (com.drake.net, not served): a GET through OkHttp whose
// body is parsed by Gson into the requested type.
package com.drake.net

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.lang.reflect.Type

/** GETs the absolute [path] in the background; a non-2xx answer fails with an IOException. */
inline fun <reified M> CoroutineScope.Get(path: String): Deferred<M> = get(path, object : TypeToken<M>() {}.type)

@PublishedApi
internal fun <M> CoroutineScope.get(path: String, type: Type): Deferred<M> = async(Dispatchers.IO) {
    NetClient.okHttp.newCall(Request.Builder().url(path).build()).execute().use {
        if (!it.isSuccessful) throw IOException("HTTP ${it.code} for $path")
        NetClient.gson.fromJson<M>(it.body!!.charStream(), type)
    }
}

@PublishedApi
internal object NetClient {
    val okHttp = OkHttpClient()
    val gson = Gson()
}
