/*
 * Retrofit interface for the service module's index page, plus a holder that hands it out.
 */
package com.welmenia.media.service.api

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.network.Spider
import com.welmenia.media.service.model.ServiceDataModel
import kotlinx.coroutines.flow.Flow
import retrofit2.http.GET

// 服务相关接口
interface ServiceApiService {
    @GET("api/content/client/serviceClient/indexPage")
    fun getServiceIndexPageData(): Flow<BaseModel<List<ServiceDataModel>>>
}

object Api {
    /**
     * The getter calls Spider.create on each access with the GlobalConfig.baseUrl of that moment.
     */
    val service: ServiceApiService
        get() = Spider.create(GlobalConfig.baseUrl, ServiceApiService::class.java)
}
