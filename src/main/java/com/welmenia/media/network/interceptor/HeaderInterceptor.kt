/*
 * Adds shared headers to each outgoing OkHttp request: Authorization and tenant on every call,
 * token and userId only while a user is logged in, and a millisecond timestamp. It then rebuilds
 * the request with these headers and passes it down the chain.
 */
package com.welmenia.media.network.interceptor

import com.blankj.utilcode.util.TimeUtils
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.utils.UserSaved
import java.io.IOException
import javax.net.ssl.SSLHandshakeException
import okhttp3.Interceptor
import okhttp3.Response

object HeaderInterceptor:Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return try {
            // add appends rather than replaces, so if the request already carries a header with
            // one of these names, both values are sent.
            val headerBuilder = request.headers.newBuilder()
                .add("Authorization", GlobalConfig.getAuthorization())
                .add("tenant", GlobalConfig.tenant)
            if (UserSaved.isLogin()) {
                headerBuilder.add("token", UserSaved.getToken())
                headerBuilder.add("userId", UserSaved.getUserId())
            }
            headerBuilder.add("timestamp", TimeUtils.getNowMills().toString())
            val newHeaders = headerBuilder.build()
            val newRequest = request.newBuilder()
                .headers(newHeaders)
                .build()
            chain.proceed(newRequest)
        } catch (e: SSLHandshakeException) {
            throw e
        } catch (e: IOException) {
            throw e
        } catch (e: Throwable) {
            throw e
        }
    }
}
