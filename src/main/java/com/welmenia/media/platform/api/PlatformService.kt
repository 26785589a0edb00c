package com.welmenia.media.platform.api

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.network.Spider
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.platform.model.AuditRecordModel
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.platform.model.PlatformRankModel
import com.welmenia.media.style.model.LabelModel
import kotlinx.coroutines.flow.Flow
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Appeals (type 1), reports (type 2) and social posts (type 3). */
interface PlatformService {
    @POST("api/content/client/questionClient/publish")
    fun publish(@Body params: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<String?>>

    @GET("api/content/client/questionClient/detail")
    fun getDetail(@Query("id") id: String?): Flow<BaseModel<PlatformDetailModel?>>

    @GET("api/content/client/questionClient/auditRecord")
    fun getAuditRecord(@Query("id") id: String?): Flow<BaseModel<List<AuditRecordModel>?>>

    @POST("api/content/client/questionClient/score")
    fun score(@Body params: Map<String, @JvmSuppressWildcards Any?>): Flow<BaseModel<String?>>

    @GET("api/content/client/questionClient/rank")
    fun getRank(@Query("id") id: String): Flow<BaseModel<PlatformRankModel?>>

    /** The topics of a kind: "2" appeals, "3" reports, "4" posts. */
    @GET("api/content/client/questionClient/listLabel")
    fun getLabels(@Query("type") type: String?): Flow<BaseModel<List<LabelModel>?>>

    /** A page (PagedCreator) of the appeals, reports and posts with the label "labelId", or else named "label". */
    @POST("api/content/client/questionClient/labelPage")
    fun getLabelPage(@Body params: MutableMap<String, Any>): Flow<BaseModel<ListPagedModel?>>

    companion object {
        /** Built for the current GlobalConfig.baseUrl on each use, like news.api.Api.service. */
        val service: PlatformService
            get() = Spider.create(GlobalConfig.baseUrl, PlatformService::class.java)
    }
}
