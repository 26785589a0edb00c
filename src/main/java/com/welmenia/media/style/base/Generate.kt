package com.welmenia.media.style.base

import com.welmenia.media.model.BaseModel
import com.welmenia.media.persistence.MMKVTenantOwner
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

/** A failure envelope (code other than 200) as an exception carrying the backend's msg. */
class ApiException(val code: Int, msg: String?) : RuntimeException(msg)

/** Code of an envelope whose login token is missing, expired or not known. */
const val CODE_TOKEN_INVALID = 401

/**
 * Runs inside map, so the first failing envelope ends the flow and later envelopes are never read.
 */
private fun <T> BaseModel<T>.checked(checkToken: Boolean): BaseModel<T> {
    // A success passes through untouched, data included, even when it is null.
    if (isSuccess) return this
    // The stored user's session is over: drop it, so the app shows logged out.
    if (checkToken && code == CODE_TOKEN_INVALID) MMKVTenantOwner.user_info = null
    // An invalid token is still thrown after the user is cleared, so the caller's catch sees that
    // failure too.
    throw ApiException(code, msg)
}

/**
 * The data of each envelope; a success without data emits nothing, a failure is thrown as
 * ApiException. With checkToken (the default) an invalid-token answer also logs the stored user
 * out.
 */
fun <T : Any> Flow<BaseModel<T?>>.generateDataFlow(checkToken: Boolean = true): Flow<T> =
    mapNotNull { it.checked(checkToken).data }

/** As generateDataFlow, passing a success without data on as null. */
fun <T> Flow<BaseModel<T?>>.generateDataOrNullFlow(): Flow<T?> = map { it.checked(true).data }

/** The whole envelope when it succeeds; a failure is thrown as ApiException. */
fun <T> Flow<BaseModel<T>>.generateBaseDataFlow(): Flow<BaseModel<T>> = map { it.checked(true) }

/** generateDataFlow for RxJava services. */
fun <T : Any> Observable<BaseModel<T>>.generateData(): Observable<T> =
    flatMap { Observable.fromIterable(listOfNotNull(it.checked(true).data)) }
