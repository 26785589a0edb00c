package com.welmenia.media.model

/**
 * The backend's answer envelope: code 200 is success, any other code carries msg as the reason.
 */
data class BaseModel<out T>(
    val code: Int,
    val msg: String?,
    val data: T
) {
    /**
     * Only exactly 200 counts as success. Other codes, including other 2xx ones, are failures.
     */
    val isSuccess: Boolean
        get() = code == 200
}
