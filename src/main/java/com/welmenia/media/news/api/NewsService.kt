/*
 * Declares the Retrofit endpoints for news, live, search, media group, government question and
 * topic screens. Each one returns a Flow of BaseModel with a nullable payload, so the Retrofit
 * instance needs a call adapter that can produce Flow. POST bodies are either a prebuilt
 * RequestBody or a map that the registered converter serializes. GET calls take no arguments or a
 * map of string query parameters.
 */
package com.welmenia.media.news.api

import com.welmenia.media.model.BaseModel
import com.welmenia.media.news.model.ApplyPageModel
import com.welmenia.media.news.model.AtlasModel
import com.welmenia.media.news.model.ChatRoomModel
import com.welmenia.media.news.model.HeadLineDetailModel
import com.welmenia.media.news.model.InLiveDataModel
import com.welmenia.media.news.model.ListPagedModel
import com.welmenia.media.news.model.LiveDetailModel
import com.welmenia.media.news.model.LookBackModel
import com.welmenia.media.news.model.MediaChildModel
import com.welmenia.media.news.model.MediaInfoModel
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.model.MediaMainInfoModel
import com.welmenia.media.news.model.MediaParentModel
import com.welmenia.media.news.model.MoreLiveModel
import com.welmenia.media.news.model.NewsDetailModel
import com.welmenia.media.news.model.NewsRelatedModel
import com.welmenia.media.news.model.NewspaperModel
import com.welmenia.media.news.model.RecommendModel
import com.welmenia.media.news.model.SearchAllModel
import com.welmenia.media.news.model.SearchModel
import com.welmenia.media.news.model.TopicPageModel
import com.welmenia.media.style.model.ComponentStyleModel
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

//新闻相关接口
interface NewsService {

    /**
     * Takes no parameters, and the payload type allows null, so callers must handle a response
     * that has no newspaper data.
     */
    @GET("api/content/client/readingClient/getCurrentReading")
    fun getNewspaper(): Flow<BaseModel<NewspaperModel?>>

    /**
     * Only the path and result type are fixed here; callers build the JSON body that selects which
     * chat records come back.
     */
    @POST("api/interact/client/chat/getLiveChatRecord")
    fun getLiveChatRecord(@Body body: RequestBody): Flow<BaseModel<List<ChatRoomModel>?>>

    /**
     * The payload is a plain nullable String rather than a model, so any structured data in it is
     * left for the caller to read.
     */
    @POST("api/interact/client/chat/addLiveChatRecord")
    fun liveSendComment(@Body body: RequestBody): Flow<BaseModel<String?>>

    /**
     * Returns a nullable list, so an absent list and an empty list can reach the caller as
     * different cases.
     */
    @POST("api/content/client/liveClient/graphics")
    fun getAnchorMessage(@Body body: RequestBody): Flow<BaseModel<List<InLiveDataModel>?>>

    /**
     * Takes the same kind of prebuilt RequestBody as the other live calls and returns one nullable
     * LiveDetailModel.
     */
    @POST("api/content/client/liveClient/getLiveDetail")
    fun liveDetailInfo(@Body body: RequestBody): Flow<BaseModel<LiveDetailModel?>>

    /**
     * The result is declared as ArrayList rather than List, so callers get a mutable list type
     * directly.
     */
    @POST("api/content/client/liveProgramme/getLiveProgrammeList")
    fun getLiveProgrammeList(@Body body: RequestBody): Flow<BaseModel<ArrayList<LookBackModel>?>>

    /**
     * 搜索-综合多类型
     * @param params 搜索参数（搜索关键字；搜索类型【0:综合,1:新闻,2:视频,3:直播,4:政务,5:问政,15：专题,20:服务】；是否融媒群【0：否；1：是；不传则返回全部】）
     */
    @POST("api/content/client/search/page")
    fun commonSearchByType(@Body params: MutableMap<String, Any>): Flow<BaseModel<SearchModel?>>

    /**
     * Takes the same kind of map body as commonSearchByType but returns a SearchAllModel instead
     * of a SearchModel.
     */
    @POST("api/content/client/search/all/query")
    fun getSearchAll(@Body params: MutableMap<String, Any>): Flow<BaseModel<SearchAllModel?>>


    /**
     * Kotlin's Deprecated defaults to the WARNING level, so existing calls still compile; each
     * entry in the query map becomes one name=value query parameter.
     */
    @Deprecated("老版本的融媒号首页")
    @GET("api/content/client/groupClient/info")
    fun getMediaDetailInfo(@QueryMap params: MutableMap<String, String>): Flow<BaseModel<MediaInfoModel?>>


    /** 新版本融媒号首页 */
    @GET("api/content/client/groupClient/newInfo")
    fun getMediaMainInfo(@QueryMap params: MutableMap<String, String>): Flow<BaseModel<MediaMainInfoModel?>>


    /**
     * 融媒号列表
     * @param params [sort]排序字段 热度hot、最新new;isDesc排序方式 true 倒序 false 升序;current页码;size页大小;title模糊搜索;
     */
    @POST("api/content/client/groupClient/newGetGroupContentPage")
    fun getGroupList(@Body params: MutableMap<String, Any>): Flow<BaseModel<MediaInfoPageModel?>>


    /**
     * Takes the same map body and returns the same MediaInfoPageModel as getGroupList; only the
     * path differs.
     */
    @Deprecated("老版本的融媒号列表")
    @POST("api/content/client/groupClient/getGroupContentPage")
    fun getGroupContentPage(@Body params: MutableMap<String, Any>): Flow<BaseModel<MediaInfoPageModel?>>


    /**互动群列表（已审核） */
    @POST("api/content/client/groupClient/getFansGroupContentPage")
    fun getFansGroupContentPage(@Body params: MutableMap<String, Any>): Flow<BaseModel<MediaInfoPageModel?>>

    //预约直播
    @POST("api/content/client/interaction/appointLive")
    fun liveAppointment(@Body body: RequestBody): Flow<BaseModel<String?>>

    /** 更多相关直播
     * @param params 需要传的key
     * [liveHomePageId]直播详情页id,[liveState](0已结束回看,1直播中,2预告)
     * */
    @POST("api/content/client/liveClient/listLive")
    fun moreRelatedLives(@Body params: MutableMap<String, Any>): Flow<BaseModel<MoreLiveModel?>>

    /**
     * The RequestBody is passed through unchanged, so the caller sets its content and media type
     * when building it.
     */
    @POST("api/content/client/newsClient/image/info")
    fun getImageSetDetail(@Body body: RequestBody): Flow<BaseModel<AtlasModel?>>

    // 资讯 专业版接口
    @POST("api/layout/client/nodeClient/node")
    fun getColumns(@Body body: RequestBody): Flow<BaseModel<List<ComponentStyleModel>?>>

    /**
     * Shares the ListPagedModel result with getZhengShenPageDataMore, getKingKongSiteMore and
     * getSocialPageData, so one parsing path can handle all four.
     */
    @POST("api/layout/client/nodeClient/getPageRelatedWithCache")
    fun getNewsListPaged(@Body params: MutableMap<String, Any>): Flow<BaseModel<ListPagedModel?>>

    /**
     * Sends a map body that the converter serializes, and returns the same paged model as
     * getNewsListPaged.
     */
    @POST("api/layout/client/nodeClient/getZhengShenPageDataMore")
    fun getZhengShenPageDataMore(@Body params: MutableMap<String, Any>): Flow<BaseModel<ListPagedModel?>>

    /**
     * Unlike its paged neighbours it takes a prebuilt RequestBody instead of a map, though it
     * returns the same ListPagedModel.
     */
    @POST("api/layout/client/nodeClient/getKingKongSiteMore")
    fun getKingKongSiteMore(@Body body: RequestBody): Flow<BaseModel<ListPagedModel?>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, which drops any path
     * segment in the base URL; the other endpoints are appended to the base URL.
     */
    @POST("/api/layout/client/nodeClient/getIntelligenceRecommendContent")
    fun getIntelligenceRecommendData(@Body params: MutableMap<String, Any>): Flow<BaseModel<RecommendModel?>>

    // 资讯 普通
    @POST("api/layout/client/nodeClient/node")
    fun getNewsListFirst(@Body body: RequestBody): Flow<BaseModel<List<ComponentStyleModel>?>>

    // 政务分类下拉列表-树
    @GET("api/content/client/questionClient/listGroupType")
    fun getMediaListParent(): Flow<BaseModel<List<MediaParentModel>?>>

    // 根据政务type查询-子列表
    @POST("api/content/client/questionClient/listGroup")
    fun getMediaListChildWithType(@Body body: RequestBody): Flow<BaseModel<List<MediaChildModel>?>>

    // 新闻搜索-热词
    @POST("api/content/client/search/hotWord/query")
    fun searchRecommendWord(@Body params: MutableMap<String, Any>): Flow<BaseModel<List<String>?>>

    // 新闻搜索-历史
    @GET("api/content/client/search/history/query")
    fun searchHot(): Flow<BaseModel<List<String>?>>

    // 首页问政详情接口
    @POST("api/content/client/questionClient/pageSocial")
    fun getSocialPageData(@Body params: MutableMap<String, Any>): Flow<BaseModel<ListPagedModel?>>

    // 问政申请表接口
    @POST("api/content/client/questionClient/governance")
    fun getApplyPageData(@Body params: MutableMap<String, Any>): Flow<BaseModel<ApplyPageModel?>>

    // 资讯的详情页面接口
    @POST("api/content/client/newsClient/getNewsDetail")
    fun getNewsDetail(@Body body: RequestBody): Flow<BaseModel<NewsDetailModel?>>

    /**
     * A GET with a string query map whose payload is the content as a raw String, separate from
     * the NewsDetailModel returned by getNewsDetail.
     */
    @GET("api/content/client/newsClient/getNewsDetailContent")
    fun getNewsDetailContent(@QueryMap params: MutableMap<String, String>): Flow<BaseModel<String?>>

    // 资讯的详情页面-头条详情接口
    @POST("api/content/client/mictopClient/findMictopDetail")
    fun findMictopDetail(@Body body: RequestBody): Flow<BaseModel<HeadLineDetailModel?>>

    // 资讯的详情页面-相关新闻
    @GET("api/content/client/newsClient/queryNewsRelatedById")
    fun queryNewsRelatedById(@QueryMap params: MutableMap<String, String>): Flow<BaseModel<List<NewsRelatedModel>?>>

    // 专题的详情页面接口
    @POST("api/content/client/subject/subjectAndPageById")
    fun getTopicPageList(@Body params: MutableMap<String, Any>): Flow<BaseModel<TopicPageModel?>>


}
