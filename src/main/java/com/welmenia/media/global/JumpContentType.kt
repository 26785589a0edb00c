/*
 * Groups string codes for navigation targets into nested objects by context: bottom tabs, column
 * types, detail pages, web-link kinds, native pages and a third-party SDK. Each object has its own
 * numbering, so the same string means different targets; for example, "1" is NEWS_COLUMN under
 * Bottom but H5_INNER under H5. Callers must compare a code against the object that matches where
 * the code came from, as strings rather than numbers.
 */
package com.welmenia.media.global

object JumpContentType {

    /**
     * Codes run "1" to "9" with no gaps.
     */
    object Bottom {

        // 新闻栏目
        const val NEWS_COLUMN = "1"

        // 我的
        const val CENTER = "2"

        // 视频短剧
        const val TIKTOK = "3"

        // 直播（演)
        const val PLATFORM = "4"

        // 服务
        const val SERVICE = "5"

        // 网页
        const val H5 = "6"

        // 招募
        const val APPLY = "7"

        // 随手拍
        const val REPORT = "8"

        // 我的-媒体关注
        const val MEDIA_MY_FOCUS = "9"
    }

    /**
     * 一级栏目、二级栏目、列表二级展开通用
     */
    object Column {
        /**
         * Codes run "1" to "12". The web-page code here is "7", while it is "6" in Bottom and "5"
         * in Details, so one check cannot serve all three.
         */
        const val NEWS = "1"

        const val VIDEO = "2"

        const val LIVING = "3"

        const val TV = "4"

        const val COURSE_VIDEO = "5"

        const val NAVIGATION = "6"

        // 网页
        const val H5 = "7"

        // 招募
        const val APPLY = "8"

        // 随手拍
        const val REPORT = "9"

        // 服务
        const val SERVICE = "10"

        // 网页（包含分享）
        const val H5_SHARE = "11"

        // 我的-媒体关注
        const val MEDIA_MY_FOCUS = "12"
    }

    /**
     * Values are not contiguous; after "5" they jump to "15" and then "23", so a code between
     * those has no constant here.
     */
    object Details {

        const val NEWS = "1"

        const val VIDEO = "2"

        const val LIVING = "3"

        const val ATLAS = "4"

        const val H5 = "5"

        const val TOPIC = "15"

        // 头条
        const val HEADLINES = "23"

        // 媒体主页
        const val MEDIA = "24"

        // 招募
        const val APPLY = "25"

        // 随手拍
        const val REPORT = "26"

        // 评论
        const val COMMENT = "27"

        // 媒体联系方式
        const val CONTACT = "28"

        // 媒体社交
        const val SOCIAL = "29"

        // 音乐
        const val MUSIC = "32"

        // 电台
        const val RADIO_STATION = "33"

        // 专辑
        const val ALBUM = "34"

    }

    /**
     * Codes run "1" to "10" with no gaps, though ALIPAY "9" is listed before MINI_PROGRAM "8".
     */
    object H5 {
        // 内链
        const val H5_INNER = "1"

        // 外链
        const val H5_OUTER = "2"

        // 带参数外链（带用户信息）
        const val H5_WITH_TOKEN = "3"

        // 抖音小程序
        const val H5_DOUYIN = "4"

        // 快手小程序
        const val H5_KUAISHOU = "5"

        // 微博小程序
        const val H5_WEIBO = "6"

        // 头条小程序
        const val H5_TOUTIAO = "7"

        // 支付宝小程序
        const val H5_ALIPAY = "9"

        // 微信小程序
        const val H5_MINI_PROGRAM = "8"

        // uni-app
        const val H5_UNI_APP = "10"

    }


    /**
     * Codes "1" to "10" are listed out of numeric order, so read the value rather than the
     * position.
     */
    object NativePage {

        // 发布随手拍
        const val PUBLISH_REPORT = "2"

        // 发布招募
        const val PUBLISH_APPLY = "1"

        // 跳转 - 积分模块
        const val SKIP_INTEGRAL = "6"

        // 发布 - 社交模块
        const val PUBLISH_SOCIAL = "3"

        // 跳转 - 媒体模块
        const val SKIP_MEDIA = "4"

        // 跳转 - 我的模块（个人）
        const val SKIP_PERSONAL_CENTER = "5"

        // 跳转 - 积分 - 规则
        const val SKIP_INTEGRAL_RULE = "7"

        // 跳转 - 我的 - 我的邀请码
        const val SKIP_INVITATION_CODE = "8"

        // 跳转-个人中心-我的签到
        const val SKIP_SIGN = "9"

        // 跳转-个人中心-签到记录
        const val SKIP_RECORD_OF_SIGN = "10"
    }

    /**
     * 有赞商城
     */
    object ThirdParty {
        /**
         * "1" is the only third-party code defined.
         */
        const val SDK_YOU_ZAN = "1"
    }
}
