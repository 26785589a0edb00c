package com.welmenia.media.style.api

import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/** Calls made for the app as a whole, which outlive the screen that starts them. */
object DefaultRepository {
    /**
     * This scope is never cancelled here, so a launched call keeps running after the screen that
     * started it is gone.
     */
    private val scope = MainScope()

    /**
     * Records the integral the signed-in user earns by a rule (1 sign-in, 2 comment, 3 share,
     * 6 like, 7 reading); block runs once the backend has recorded it.
     */
    fun addIntegralRecord(integralRule: Int, contentId: String?, block: () -> Unit) {
        scope.launch {
            // block runs only for a success that carries data. A success without data emits
            // nothing, and a failure is logged by catch; both skip block.
            DefaultApi.getService().addIntegralRecord(mapOf("integralRule" to integralRule, "contentId" to contentId))
                .generateDataFlow()
                .catch(LogErrorHandler("addIntegralRecord"))
                .collect { block() }
        }
    }
}
