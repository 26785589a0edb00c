package com.welmenia.media.global

/**
 * Implemented by the Application: it builds the app's feature switches and tenant.
 */
interface GlobalConfigFactory {
    /**
     * Called through GlobalConfigCreator, which keeps the result for the process.
     */
    fun newGlobalConfig(): GlobalConfigParams
}
