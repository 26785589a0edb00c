/*
 * Retrofit declarations for the app's common backend calls, in four groups: startup configuration,
 * user, personal center, and content interaction. Most calls return a Flow of a BaseModel
 * envelope, which callers unwrap, for example with generateDataFlow. The two relation calls return
 * RxJava Observables and getInteractionStatusAsync returns a Deferred, so the Retrofit instance
 * needs call adapters for these types. @JvmSuppressWildcards keeps wildcards out of the Java
 * signatures of the Map and List parameters, which Retrofit refuses.
 */
package com.welmenia.media.style.api

import com.welmenia.media.center.model.FollowGroupModel
import com.welmenia.media.center.model.MessagePageModel
import com.welmenia.media.center.model.InvitationCodeModel
import com.welmenia.media.center.model.MinePageModel
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.Configs
import com.welmenia.media.model.LogoModel
import com.welmenia.media.model.SkinModel
import com.welmenia.media.model.TemplateModel
import com.welmenia.media.model.UserInfo
import com.welmenia.media.style.model.AuthCodeModel
import com.welmenia.media.style.model.BottomTabModel
import com.welmenia.media.style.model.ColumnPopupModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.GroupStatistics
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import com.welmenia.media.style.model.ProtocolModel
import com.welmenia.media.style.model.ReplyInfoCommentPage
import com.welmenia.media.style.model.TenantModel
import com.welmenia.media.style.model.UpgradeModel
import io.reactivex.Observable
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The app's common backend calls (DefaultApi). Calls that act for a user send its token
 * (HeaderInterceptor) and are refused with code 401 without one.
 */
@JvmSuppressWildcards
interface ApiService {

    // 启动配置：常用配置、模板、底部导航、皮肤、Logo、域名、协议
    @GET("api/system/client/config/common")
    fun getConfigs(): Flow<BaseModel<Configs>>

    /**
     * Returns every template in one answer, with no paging or filter parameters.
     */
    @GET("api/layout/client/template/list")
    fun getTemplateList(): Flow<BaseModel<List<TemplateModel>>>

    /** @param params templateId: the chosen template (MMKVTenantOwner.bottom_navigate_id); the default one when absent */
    @GET("api/layout/client/template/bottomNavigate")
    fun getBottomTabs(@QueryMap params: Map<String, String>): Flow<BaseModel<List<BottomTabModel>>>

    /**
     * Skin, logo and domain take no parameters; each answer's data is a single object or string.
     */
    @GET("api/system/client/skin")
    fun getSkin(): Flow<BaseModel<SkinModel>>

    @GET("api/system/client/logo")
    fun getLogo(): Flow<BaseModel<LogoModel>>

    /** The address relative media paths are resolved against (MMKVTenantOwner.domain). */
    @GET("api/system/client/domain")
    fun getDomain(): Flow<BaseModel<String>>

    /**
     * Like the template list, the protocol list comes back whole in one answer.
     */
    @GET("api/system/client/protocol/list")
    fun getProtocolList(): Flow<BaseModel<List<ProtocolModel>>>

    /** @param params appType "0" (Android), versionCodeOfAndroid */
    @GET("api/system/client/appVersion/upgrade")
    fun getAppUpgradeInfo(@QueryMap params: Map<String, String>): Flow<BaseModel<UpgradeModel>>

    /** @param params areaCode */
    @GET("api/system/client/tenant/byAreaCode")
    fun getTenantByAreaCode(@QueryMap params: Map<String, String>): Flow<BaseModel<TenantModel>>

    // 用户
    @GET("api/user/client/user/info")
    fun getUserStatusInfo(): Flow<BaseModel<UserInfo>>

    /**
     * The body's keys are built by the caller; the Map type checks none of them.
     */
    @POST("api/user/client/authCode/send")
    fun authCode(@Body params: Map<String, Any?>): Flow<BaseModel<AuthCodeModel>>

    /**
     * The only login whose data is nullable, so a successful envelope can still carry no user and
     * callers must handle null.
     */
    @POST("api/user/client/login/account")
    fun accountLogin(@Body params: Map<String, Any?>): Flow<BaseModel<UserInfo?>>

    /**
     * Takes a prebuilt RequestBody instead of a map, so the caller serializes the body and sets
     * its media type.
     */
    @POST("api/user/client/login/oneKey")
    fun oneKeyLogin(@Body body: RequestBody): Flow<BaseModel<UserInfo>>

    /**
     * Also takes a raw RequestBody, like oneKeyLogin and unlike the map-based account login.
     */
    @POST("api/user/client/login/thirdParty")
    fun thirdPartyLogin(@Body body: RequestBody): Flow<BaseModel<UserInfo>>

    /**
     * Bind and unbind answer with a plain string, so no user data comes back.
     */
    @POST("api/user/client/thirdParty/bind")
    fun bindThirdPartyInfo(@Body params: Map<String, Any?>): Flow<BaseModel<String>>

    @POST("api/user/client/thirdParty/unbind")
    fun unBindThirdPartyInfo(@Body params: Map<String, Any?>): Flow<BaseModel<String>>

    /**
     * Answers with a whole UserInfo, the same type the login calls return.
     */
    @POST("api/user/client/token/refresh")
    fun refreshToken(@Body params: Map<String, Any?>): Flow<BaseModel<UserInfo>>

    /** A token of the same account in the target tenant. */
    @POST("api/user/client/tenant/register")
    fun getNewTenantToken(@Body params: Map<String, Any?>): Flow<BaseModel<UserInfo>>

    /**
     * This call and userRelationSave return RxJava Observables rather than Flows, so callers
     * subscribe to them.
     */
    @POST("api/user/client/relation/remove")
    fun userRelationRemove(@Body params: Map<String, Any?>): Observable<BaseModel<String>>

    @POST("api/user/client/relation/save")
    fun userRelationSave(@Body params: Map<String, Any?>): Observable<BaseModel<String>>

    /** The media accounts the user follows (relationType 3 of userRelationSave). */
    @GET("api/user/client/relation/groupList")
    fun getFollowGroupList(): Flow<BaseModel<List<FollowGroupModel>>>

    /** The body signed by SignHelper.handleParamToSign with SignHelper.signUniqueId. */
    @POST("api/user/client/relation/saveBySign")
    fun userRelationSaveBySign(
        @Body params: Map<String, Any?>,
        @Header("sign") sign: String,
        @Header("uniqueId") uniqueId: String
    ): Flow<BaseModel<String?>>

    /**
     * The integral total arrives as a bare Int inside the envelope.
     */
    @GET("api/integral/client/integral/my")
    fun getMyIntegral(): Flow<BaseModel<Int>>

    /** @param params integralRule, contentId */
    @POST("api/integral/client/integralRecord/add")
    fun addIntegralRecord(@Body params: Map<String, Any?>): Flow<BaseModel<String>>

    // 个人中心
    /** @param params content: the user's feedback */
    @POST("api/user/client/feedback/add")
    fun addFeedback(@Body params: Map<String, Any?>): Flow<BaseModel<String?>>

    @GET("api/user/client/invite/code")
    fun getInviteCode(): Flow<BaseModel<InvitationCodeModel>>

    @GET("api/system/client/minePage/info")
    fun getMinePageInfo(): Flow<BaseModel<MinePageModel>>

    /** @param params PagedCreator: the user's messages */
    @POST("api/user/client/message/page")
    fun getMessagePage(@Body params: Map<String, Any?>): Flow<BaseModel<MessagePageModel>>

    // 栏目与内容互动
    @GET("api/layout/client/popup/node")
    fun getPopupByNodeId(@QueryMap params: Map<String, String>): Flow<BaseModel<ColumnPopupModel>>

    /**
     * Sends the ids as a bare JSON array body rather than a map, so one request covers a batch of
     * groups.
     */
    @POST("api/content/client/statistics/group")
    fun getGroupStatistics(@Body ids: List<String>): Flow<BaseModel<List<GroupStatistics>>>

    /**
     * Same batch form as getGroupStatistics, but for content ids.
     */
    @POST("api/content/client/statistics/content")
    fun getContentStatistics(@Body ids: List<String>): Flow<BaseModel<List<ContentStatistics>>>

    /**
     * Same endpoint as getInteractionStatusAsync; this form is collected as a Flow.
     */
    @GET("api/interact/client/interaction/status")
    fun getInteractionStatus(@QueryMap params: Map<String, String>): Flow<BaseModel<InteractiveModel>>

    /**
     * Returns a Deferred, so a caller can start the request and await it later, for example
     * alongside other requests.
     */
    @GET("api/interact/client/interaction/status")
    fun getInteractionStatusAsync(@QueryMap params: Map<String, String>): Deferred<BaseModel<InteractiveModel>>

    /**
     * updateLikeStatus and repeatLikeStatus share body and answer types but hit different paths;
     * the caller picks one.
     */
    @POST("api/interact/client/like/update")
    fun updateLikeStatus(@Body params: Map<String, Any?>): Flow<BaseModel<LikeStatusModel>>

    @POST("api/interact/client/like/repeat")
    fun repeatLikeStatus(@Body params: Map<String, Any?>): Flow<BaseModel<LikeStatusModel>>

    /**
     * Unlike the like calls, the collect answer carries only a string, not a status model.
     */
    @POST("api/interact/client/collect/update")
    fun updateCollectStatusByFlow(@Body params: Map<String, Any?>): Flow<BaseModel<String>>

    /**
     * Read and share counters also answer with a string only.
     */
    @POST("api/interact/client/read/add")
    fun addReadCountFlow(@Body params: Map<String, Any?>): Flow<BaseModel<String>>

    @POST("api/interact/client/share/add")
    fun addShareCount(@Body params: Map<String, Any?>): Flow<BaseModel<String>>

    /** @param params PagedCreator with model QueryCommentParamModel */
    @POST("api/interact/client/comment/page")
    fun getCommentList(@Body params: Map<String, Any?>): Flow<BaseModel<ReplyInfoCommentPage>>

    /**
     * Deletion is a POST with a map body, not an HTTP DELETE.
     */
    @POST("api/interact/client/comment/delete")
    fun deleteComment(@Body params: Map<String, Any?>): Flow<BaseModel<String>>

    /** {contentId, contentType, content}: the signed-in user's comment on the content. */
    @POST("api/interact/client/comment/add")
    fun addComment(@Body params: Map<String, Any?>): Flow<BaseModel<String>>
}
