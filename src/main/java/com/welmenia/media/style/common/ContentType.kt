package com.welmenia.media.style.common

/**
 * Integer content type codes sent to and compared against the server. Codes must stay unique; 24
 * is not assigned.
 */
object ContentType {
    const val CONTENT_TYPE_NEWS = 1 // 新闻、今日头条
    const val CONTENT_TYPE_VIDEO = 2 // 视频
    const val CONTENT_TYPE_LIVE = 3 // 直播
    const val CONTENT_TYPE_APPLY = 4 //事件信息
    const val CONTENT_TYPE_REPORT = 5 // 报道
    const val CONTENT_TYPE_COMPLAINT = 6 //投诉
    const val CONTENT_TYPE_LINK = 7 //链接
    const val CONTENT_TYPE_LEADER = 8 // 直播间
    const val CONTENT_TYPE_AD = 9 // 广告
    const val CONTENT_TYPE_NEWSPAPER = 10 // 报纸
    const val CONTENT_TYPE_DOCUMENT_REFERENCE = 11  // 文件
    const val CONTENT_TYPE_VIDEO_REFERENCE = 12 // 视频
    const val CONTENT_TYPE_PICTURE_REFERENCE = 13 // 图文
    const val CONTENT_TYPE_COLUMN = 14 // 专栏
    const val CONTENT_TYPE_TOPIC = 15 // 话题
    const val CONTENT_TYPE_LIVE_IMAGE_TEXT = 16 //直播间、图文轮播
    const val CONTENT_TYPE_SHARE_PICTURE = 17 //分享、图片
    const val CONTENT_TYPE_SHARE_VIDEO = 18 //分享、视频
    const val CONTENT_TYPE_SERVICE_TYPE = 19 //服务分类
    const val CONTENT_TYPE_SERVICE_CONTENT = 20 //服务内容
    const val CONTENT_TYPE_COMMENT = 21 //评论
    const val CONTENT_TYPE_MEDIA = 22 //融媒新闻中
    const val CONTENT_TYPE_HEADLINES = 23 //专题、图文tab、新闻头条
    const val CONTENT_TYPE_SERVICE_TOP_IMAGE = 25 //专题、图文tab、服务头条
    const val CONTENT_TYPE_CENTER_TOP_IMAGE = 26 //专题、图文tab、政务头条
    const val CONTENT_TYPE_MEDIA_TOP_IMAGE = 27 //专题、图文tab、媒体头条
    const val CONTENT_TYPE_TV = 28 // 电视
    /**
     * Values are not in ascending order here: ATLAS is 30 and RADIO is 29. Collect updates send
     * ATLAS as 1.
     */
    const val CONTENT_TYPE_ATLAS = 30 //图集
    const val CONTENT_TYPE_RADIO = 29 //电台
    const val CONTENT_TYPE_SOCIAL = 31 //社会热点
    const val CONTENT_TYPE_MUSIC = 32 // 之音
    const val CONTENT_TYPE_RADIO_STATION = 33  // 广播
    const val CONTENT_TYPE_ALBUM = 34 // 专辑

    /**
     * Mall and goods use the 1000 range, separate from the media codes below 100.
     */
    const val CONTENT_TYPE_MALL = 1000 // 商城
    const val CONTENT_TYPE_GOODS = 1001 // 商品
}
