/*
 * Route paths for the news module's screens, with one starter per path. Each starter builds its
 * path with TheRouter, runs the caller's block on the Navigator so it can add extras, and only
 * then calls navigation, so extras set in the block reach the target. The starters are inline, so
 * each block is inlined at its call site. None of them has a default block, so callers pass one
 * even when it sets nothing.
 */
package com.welmenia.media.provider.news

import com.therouter.TheRouter
import com.therouter.router.Navigator

const val ROUTER_NEWS_DETAIL = "/news/detail"
const val ROUTER_NEWS_DETAIL_H5 = "/news/detailH5"
const val ROUTER_NEWS_ATLAS = "/news/atlas"
const val ROUTER_NEWS_COLUMN_EJECT = "/news/columnEject"
const val ROUTER_NEWS_LIVE_DETAIL = "/news/live_detail"
const val ROUTER_NEWS_GRAPHIC_LIVE_DETAIL = "/news/graphic_live_detail"
const val ROUTER_NEWS_HEADLINE = "/news/headline"
const val ROUTER_NEWS_MEDIA = "/news/media"
const val ROUTER_NEWS_MEDIA_PERSONAL = "/news/mediaPersonal"
const val ROUTER_NEWS_TOPIC = "/news/topic"
const val ROUTER_NEWS_YOUZAN = "/news/youZan"
const val ROUTER_NEWS_JINGANG_MORE = "/news/jingangMore"
const val ROUTER_NEWS_MORE = "/news/more"

inline fun startNewsDetail(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_DETAIL).apply(block).navigation()

inline fun startNewsDetailH5(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_DETAIL_H5).apply(block).navigation()

inline fun startAtlas(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_ATLAS).apply(block).navigation()

inline fun startColumnEject(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_COLUMN_EJECT).apply(block).navigation()

inline fun startLiveDetail(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_LIVE_DETAIL).apply(block).navigation()

inline fun startGraphicLiveDetail(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_GRAPHIC_LIVE_DETAIL).apply(block).navigation()

/**
 * startHeadLineDetail opens ROUTER_NEWS_HEADLINE, whose path has no "detail" in it.
 */
inline fun startHeadLineDetail(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_HEADLINE).apply(block).navigation()

inline fun startMedia(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_MEDIA).apply(block).navigation()

inline fun startMediaPersonal(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_MEDIA_PERSONAL).apply(block).navigation()

inline fun startTopic(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_TOPIC).apply(block).navigation()

inline fun startYouZan(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_YOUZAN).apply(block).navigation()

/**
 * startJinGang opens ROUTER_NEWS_JINGANG_MORE, while startMore below opens the separate
 * ROUTER_NEWS_MORE path.
 */
inline fun startJinGang(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_JINGANG_MORE).apply(block).navigation()

inline fun startMore(block: Navigator.() -> Unit) =
    TheRouter.build(ROUTER_NEWS_MORE).apply(block).navigation()
