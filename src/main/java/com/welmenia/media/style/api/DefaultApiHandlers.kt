package com.welmenia.media.style.api

import com.blankj.utilcode.util.LogUtils
import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.model.TenantModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach

// The catch, onStart and collect steps of DefaultApi's calls.

/** Logs a failed background call; the caller gets no value. */
open class LogErrorHandler(private val call: String) : suspend (FlowCollector<Nothing>, Throwable) -> Unit {
    /**
     * Emits nothing, so after the log the flow just completes without a value.
     */
    override suspend fun invoke(collector: FlowCollector<Nothing>, e: Throwable) {
        LogUtils.e(call, e.message)
    }
}

/** Without an answer the integral last stored is shown. */
class MyIntegralErrorHandler : suspend (FlowCollector<Int>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Int>, e: Throwable) {
        // Emits the stored value in place of the failed answer, so collectors still receive one
        // integral.
        collector.emit(MMKVTenantOwner.my_integral)
    }
}

/** Stores each integral the backend reports. */
fun Flow<Int>.MyIntegralMapped(): Flow<Int> = onEach { MMKVTenantOwner.my_integral = it }

/**
 * These subclasses differ only in the tag their errors are logged under.
 */
class BindThirdPartyInfoErrorHandler : LogErrorHandler("bindThirdPartyInfo")

class UnBindThirdPartyInfoErrorHandler : LogErrorHandler("unBindThirdPartyInfo")

class AddReadCountErrorHandler : LogErrorHandler("addReadCount")

class AddShareCountErrorHandler : LogErrorHandler("addShareCount")

class TenantByAreaCodeErrorHandler : LogErrorHandler("getTenantByAreaCode")

class SaveUserBlacklistErrorHandler : LogErrorHandler("saveUserBlacklist")

class SaveUserShieldlistErrorHandler : LogErrorHandler("saveUserShieldlist")

/** Only a tenant the backend names by code can be switched to. */
fun Flow<TenantModel>.TenantByAreaCodeMapped(): Flow<TenantModel> = filter { !it.code.isNullOrEmpty() }

/** Counting calls need nothing done with their answer. */
class AddReadCountCollector : suspend (Any?) -> Unit {
    /**
     * The answer is dropped, because the call is sent only for the count it adds.
     */
    override suspend fun invoke(result: Any?) = Unit
}

class AddShareCountCollector : suspend (Any?) -> Unit {
    override suspend fun invoke(result: Any?) = Unit
}

/**
 * Does nothing. It fills the action slot where no follow-up is wanted.
 */
object SaveUserBlacklistAction : () -> Unit {
    override fun invoke() = Unit
}

object SaveUserShieldlistAction : () -> Unit {
    override fun invoke() = Unit
}

/** Runs the caller's action once the relation is saved. */
open class RelationSavedCollector(private val action: () -> Unit, private val userId: String) : suspend (String?) -> Unit {
    override suspend fun invoke(result: String?) {
        // Logs the user id at debug level before the action. The result string is never read.
        LogUtils.d("relation saved", userId)
        action()
    }
}

class SaveUserBlacklistCollector(action: () -> Unit, userId: String) : RelationSavedCollector(action, userId)

class SaveUserShieldlistCollector(action: () -> Unit, userId: String) : RelationSavedCollector(action, userId)

/** The region is switched even when the account could not follow: then without a user. */
class SilentRegisterErrorHandler(private val onSuccess: (UserInfo?) -> Unit) : suspend (FlowCollector<UserInfo>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<UserInfo>, e: Throwable) {
        LogUtils.e("silentRegister", e.message)
        // onSuccess then gets null, so it has to handle a missing user.
        onSuccess(null)
    }
}

class SilentRegisterStartHandler(private val onStart: () -> Unit) : suspend (FlowCollector<UserInfo>) -> Unit {
    /**
     * Calls onStart once as the flow starts, before any answer arrives.
     */
    override suspend fun invoke(collector: FlowCollector<UserInfo>) = onStart()
}

class SilentRegisterCollector(private val onSuccess: (UserInfo?) -> Unit) : suspend (UserInfo) -> Unit {
    override suspend fun invoke(userInfo: UserInfo) = onSuccess(userInfo)
}
