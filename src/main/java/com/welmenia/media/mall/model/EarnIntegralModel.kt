package com.welmenia.media.mall.model

import android.os.Parcelable
import com.welmenia.media.model.JsonCreator
import com.welmenia.media.model.JsonParcelable

/** A task that earns integral: its rule, reward and daily upper bound. */
data class EarnIntegralModel(
    val ruleType: Int,
    val name: String,
    val integralCount: String?,
    val upperBound: Int
) : JsonParcelable {
    /**
     * The parcel holds JSON. integralCount stays a string, and IntegralTaskActivity parses it to
     * Int.
     */
    companion object CREATOR : Parcelable.Creator<EarnIntegralModel> by JsonCreator(EarnIntegralModel::class.java)
}
