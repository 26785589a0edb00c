/*
 * Declares the user and interaction operations the screens share. Most results are Flows.
 * updateLike and updateCollectStatus are suspend functions that report through their action
 * callback instead of a return value. getInteractionStatusAsync returns a Deferred of the raw
 * envelope.
 */
package com.welmenia.media.style.api

import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.model.AuthCodeModel
import com.welmenia.media.style.model.ContentStatistics
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.model.LikeStatusModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow

/**
 * The user and interaction calls the screens share (DefaultViewModel).
 */
interface DefaultViewModelInterface {
    fun updateUserInfo(): Flow<Boolean>

    fun getMyIntegral(): Flow<Int>

    fun sendCode(phone: String, codeType: String): Flow<AuthCodeModel>

    suspend fun updateLike(
        contentId: String,
        sourceName: String,
        contentType: Int,
        isLike: Boolean,
        isRepeat: Boolean?,
        virtualLike: Int?,
        action: (successful: Boolean, LikeStatusModel?) -> Unit
    )

    suspend fun updateCollectStatus(
        contentId: String,
        contentType: Int,
        sourceName: String,
        isCollect: Boolean,
        action: (successful: Boolean) -> Unit
    )

    suspend fun addReadCount(contentId: String, contentType: Int)

    fun getContentStatistics(ids: List<String>): Flow<List<ContentStatistics>>

    fun getInteractionStatus(contentId: String): Flow<InteractiveModel>

    /**
     * Unlike getInteractionStatus, this leaves the BaseModel envelope for the caller to unwrap.
     */
    fun getInteractionStatusAsync(contentId: String): Deferred<BaseModel<InteractiveModel>>
}
