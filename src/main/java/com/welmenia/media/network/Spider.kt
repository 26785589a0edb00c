/*
 * Holds one OkHttp client with a 10 MiB disk cache under the app cache directory and the shared
 * header interceptor, and builds Gson-converting Retrofit services on it. initNet must run once
 * before any create call. Service methods may return Flow, coroutine Deferred or RxJava 2 types,
 * each handled by its own call adapter.
 */
package com.welmenia.media.network

import android.app.Application
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.welmenia.media.network.interceptor.HeaderInterceptor
import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.awaitResponse
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the app on one shared OkHttp client carrying HeaderInterceptor.
 */
object Spider {
    /**
     * Set only by initNet; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var client: OkHttpClient

    fun initNet(application: Application) {
        client = OkHttpClient.Builder()
            .cache(Cache(File(application.cacheDir, "spider"), 10L * 1024 * 1024))
            .addInterceptor(HeaderInterceptor)
            .build()
    }

    /**
     * Builds a new Retrofit instance on each call. Retrofit asks the adapter factories in the
     * order they were added, so the Flow factory, which returns null for other return types, gets
     * the first look.
     */
    fun <T> create(baseUrl: String, service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(FlowCallAdapterFactory)
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(service)
}

/**
 * Adapts service methods returning Flow<T>: each collection sends the request once and emits the
 * body; an HTTP error status is thrown as HttpException.
 */
object FlowCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null passes the method on to the next factory.
        if (getRawType(returnType) != Flow::class.java) return null
        val bodyType = getParameterUpperBound(0, returnType as ParameterizedType)
        return object : CallAdapter<Any, Flow<Any>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Flow<Any> = flow {
                // A Retrofit Call can run only once, so each collection clones it; collecting the
                // same flow twice sends two requests.
                val response = call.clone().awaitResponse()
                // An error status leaves body() null, so it surfaces as HttpException; a
                // successful response with no body, such as 204, throws the same way.
                emit(response.body() ?: throw HttpException(response))
            }
        }
    }
}
