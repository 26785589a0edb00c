/*
 * Gathers the app's shared HTTP calls into one object. Each function builds a parameter map or
 * JSON body and calls the ApiService returned by getService(). It then either hands the resulting
 * Flow, Deferred or Observable back to the caller or, in the suspend functions, collects it on the
 * spot with handler objects. Most Flow results are converted through generateDataFlow or a related
 * helper, while a few are returned raw with their BaseModel wrapper. getService() asks Spider for
 * the service on each call using the current GlobalConfig.baseUrl. Values from UserSaved and
 * GlobalConfig are read at call time.
 */
package com.welmenia.media.style.api

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.model.UserInfo
import com.welmenia.media.network.SignHelper
import com.welmenia.media.network.Spider
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.style.base.generateBaseDataFlow
import com.welmenia.media.style.base.generateData
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.extensions.isSwitchedTenant
import com.welmenia.media.style.model.ColumnPopupModel
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import com.welmenia.media.style.model.QueryCommentParamModel
import com.welmenia.media.style.model.ReplyInfoCommentPage
import com.welmenia.media.style.model.TenantModel
import com.welmenia.media.style.model.UpgradeModel
import com.welmenia.media.utils.NetworkTools
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved
import io.reactivex.Observable
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.onStart

object DefaultApi {

    /**
     * 获取栏目的浏览、评论、点赞、分享等信息
     */
    fun getGroupStatistics(ids: List<String>) = getService().getGroupStatistics(ids).generateDataFlow()

    /**
     * 获取内容的浏览、评论、点赞、分享等信息
     */
    fun getContentStatistics(ids: List<String>) = getService().getContentStatistics(ids).generateDataFlow()

    /**
     * 获取升级信息
     * @return Flow<UpgradeModel>
     */
    fun getAppUpgrade(): Flow<UpgradeModel> {
        // With no network, or when isSwitchedTenant() is true, no request is made and the flow
        // completes without a value, so collectors must treat silence as "no upgrade".
        return if (NetworkTools.isConnected && !isSwitchedTenant()) {
            // The installed version code is sent as text in the query map.
            val version = AppUtils.getAppVersionCode()
            getService().getAppUpgradeInfo(
                mapOf(
                    "appType" to "0",
                    "versionCodeOfAndroid" to version.toString()
                )
            ).generateDataFlow()
        } else {
            // An empty flow completes at once without emitting.
            emptyFlow()
        }
    }

    /**
     * The parts are joined with no separator check, so baseStaticUrl must end with a slash. For
     * example, "B/" and tenant "t" give "B/static/t/conf/share.json".
     */
    fun getShareConfigUrl(): String {
        return GlobalConfig.baseStaticUrl + "static/" + GlobalConfig.tenantDecode + "/conf/share.json"
    }

    fun getMyIntegral(): Flow<Int> {
        // catch sits before MyIntegralMapped, so it only sees failures from the request and
        // conversion, not from the mapping step.
        return getService().getMyIntegral().generateDataFlow().catch(MyIntegralErrorHandler()).MyIntegralMapped()
    }

    fun oneKeyLogin(loginToken: String): Flow<BaseModel<UserInfo>> {
        val requestBody = mapOf(
            "loginToken" to loginToken
        ).toJsonBody()
        // Returned without conversion, so callers receive the whole BaseModel and must read its
        // contents themselves.
        return getService().oneKeyLogin(requestBody)
    }

    fun thirdPartyLogin(openId: String, openType: String): Flow<BaseModel<UserInfo>> {
        // Both guid and deviceId are filled from the same getUniqueDeviceId() call result, and
        // isOpenLogin is fixed to "1".
        val requestBody = mapOf(
            "openId" to openId,
            "openType" to openType,
            "isOpenLogin" to "1",
            "guid" to DeviceUtils.getUniqueDeviceId(),
            "deviceId" to DeviceUtils.getUniqueDeviceId()
        ).toJsonBody()
        return getService().thirdPartyLogin(requestBody)
    }

    fun getPopupByNodeId(columnId: String): Flow<ColumnPopupModel> {
        // The column id is sent under the key nodeId.
        return getService().getPopupByNodeId(
            mapOf(
                "nodeId" to columnId
            )
        ).generateDataFlow()
    }

    fun bindThirdPartyInfo(openId: String, openType: String): Flow<BaseModel<String>> {
        val map = mapOf(
            "openId" to openId,
            "openType" to openType,
            "userId" to UserSaved.getUserId()
        )
        // generateBaseDataFlow keeps the BaseModel wrapper, unlike unBindThirdPartyInfo, which
        // yields only the String.
        return getService().bindThirdPartyInfo(map).generateBaseDataFlow()
            .catch(BindThirdPartyInfoErrorHandler())
    }

    fun unBindThirdPartyInfo(openType: String):  Flow<String> {
        val map = mapOf(
            "openType" to openType,
            "userId" to UserSaved.getUserId()
        )
        return getService().unBindThirdPartyInfo(map).generateDataFlow()
            .catch(UnBindThirdPartyInfoErrorHandler())
    }

    fun getInteractionStatusAsync(contentId: String): Deferred<BaseModel<InteractiveModel>> {
        val params = mapOf(
            "contentId" to contentId
        )
        // Deferred variant for callers that await inside a coroutine. getInteractionStatus below
        // sends the same parameters as a Flow.
        return getService().getInteractionStatusAsync(params)
    }

    fun getInteractionStatus(contentId: String): Flow<InteractiveModel> {
        val params = mapOf(
            "contentId" to contentId
        )
        return getService().getInteractionStatus(params).generateDataFlow()
    }

    fun refreshToken(refreshToken: String?): Flow<UserInfo> {
        // A null refreshToken is put into the map as is; no check is made here.
        val params = mapOf(
            "grantType" to "refresh_token",
            "refreshToken" to refreshToken
        )
        return getService().refreshToken(params).generateDataFlow(false)
    }

    fun updateLike(isRepeat: Boolean?, params: Map<String, Any?>): Flow<LikeStatusModel> {
        // Only an explicit true selects repeatLikeStatus; both null and false go to
        // updateLikeStatus.
        return if (isRepeat == true) {
            getService().repeatLikeStatus(params).generateDataFlow()
        } else {
            getService().updateLikeStatus(params).generateDataFlow()
        }
    }

    fun updateCollectStatus(map: Map<String, Any?>): Flow<BaseModel<String>> {
        return getService().updateCollectStatusByFlow(map)
    }

    suspend fun addReadCount(contentId: String, contentType: Int) {
        val map = mapOf("contentId" to contentId, "contentType" to contentType)
        // Suspends the caller until the flow finishes. Failures go to AddReadCountErrorHandler, so
        // they are not rethrown from this call.
        getService().addReadCountFlow(map).catch(AddReadCountErrorHandler()).collectLatest(AddReadCountCollector())
    }

    fun getCommentList(contentId: String?, commentId: String?, page: Int): Flow<BaseModel<ReplyInfoCommentPage>> {
        // Argument order is commentId then contentId, with the third value fixed to true.
        val comment = QueryCommentParamModel(commentId, contentId, true)
        // The page number and the query model are set on the same PagedCreator, which is then sent
        // as the request parameters.
        val map = PagedCreator().apply {
            current(page)
            model(comment)
        }
        return getService().getCommentList(map)
    }

    fun deleteComment(commentId: String?, topId: String?): Flow<String> {
        // Null ids become empty strings, so both keys are always present in the request.
        val param = mapOf(
            "commentId" to (commentId ?: ""),
            "topId" to (topId ?: "")
        )
        return getService().deleteComment(param).generateDataFlow()
    }

    suspend fun addShareCount(contentId: String?) {
        // A null or empty contentId returns without any request.
        contentId?.let {
            if (it.isNotEmpty()) {
                val map = mapOf("contentId" to it)
                getService().addShareCount(map).generateDataFlow().catch(AddShareCountErrorHandler()).collectLatest(AddShareCountCollector())
            }
        }
    }

    fun getTenantByAreaCode(areaCode: String): Flow<TenantModel> {
        // As in getMyIntegral, catch guards only the request and conversion, not
        // TenantByAreaCodeMapped.
        return getService().getTenantByAreaCode(mapOf(
            "areaCode" to areaCode
        )).generateDataFlow()
            .catch(TenantByAreaCodeErrorHandler())
            .TenantByAreaCodeMapped()
    }

    suspend fun silentRegister(newTenant: String, onStart: () -> Unit, onSuccess: (UserInfo?) -> Unit) {
        val map = mapOf(
            "sourceTenant" to GlobalConfig.tenant,
            "sourceToken" to UserSaved.getToken(),
            "targetTenant" to newTenant
        )

        // The map carries the current tenant and token as the source and newTenant as the target.
        // The onStart action is placed after catch, so an exception from onStart itself is not
        // handled by that catch. onSuccess is passed to both the error handler and the collector.
        getService().getNewTenantToken(
            map
        ).generateDataFlow()
            .catch(SilentRegisterErrorHandler(onSuccess))
            .onStart(SilentRegisterStartHandler(onStart))
            .collectLatest(SilentRegisterCollector(onSuccess))
    }

    fun cancelUserBlacklist(userId: String): Observable<String> {
        // The three cancel functions differ only in relationType, targetType and the id sent. The
        // save functions below use the same value pairs, so each cancel and its matching save must
        // stay in step.
        val map = mapOf(
            "relationType" to "1",
            "targetId" to userId,
            "targetType" to "1",
            "userId" to UserSaved.getUserId()
        )
        return getService().userRelationRemove(map).generateData()
    }

    fun cancelUserShieldlist(userId: String): Observable<String> {
        val map = mapOf(
            "relationType" to "2",
            "targetId" to userId,
            "targetType" to "1",
            "userId" to UserSaved.getUserId()
        )
        return getService().userRelationRemove(map).generateData()
    }

    fun cancelUserFocuslist(groupId: String): Observable<String> {
        val map = mapOf(
            "relationType" to "3",
            "targetId" to groupId,
            "targetType" to "2",
            "userId" to UserSaved.getUserId()
        )
        return getService().userRelationRemove(map).generateData()
    }

    /**
     * 保存当前用户黑名单
     */
    suspend fun saveUserBlacklist(userId: String, action: () -> Unit = SaveUserBlacklistAction) {

        val body = mapOf(
            "relationType" to "1",
            "targetIds" to listOf(userId),
            "targetType" to "1",
            "userId" to UserSaved.getUserId()
        )

        // The signature is computed from this exact body and sent alongside it with signUniqueId.
        // Any change to the body must happen before handleParamToSign, or the two will no longer
        // match.
        getService().userRelationSaveBySign(
            body, SignHelper.handleParamToSign(body), SignHelper.signUniqueId
        ).generateDataOrNullFlow()
            .catch(SaveUserBlacklistErrorHandler())
            .collectLatest(SaveUserBlacklistCollector(action, userId))
    }

    /**
     * 保存当前用户屏蔽列表
     */
    suspend fun saveUserShieldlist(userId: String, action: () -> Unit = SaveUserShieldlistAction) {

        val body = mapOf(
            "relationType" to "2",
            "targetIds" to listOf(userId),
            "targetType" to "1",
            "userId" to UserSaved.getUserId()
        )

        // Same signed request as saveUserBlacklist, with only relationType changed.
        getService().userRelationSaveBySign(
            body, SignHelper.handleParamToSign(body), SignHelper.signUniqueId
        ).generateDataOrNullFlow()
            .catch(SaveUserShieldlistErrorHandler())
            .collectLatest(SaveUserShieldlistCollector(action, userId))
    }

    fun saveUserFocuslist(groupId: String): Observable<String> {
        // targetIds is a list holding the single given id.
        val body = mapOf(
            "relationType" to "3",
            "targetIds" to listOf(groupId),
            "targetType" to "2",
            "userId" to UserSaved.getUserId()
        )

        // Uses the unsigned userRelationSave. Nothing is sent until the caller subscribes to the
        // Observable.
        return getService().userRelationSave(body).generateData()
    }

    fun getService(): ApiService {
        // No instance is kept in this object, so a changed GlobalConfig.baseUrl applies to the
        // next call.
        return Spider.create(GlobalConfig.baseUrl, ApiService::class.java)
    }
}
