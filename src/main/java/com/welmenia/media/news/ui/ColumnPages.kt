package com.welmenia.media.news.ui

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.therouter.TheRouter
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.news.R
import com.welmenia.media.style.common.JUMP_CONTENT_TYPE
import com.welmenia.media.style.common.JUMP_ID
import com.welmenia.media.style.common.JUMP_TITLE
import com.welmenia.media.style.common.KEY_IMMERSION
import com.welmenia.media.style.common.KEY_TOP_SEARCH
import com.welmenia.media.style.common.startCommonWebFragment

/**
 * The page of a column of type [subType] (JumpContentType.Column): news, video and live columns
 * list their components, a navigation column has column tabs, a web column shows [jumpUrl]. A
 * column of any other type is an empty page.
 */
fun generateTypeFragment(
    subType: String,
    jumpId: String?,
    jumpUrl: String?,
    title: String?,
    isImmersion: Boolean,
    isTopSearch: Boolean,
): Fragment {
    // NEWS, VIDEO and LIVING open the same list page. That page can only tell them apart by the
    // JUMP_CONTENT_TYPE extra set below, so that extra must stay.
    val route = when (subType) {
        JumpContentType.Column.NEWS, JumpContentType.Column.VIDEO, JumpContentType.Column.LIVING -> "/news/mainList"
        JumpContentType.Column.TV -> "/news/channel"
        JumpContentType.Column.COURSE_VIDEO -> "/news/course"
        JumpContentType.Column.NAVIGATION -> "/news/navigation"
        JumpContentType.Column.APPLY -> "/platform/apply"
        JumpContentType.Column.REPORT -> "/platform/report"
        JumpContentType.Column.SERVICE -> "/server/main"
        JumpContentType.Column.MEDIA_MY_FOCUS -> "/news/fansgroup"
        // Web columns return here and are never routed. Only H5_SHARE pages allow snapshots.
        JumpContentType.Column.H5, JumpContentType.Column.H5_SHARE ->
            return startCommonWebFragment(jumpUrl, jumpId, title, snapshotEnable = subType == JumpContentType.Column.H5_SHARE)
        else -> return Fragment()
    }
    // Every routed page gets the same five extras. If a route builds no fragment, an empty
    // Fragment is shown instead of failing.
    return TheRouter.build(route)
        .withString(JUMP_ID, jumpId)
        .withString(JUMP_CONTENT_TYPE, subType)
        .withString(JUMP_TITLE, title)
        .withBoolean(KEY_IMMERSION, isImmersion)
        .withBoolean(KEY_TOP_SEARCH, isTopSearch)
        .createFragment<Fragment>() ?: Fragment()
}

/** The title bar layout of a tab's top style: "2" the account icon and search, others the logo, search and weather. */
@LayoutRes
fun topStyleToLayout(topStyle: String?): Int =
    if (topStyle == "2") R.layout.news_title_bar_account else R.layout.news_title_bar_logo
