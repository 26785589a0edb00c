package com.welmenia.media.model

import android.os.Parcelable

/** The signed-in user, as the backend answers a login. */
data class UserInfo(
    val userId: String?,
    val token: String?,
    val refreshToken: String?,
    var avatar: String?,
    val nickName: String?,
    val phone: String?,
    val sexDesc: String?,
    val isLive: Boolean?,
    val attribution: String?, // 手机号归属地
    val thirdPartyInfo: List<ThirdPartyInfo>?
) : JsonParcelable {

    /**
     * isBindStatus is mutable, so a bind or unbind can be recorded in place.
     */
    data class ThirdPartyInfo(
        val openType: String?, // weixin / qq / weibo
        var isBindStatus: Boolean
    )

    /**
     * The parcel is JSON, so the nested thirdPartyInfo list travels with the user.
     */
    companion object CREATOR : Parcelable.Creator<UserInfo> by JsonCreator(UserInfo::class.java)
}
