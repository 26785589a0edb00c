/*
 * Wraps DefaultApi calls for user info, points, verification codes, likes, collections, read
 * counts and interaction statistics as Kotlin flows or suspending calls. Most methods hand back
 * the DefaultApi result unchanged. updateLike and updateCollectStatus instead build a request map,
 * collect the flow, and report the outcome through a callback, with catch turning an error into a
 * false result. updateUserInfo and sendCode also absorb errors: the first emits false and the
 * second completes with no value.
 */
package com.welmenia.media.style.api

import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.common.ContentType
import com.welmenia.media.style.model.AuthCodeModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

class DefaultViewModel : DefaultViewModelInterface {

    /**
     * 更新用户信息
     */
    override fun updateUserInfo(): Flow<Boolean> =
        DefaultApi.getService().getUserStatusInfo().generateDataFlow()
            .map { it != null }
            .catch { emit(false) }

    /**
     * 重新获取积分和等级
     */
    override fun getMyIntegral(): Flow<Int> = DefaultApi.getMyIntegral()


    /**
     * 获取验证码
     */
    override fun sendCode(phone: String, codeType: String): Flow<AuthCodeModel> {
        // GlobalConfig.tenant is read when sendCode runs, so the request carries whatever tenant
        // is set at that moment.
        val params = mapOf(
            "phone" to phone,
            "authCodeType" to codeType,
            "tenant" to GlobalConfig.tenant
        )
        // The empty catch ends the flow quietly on error, so a collector receives neither an
        // AuthCodeModel nor an exception.
        return DefaultApi.getService().authCode(params).generateDataFlow()
            .catch { }
    }


    /**
     * 更新点赞状态
     */
    override suspend fun updateLike(
        contentId: String,
        sourceName: String,
        contentType: Int,
        isLike: Boolean,
        isRepeat: Boolean?,
        virtualLike: Int?,
        action: (successful: Boolean, LikeStatusModel?) -> Unit
    ) {
        // isLike is sent as 1 whenever isRepeat is true, whatever isLike says; otherwise a like
        // sends 1 and an unlike sends 0. For example, isRepeat=true with isLike=false still sends
        // 1.
        val params: MutableMap<String, Any> = mutableMapOf(
            "contentId" to contentId,
            "contentType" to contentType,
            "isLike" to if (isRepeat == true) 1 else if (isLike) 1 else 0
        )
        // 是否传虚拟点赞数
        if (virtualLike != null) {
            params["virtualLike"] = virtualLike
        }
        // isRepeat goes to DefaultApi.updateLike next to the map, and collectLatest calls
        // action(true, model) for each value the flow emits.
        DefaultApi.updateLike(isRepeat, params)
            .catch { action(false, null) }
            .collectLatest {
                // A failed request reaches the action as false, from catch above.
                action(true, it)
            }
    }

    /**
     * 更新收藏状态
     */
    override suspend fun updateCollectStatus(
        contentId: String,
        contentType: Int,
        sourceName: String,
        isCollect: Boolean,
        action: (successful: Boolean) -> Unit
    ) {
        // Atlas content (30) is sent as type 1 and other types pass through unchanged; isCollect
        // is inverted, so true sends 0 and false sends 1.
        val params = mapOf(
            "contentId" to contentId,
            "contentType" to if (contentType == ContentType.CONTENT_TYPE_ATLAS) 1 // 图集单独处理
            else contentType,
            "isCollect" to if (isCollect) 0 else 1
        )
        DefaultApi.updateCollectStatus(params)
            .catch { action(false) }
            .collectLatest {
                // Success comes from the result's isSuccess field, not just from the flow emitting
                // a value.
                action(it.isSuccess)
            }
    }

    /**
     * 增加阅读量
     */
    override suspend fun addReadCount(contentId: String, contentType: Int) {
        // Nothing here catches errors, so any exception from DefaultApi.addReadCount propagates to
        // the suspending caller.
        DefaultApi.addReadCount(contentId, contentType)
    }

    /**
     * 获取（点赞、收藏、阅读）统计信息
     */
    override fun getContentStatistics(ids: List<String>): Flow<List<ContentStatistics>> =
        DefaultApi.getContentStatistics(ids)

    override fun getInteractionStatus(contentId: String): Flow<InteractiveModel> =
        DefaultApi.getInteractionStatus(contentId)

    /**
     * This returns a Deferred of the whole BaseModel wrapper rather than a flow of
     * InteractiveModel, so the caller awaits it and unwraps the data itself.
     */
    override fun getInteractionStatusAsync(contentId: String): Deferred<BaseModel<InteractiveModel>> =
        DefaultApi.getInteractionStatusAsync(contentId)


}
