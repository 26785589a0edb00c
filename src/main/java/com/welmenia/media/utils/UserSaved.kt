/*
 * Stores the logged-in user's profile in MMKVTenantOwner.user_info and exposes its fields to
 * callers. Every getter goes through getUserInfo, which reads the stored object and passes avatar
 * through PathUtils.absolutePath before returning it, so login state and every field reflect what
 * is stored at call time. Paired getters differ only in what they return when the user or field is
 * missing: an empty string, another default, or null. updateUserInfo is the read-modify-write
 * path, editing the stored object with a block and saving it back.
 */
package com.welmenia.media.utils

import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.MMKVTenantOwner

object UserSaved {

    /**
     * 存储用户信息
     */
    @JvmStatic
    fun saveUserInfo(userInfo: UserInfo): Boolean {
        MMKVTenantOwner.user_info = userInfo
        return true
    }

    /**
     * Returns false without calling block when no user is stored; otherwise the edited object is
     * saved and true is returned.
     */
    fun updateUserInfo(block: (UserInfo) -> Unit): Boolean {
        val userInfo = MMKVTenantOwner.user_info
        return userInfo?.let {
            block(it)
            saveUserInfo(it)
        } ?: false
    }

    /**
     * 获取用户信息
     */
    @JvmStatic
    fun getUserInfo(): UserInfo? {
        val userInfo = MMKVTenantOwner.user_info
        return userInfo?.apply {
            // The avatar is rewritten through PathUtils.absolutePath on each read.
            avatar = PathUtils.absolutePath(avatar)
        }
    }

    @JvmStatic
    fun isLogin(): Boolean {
        // Logged in means a profile object is stored, whatever its token holds.
        return getUserInfo() != null
    }

    /**
     * token
     */
    @JvmStatic
    fun getToken(): String {
        // A missing or empty token gives an empty string; otherwise the token gets a Bearer
        // prefix, so abc becomes Bearer abc.
        return if (getUserInfo()?.token.isNullOrEmpty()) "" else "Bearer ${getUserInfo()?.token}"
    }

    /**
     * token
     */
    fun getBaseToken(): String {
        // Same check as getToken but returns the token without the prefix.
        return if (getUserInfo()?.token.isNullOrEmpty()) "" else "${getUserInfo()?.token}"
    }

    /**
     * token
     */
    @JvmStatic
    fun getTokenOrNull(): String? {
        // Like getToken, but returns null instead of an empty string when there is no token.
        return if (getUserInfo()?.token.isNullOrEmpty()) null else "Bearer ${getUserInfo()?.token}"
    }

    /**
     * originToken
     */
    fun getOriginToken(): String? {
        return getUserInfo()?.token
    }

    fun getRefreshToken(): String? {
        return getUserInfo()?.refreshToken
    }

    /**
     * id
     */
    @JvmStatic
    fun getUserId(): String {
        return if (getUserInfo()?.userId.isNullOrEmpty()) "" else "${getUserInfo()?.userId}"
    }

    /**
     * id
     */
    @JvmStatic
    fun getUserIdOrNull(): String? {
        return getUserInfo()?.userId
    }


    /**
     * user avatar
     */
    @JvmStatic
    fun getAvatar(): String? {
        // With no user or no avatar, null is passed on to PathUtils.absolutePath; getAvatarOrNull
        // returns null in that case without calling it.
        return PathUtils.absolutePath(getUserInfo()?.avatar)
    }

    @JvmStatic
    fun getAvatarOrNull(): String? {
        return if (getUserInfo()?.avatar == null) {
            null
        } else {
            PathUtils.absolutePath(getUserInfo()?.avatar)
        }
    }

    /**
     * user phone
     */
    @JvmStatic
    fun getPhone(): String {
        return getUserInfo()?.phone ?: ""
    }

    @JvmStatic
    fun getPhoneOrNull(): String? {
        return getUserInfo()?.phone
    }

    /**
     * user sex
     */
    @JvmStatic
    fun getSex(): String {
        return getUserInfo()?.sexDesc ?: ""
    }

    @JvmStatic
    fun getSexOrNull(): String? {
        return getUserInfo()?.sexDesc
    }

    /**
     * user isLive
     */
    @JvmStatic
    fun isOpenLive(): Boolean {
        return getUserInfo()?.isLive ?: false
    }

    /**
     * user nickname
     */
    @JvmStatic
    fun getNickName(): String {
        return getUserInfo()?.nickName ?: ""
    }

    @JvmStatic
    fun getNickNameOrNull(): String? {
        return getUserInfo()?.nickName
    }

    /**
     * 手机号归属地
     */
    @JvmStatic
    fun getAttribution(): String {
        // Falls back to 未知 both when no user is stored and when its attribution is null.
        return getUserInfo()?.let {
            it.attribution
        } ?: "未知"
    }


    /**
     * third party
     */
    fun isThirdBind(name: String): Boolean {
        // True only when the first thirdPartyInfo entry whose openType equals name has
        // isBindStatus true; a missing list, empty list or no match gives false.
        return if (getUserInfo()?.thirdPartyInfo.isNullOrEmpty()) {
            false
        } else {
            if (getUserInfo()?.thirdPartyInfo?.filter { it.openType == name }?.isNotEmpty() == true) {
                getUserInfo()?.thirdPartyInfo?.filter { it.openType == name }?.getOrNull(0)?.isBindStatus == true
            } else false
        }
    }

    /**
     * third party
     */
    fun updateThirdStatus(openType: String, status: Boolean): Boolean {
        // Sets isBindStatus on every matching entry, not just the first, then saves; returns false
        // when no user is stored.
        return updateUserInfo { userInfo ->
            userInfo.thirdPartyInfo?.filter { it.openType == openType }?.forEach { it.isBindStatus = status }
        }
    }
}
