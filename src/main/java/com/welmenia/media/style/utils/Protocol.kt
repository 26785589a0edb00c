/*
 * Each call fetches the protocol list and hands the entry of the asked type to the block, which
 * runs on the main thread through MainScope.
 */
package com.welmenia.media.style.utils

import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.ProtocolModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/** The tenant's protocol pages; each call hands the page (null when the tenant has none) to its block. */
object Protocol {
    private const val USER_AGREEMENT = 1
    private const val PRIVACY_POLICY = 2
    private const val APPLY_REPORT = 3

    fun getProtocolUserAgreement(block: (ProtocolModel?) -> Unit) = byType(USER_AGREEMENT, block)

    fun getProtocolPrivacyPolicy(block: (ProtocolModel?) -> Unit) = byType(PRIVACY_POLICY, block)

    fun getProtocolApplyReport(block: (ProtocolModel?) -> Unit) = byType(APPLY_REPORT, block)

    private fun byType(type: Int, block: (ProtocolModel?) -> Unit) {
        MainScope().launch {
            // catch turns a failure into an empty flow, so firstOrNull gives null and the block
            // still runs, with null.
            val list = DefaultApi.getService().getProtocolList().generateDataFlow().catch { }.firstOrNull()
            // A type missing from the list also gives null, as does an empty list.
            block(list?.find { it.type == type })
        }
    }
}
