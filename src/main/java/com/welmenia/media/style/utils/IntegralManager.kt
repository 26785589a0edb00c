/*
 * Records points for user actions: each public method passes a fixed rule code, and for most a
 * content id, to one private helper, which posts the record to the repository only when either of
 * two global flags is set.
 */
package com.welmenia.media.style.utils

import android.content.Context
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.style.api.DefaultRepository

object IntegralManager{

    /**
     * 阅读
     */
    fun addIntegralReadNews(context: Context,contentId:String?){
        addIntegral(7,contentId)
    }

    /**
     * 签到
     */
    fun addIntegralSign(context: Context, action:()->Unit){
        addIntegral(1,null,action)
    }

    /**
     * 评论
     */
    fun addIntegralComment(context: Context,contentId:String?){
        addIntegral(2,contentId)
    }

    /**
     * 分享
     */
    fun addIntegralShare(context: Context,contentId:String?){
        addIntegral(3,contentId)
    }

    /**
     * 点赞
     */
    fun addIntegralLike(context: Context,contentId:String?){
        addIntegral(6,contentId)
    }

    private fun addIntegral(integralRule:Int,contentId:String?,action:(()->Unit)? = null) {
        // When both flags are false nothing is sent, and the sign-in action is never run, so
        // callers can't rely on it firing.
        if (GlobalConfig.isShowIntegral || GlobalConfig.isMianYang) {
            DefaultRepository.addIntegralRecord(integralRule,contentId) { action?.invoke() }
        }
    }
}
