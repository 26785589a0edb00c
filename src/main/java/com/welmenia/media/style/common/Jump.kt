/*
 * Routes a tap on a content item to the matching screen, web page or outside app. startDetails is
 * the entry point: a video advertisement goes straight to the ad player, and everything else goes
 * to startDetailsInternal, which dispatches on jumpType. Each jumpType branch then dispatches
 * again on jumpContentType, and the chosen start* builder fills extras under the string keys
 * declared in this file, so sender and receiver must agree on those constants. The three web
 * helpers at the end resolve a URL to an absolute path, send PDF links to a document viewer, and
 * send every other link to a web or native container. A jumpType or jumpContentType value that no
 * branch matches opens nothing and reports nothing.
 */
package com.welmenia.media.style.common

import android.content.Context
import androidx.fragment.app.Fragment
import com.welmenia.media.extensions.browse
import com.welmenia.media.extensions.toText
import com.welmenia.media.global.Configuration
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.provider.center.startCenterAccount
import com.welmenia.media.provider.center.startCenterCollect
import com.welmenia.media.provider.center.startCenterCurrentEvent
import com.welmenia.media.provider.center.startCenterInvitationCode
import com.welmenia.media.provider.center.startMessageCenter
import com.welmenia.media.provider.center.startCenterReportProgress
import com.welmenia.media.provider.center.startCenterSubscription
import com.welmenia.media.provider.center.startIntentAuthorize
import com.welmenia.media.provider.community.startCommunityMy
import com.welmenia.media.provider.main.startMainIndex
import com.welmenia.media.provider.music.startAlbum
import com.welmenia.media.provider.music.startPlayMusic
import com.welmenia.media.provider.music.startRadioStation
import com.welmenia.media.provider.news.startAtlas
import com.welmenia.media.provider.news.startColumnEject
import com.welmenia.media.provider.news.startGraphicLiveDetail
import com.welmenia.media.provider.news.startHeadLineDetail
import com.welmenia.media.provider.news.startLiveDetail
import com.welmenia.media.provider.news.startMedia
import com.welmenia.media.provider.news.startMediaPersonal
import com.welmenia.media.provider.news.startNewsDetail
import com.welmenia.media.provider.news.startNewsDetailH5
import com.welmenia.media.provider.news.startTopic
import com.welmenia.media.provider.news.startYouZan
import com.welmenia.media.provider.platform.startPlatformApplyDetail
import com.welmenia.media.provider.platform.startPlatformReportDetail
import com.welmenia.media.provider.platform.startSocialDetail
import com.welmenia.media.provider.service.startServerContact
import com.welmenia.media.provider.style.startCommentDetail
import com.welmenia.media.provider.video.startVideoAd
import com.welmenia.media.provider.video.startVideoDetail
import com.welmenia.media.provider.video.startVideoTikTokDetail
import com.welmenia.media.provider.webview.startDocFragment
import com.welmenia.media.provider.webview.startDocPreview
import com.welmenia.media.provider.webview.startNativeActivity
import com.welmenia.media.provider.webview.startX5Activity
import com.welmenia.media.provider.webview.startX5Fragment
import com.welmenia.media.style.R
import com.welmenia.media.style.extensions.isPdfIgnoreCase
import com.welmenia.media.style.extensions.openAlipayProgram
import com.welmenia.media.style.extensions.openKwaiProfile
import com.welmenia.media.style.extensions.openToutiaoProfile
import com.welmenia.media.style.extensions.openTikTokProfile
import com.welmenia.media.style.extensions.openWechatProgram
import com.welmenia.media.style.extensions.openWeiboProfile
import com.welmenia.media.style.router.uniappService
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.utils.PathUtils

const val BOTTOM_COLUMN = "bottom_column"

/**
 * These constants are the extra keys that the start* builders write. Changing a value changes the
 * key the data is stored under, so every screen that reads the same extra must use the same
 * constant.
 */
const val JUMP_TYPE = "jumpType"

const val JUMP_ID = "jumpId"

const val JUMP_URL = "jumpUrl"

const val AD_URL = "adUrl"

const val JUMP_TITLE = "jumpTitle"

const val CONTENT_TYPE = "contentType"

const val JUMP_CONTENT_TYPE = "jumpContentType"

const val NODE_ID = "nodeId"

const val SORT_NUM = "sortNum"

const val JUMP_NODE_COMPONENT_CONTENT_ID = "nodeComponentContentId"

const val COLUMN_NAME = "columnName"

const val COLUMN_ID = "columnId"

const val CONTENT_TAG = "jumpTag"

const val COMMENT_ID = "commentId"

const val COMMENT_CONTENT_TYPE = "comment_content_type"

/**
 * [jumpType]
 * 1. 首页
 * 2. 内容详情页
 * 3. 栏目弹出页
 * 4. H5 通用页
 * 5. App 原生页
 * 6. 第三方服务
 */
fun startDetails(
    context: Context,
    jumpType: String?,
    jumpContentType: String?,
    jumpId: String? = null,
    jumpUrl: String? = null,
    jumpTitle: String? = null,
    columnId: String? = null,
    columnName: String? = null,
    commentId: String? = null,
    advertisementType: Int? = null,
    isAdvertisement: Boolean? = false,
    videoAdvertisementUrl: String? = null,
    canComment: Boolean = true,
    canLike: Boolean = true,
    isPicWordLive: Boolean = false,
    batchCode: String? = null,
    isSingleTikTok: Boolean = false
) {
    // isAdvertisement is nullable and compared with true, so null counts as not an ad. Both
    // conditions must hold: isAdvertisement=true with advertisementType=1 falls through to the
    // normal routing, where the advertisement arguments and videoAdvertisementUrl are dropped.
    if (isAdvertisement == true && advertisementType == 2) {
        // The ad screen gets the real jump target (type, content type, id, url) next to AD_URL,
        // and CONTENT_TYPE is fixed to CONTENT_TYPE_AD whatever the target is.
        startVideoAd {
            withString(JUMP_TYPE, jumpType)
            withString(JUMP_CONTENT_TYPE, jumpContentType)
            withString(JUMP_ID, jumpId)
            withString(JUMP_URL, jumpUrl)
            withString(AD_URL, videoAdvertisementUrl)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_AD)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
        }
    } else {
        // Forwards every argument except the three advertisement ones, which matter only to the
        // branch above.
        startDetailsInternal(
            context,
            jumpType,
            jumpContentType,
            jumpId,
            jumpUrl,
            jumpTitle,
            columnId,
            columnName,
            commentId,
            canComment,
            canLike,
            isPicWordLive,
            batchCode,
            isSingleTikTok
        )
    }
}

/**
 * [jumpType]
 * 1. 首页
 * 2. 内容详情页
 * 3. 栏目弹出页
 * 4. H5 通用页
 * 5. App 原生页
 * 6. 第三方服务
 */
private fun startDetailsInternal(
    context: Context,
    jumpType: String?,
    jumpContentType: String?,
    jumpId: String?,
    jumpUrl: String?,
    jumpTitle: String? = null,
    columnId: String? = null,
    columnName: String? = null,
    commentId: String? = null,
    canComment: Boolean = true,
    canLike: Boolean = true,
    isPicWordLive: Boolean = false,
    batchCode: String? = null,
    isSingleTikTok: Boolean = false
) {
    // jumpType is matched as an exact string, so null, "01" or "7" match no branch and the call
    // returns without navigating.
    when (jumpType) {
        // 1. 首页
        "1" -> startMainIndex(jumpId, jumpContentType, false)

        // 2. 内容详情页
        "2" -> jumpDetails(
            context,
            jumpContentType,
            jumpId,
            jumpUrl,
            jumpTitle,
            columnId,
            columnName,
            commentId,
            canComment,
            canLike,
            isPicWordLive,
            batchCode,
            isSingleTikTok = isSingleTikTok
        )

        // 3. 栏目弹出页
        "3" -> startColumnEject {
            // The column popup gets only id, url, title and content type. Column id and name are
            // not passed on this path.
            withString(JUMP_ID, jumpId)
            withString(JUMP_URL, jumpUrl)
            withString(JUMP_TITLE, jumpTitle)
            withString(JUMP_CONTENT_TYPE, jumpContentType)
        }

        // 4. H5 通用页
        "4" -> jumpH5(context, jumpContentType, jumpUrl, jumpId, jumpTitle, columnId, columnName)

        // 5. App 原生页
        "5" -> jumpNativePage(context, jumpContentType, jumpId, jumpUrl, jumpTitle)

        // 6. 第三方服务
        "6" -> jumpThirdParty(context, jumpContentType, jumpUrl)
    }
}

/**
 * Maps each JumpContentType.Details value to one detail screen and tags most of them with their
 * own ContentType constant in CONTENT_TYPE. The when has no else, so an unknown or null content
 * type opens nothing.
 */
private fun jumpDetails(
    context: Context,
    jumpContentType: String?,
    jumpId: String?,
    jumpUrl: String?,
    jumpTitle: String? = null,
    columnId: String? = null,
    columnName: String? = null,
    commentId: String? = null,
    canComment: Boolean,
    canLike: Boolean,
    isPicWordLive: Boolean = false,
    batchCode: String? = null,
    isSingleTikTok: Boolean = false
) {
    when (jumpContentType) {
        JumpContentType.Details.NEWS -> startNewsDetail {
            withString(JUMP_ID, jumpId)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_NEWS)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
            // News is the only branch that forwards batchCode. Any other content type loses it.
            withString(KEY_BATCH_CODE, batchCode)
        }

        // isSingleTikTok picks the single vertical player over the regular video detail. Only the
        // regular branch receives jumpUrl.
        JumpContentType.Details.VIDEO -> if (isSingleTikTok) {
            startVideoTikTokDetail {
                withString(JUMP_ID, jumpId)
                withString(JUMP_TITLE, jumpTitle)
                withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_VIDEO)
                withString(COLUMN_ID, columnId)
                withString(COLUMN_NAME, columnName)
            }
        } else {
            startVideoDetail {
                withString(JUMP_ID, jumpId)
                withString(JUMP_URL, jumpUrl)
                withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_VIDEO)
                withString(JUMP_TITLE, jumpTitle)
                withString(COLUMN_ID, columnId)
                withString(COLUMN_NAME, columnName)
            }
        }

        // isPicWordLive picks the picture-and-text live screen over the standard live screen. Both
        // get identical extras, so only the target screen differs.
        JumpContentType.Details.LIVING -> if (isPicWordLive) {
            startGraphicLiveDetail {
                withString(JUMP_ID, jumpId)
                withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_LIVE)
                withString(JUMP_TITLE, jumpTitle)
                withString(COLUMN_ID, columnId)
                withString(COLUMN_NAME, columnName)
            }
        } else {
            startLiveDetail {
                withString(JUMP_ID, jumpId)
                withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_LIVE)
                withString(JUMP_TITLE, jumpTitle)
                withString(COLUMN_ID, columnId)
                withString(COLUMN_NAME, columnName)
            }
        }

        JumpContentType.Details.ATLAS -> startAtlas {
            withString(JUMP_ID, jumpId)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_ATLAS)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
        }

        // H5 details open their own screen but reuse CONTENT_TYPE_NEWS instead of a dedicated
        // content type.
        JumpContentType.Details.H5 -> startNewsDetailH5 {
            withString(JUMP_ID, jumpId)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_NEWS)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
        }

        JumpContentType.Details.TOPIC -> startTopic {
            withString(JUMP_ID, jumpId)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_TOPIC)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
        }

        // Of the detail screens here, the headline and regular video screens are the only ones
        // that receive jumpUrl along with jumpId.
        JumpContentType.Details.HEADLINES -> startHeadLineDetail {
            withString(JUMP_URL, jumpUrl)
            withString(JUMP_ID, jumpId)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_HEADLINES)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
        }

        JumpContentType.Details.MEDIA -> startMediaPersonal {
            withString(JUMP_ID, jumpId)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_MEDIA)
        }

        JumpContentType.Details.APPLY -> startPlatformApplyDetail {
            withString(JUMP_ID, jumpId)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_APPLY)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
        }

        JumpContentType.Details.REPORT -> startPlatformReportDetail {
            withString(JUMP_ID, jumpId)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_REPORT)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
        }

        JumpContentType.Details.COMMENT -> startCommentDetail {
            withString(JUMP_ID, jumpId)
            withString(COMMENT_ID, commentId)
            // COMMENT_CONTENT_TYPE is always -1 when the comment screen is opened from this
            // router.
            withInt(COMMENT_CONTENT_TYPE, -1)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_COMMENT)
            // Commenting is allowed only if both the caller and the global configuration allow it.
            // For example, canComment=true with globalCanComment() false writes false. canLike is
            // passed through without a global check.
            withBoolean(KEY_CAN_COMMENT_FLAG, canComment && Configuration.getInstance().globalCanComment())
            withBoolean(KEY_CAN_LIKE_FLAG, canLike)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
        }

        // The contact screen is the only detail branch that sets no CONTENT_TYPE extra.
        JumpContentType.Details.CONTACT -> startServerContact {
            withString(JUMP_ID, jumpId)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
        }

        JumpContentType.Details.SOCIAL -> startSocialDetail {
            withString(JUMP_ID, jumpId)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_SOCIAL)
        }

        JumpContentType.Details.MUSIC -> startPlayMusic {
            withString(JUMP_ID, jumpId)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_MUSIC)
        }

        JumpContentType.Details.RADIO_STATION -> startRadioStation {
            withString(JUMP_ID, jumpId)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_RADIO_STATION)
        }

        JumpContentType.Details.ALBUM -> startAlbum {
            withString(JUMP_ID, jumpId)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_ALBUM)
        }
    }
}

/**
 * Handles the H5 jumpType. jumpContentType chooses between an in-app web page, the system browser,
 * a token-carrying page, a confirmation dialog before opening an outside app, or a uni-app mini
 * program.
 */
private fun jumpH5(
    context: Context,
    jumpContentType: String?,
    jumpUrl: String?,
    jumpId: String?,
    jumpTitle: String? = null,
    columnId: String? = null,
    columnName: String? = null
) {
    when (jumpContentType) {
        JumpContentType.H5.H5_INNER -> startCommonWebActivity(jumpUrl, jumpId, jumpTitle, columnId, columnName)
        // A null jumpUrl opens nothing. Otherwise the URL is made absolute through PathUtils
        // before it is handed to browse.
        JumpContentType.H5.H5_OUTER -> jumpUrl?.let { context.browse(PathUtils.absolutePath(it), true) }
        // The page opens inside the withLogin block, and its URL is rebuilt through
        // PathUtils.withTokenUrl before it is passed to startCommonWebActivity.
        JumpContentType.H5.H5_WITH_TOKEN -> withLogin(context) {
            startCommonWebActivity(PathUtils.withTokenUrl(jumpUrl), jumpId, jumpTitle, columnId, columnName)
        }

        // This branch and the five below it share one pattern. A dialog with the same message
        // string is shown first, and only confirming runs the open call with jumpId as the profile
        // or program identifier. A null jumpId makes confirm do nothing, and jumpUrl is ignored.
        JumpContentType.H5.H5_DOUYIN -> DialogManager.showMessageDialog(
            context,
            toText(R.string.str_request_query_package),
            onConfirm = { jumpId?.let { openTikTokProfile(it) } }
        )

        JumpContentType.H5.H5_KUAISHOU -> DialogManager.showMessageDialog(
            context,
            toText(R.string.str_request_query_package),
            onConfirm = { jumpId?.let { openKwaiProfile(it) } }
        )

        JumpContentType.H5.H5_WEIBO -> DialogManager.showMessageDialog(
            context,
            toText(R.string.str_request_query_package),
            onConfirm = { jumpId?.let { openWeiboProfile(it) } }
        )

        JumpContentType.H5.H5_TOUTIAO -> DialogManager.showMessageDialog(
            context,
            toText(R.string.str_request_query_package),
            onConfirm = { jumpId?.let { openToutiaoProfile(it) } }
        )

        JumpContentType.H5.H5_MINI_PROGRAM -> DialogManager.showMessageDialog(
            context,
            toText(R.string.str_request_query_package),
            onConfirm = { jumpId?.let { openWechatProgram(it) } }
        )

        JumpContentType.H5.H5_ALIPAY -> DialogManager.showMessageDialog(
            context,
            toText(R.string.str_request_query_package),
            onConfirm = { jumpId?.let { openAlipayProgram(it) } }
        )

        // Nothing happens if jumpId is null or if uniappService is null, because of the safe
        // calls.
        JumpContentType.H5.H5_UNI_APP -> jumpId?.let { uniappService?.openUniApp(context, it) }
    }
}

/**
 * Handles the native-page jumpType, where jumpContentType holds string codes "1" to "10". All
 * codes except "4" and "5" run their screen inside a withLogin block. Any other code is ignored.
 */
private fun jumpNativePage(context: Context, jumpContentType: String?, jumpId: String?,
                           jumpUrl: String? = null,
                           jumpTitle: String? = null
) {
    when (jumpContentType) {
        "1" ->
            withLogin(context) {
                startCenterCurrentEvent()
            }
        "2" -> withLogin(context) {
            startCenterSubscription()
        }
        "3" -> withLogin(context) {
            startCenterCollect()
        }
        "4" ->
            startMedia {
                withString(JUMP_ID, jumpId)
                // A null or empty title is replaced with the fixed default text, so the media list
                // screen always receives a non-empty JUMP_TITLE.
                withString(JUMP_TITLE, jumpTitle.let { title ->
                    if (title.isNullOrEmpty()) "融媒号更多" else title
                })
            }
        "5" -> startCenterAccount()
        "6" -> withLogin(context) {
            startCenterReportProgress()
        }
        "7" -> withLogin(context) {
            startIntentAuthorize()
        }
        "8" -> withLogin(context) {
            // jumpId 形如 "活动ID_邀请人ID"
            val split = jumpId?.split("_")?.toTypedArray()
            // The invitation extras are set only when splitting on "_" gives exactly two parts.
            // For example, "12_34" gives activity "12" and source "34". A null id, "12" or "1_2_3"
            // opens the invitation screen with no extras.
            if (split != null && split.size == 2) {
                startCenterInvitationCode {
                    withString(JUMP_INVITATION_ACTIVITY_ID, split[0])
                    withString(JUMP_INVITATION_SOURCE, split[1])
                }
            } else {
                startCenterInvitationCode()
            }
        }
        "9" -> withLogin(context) {
            startMessageCenter()
        }
        "10" -> withLogin(context) {
            startCommunityMy()
        }
    }
}

/**
 * Only the YouZan SDK content type is handled here, and it runs inside withLogin. jumpUrl is
 * passed as is, without the absolutePath step the web helpers apply.
 */
private fun jumpThirdParty(context: Context, jumpContentType: String?, jumpUrl: String?) {
    when (jumpContentType) {
        JumpContentType.ThirdParty.SDK_YOU_ZAN -> withLogin(context) {
            startYouZan {
                withString(JUMP_URL, jumpUrl)
            }
        }
    }
}

const val KEY_IS_CLICKED = "isClicked"

const val KEY_TOP_SEARCH = "key_top_search"

const val KEY_COMPONENT_PAGED = "component_paged"

const val KEY_SHOW_LOCATION = "showLocation"

const val KEY_SHOW_FOCUS_TITLE = "show_focus_title"

const val KEY_SNAPSHOT_ENABLE = "snapshotEnable"

const val KEY_TRACKER_ENABLE = "tracker_enable"

/**
 * jumpDetails writes this key with the caller's canComment combined with the global comment
 * switch, not the raw argument.
 */
const val KEY_CAN_COMMENT_FLAG = "canComment"

const val KEY_CAN_LIKE_FLAG = "canLike"

const val KEY_SHOW_INTERACTION = "showInteraction"

const val KEY_KEYWORD = "keyword"

const val KEY_IS_MINE = "isMine"

const val KEY_LABEL_ID = "labelId"

const val KEY_TITLE_POSITION = "itemTitlePosition"

const val KEY_IS_BOTTOM_NAVIGATION = "isBottomNavigation"

const val CENTER_OPEN_TYPE = "center_open_type"

// 邀请有礼活动ID
const val JUMP_INVITATION_ACTIVITY_ID = "jumpInvitationActivityId"

// 邀请有礼活动分享时，邀请人id
const val JUMP_INVITATION_SOURCE = "jumpInvitationSource"

const val IS_HOME_PAGE = "isHomePage"

// 栏目中选集的全部数据
const val KEY_PLAY_LIST_ALL = "playAlbumListAll"

// 栏目中选集需要播放的数据
const val KEY_PLAY_LIST_ORDER = "playAlbumListOrder"

// 播放列表是否从底导进入
const val KEY_PLAY_ONLY_OPEN = "openByBottom"

const val KEY_PLATFORM_TYPE = "platform_type"

// 页面来源
const val KEY_PAGE_ORIGIN = "page_origin"

// 图文直播沉浸式
const val KEY_IMMERSION = "key_immersion"

// 活动批次
const val KEY_BATCH_CODE = "batch_code"

/**
 * Unlike the other web helpers, this one only builds and returns a Fragment for the caller to
 * host. PDF links get the document fragment without title or snapshot flag, and other links get
 * the X5 fragment with both.
 */
fun startCommonWebFragment(
    jumpUrl: String?,
    jumpId: String? = null,
    jumpTitle: String? = null,
    isBottomNavigation: Boolean = false,
    snapshotEnable: Boolean = false
): Fragment {
    // The URL is resolved to an absolute path once, and that resolved value is used for both the
    // PDF check and the JUMP_URL extra.
    val url = PathUtils.absolutePath(jumpUrl)

    // The choice between document viewer and web view depends only on isPdfIgnoreCase applied to
    // the resolved URL.
    return if (url.isPdfIgnoreCase()) {
        startDocFragment {
            withString(JUMP_ID, jumpId)
            withString(JUMP_URL, url)
            withBoolean(KEY_IS_BOTTOM_NAVIGATION, isBottomNavigation)
        }

    } else {
        startX5Fragment {
            withString(JUMP_ID, jumpId)
            withString(JUMP_URL, url)
            withString(JUMP_TITLE, jumpTitle)
            withBoolean(KEY_SNAPSHOT_ENABLE, snapshotEnable)
            withBoolean(KEY_IS_BOTTOM_NAVIGATION, isBottomNavigation)
        }
    }
}

/**
 * This is the activity counterpart used for in-app and token H5 jumps. A PDF opens the document
 * preview with just url and title, dropping id and column data. Any other URL opens the X5
 * activity tagged CONTENT_TYPE_LINK with the column context.
 */
fun startCommonWebActivity(jumpUrl: String?,
                           jumpId: String? = null,
                           jumpTitle: String? = null,
                           columnId: String? = null,
                           columnName: String? = null) {
    val url = PathUtils.absolutePath(jumpUrl)

    if (url.isPdfIgnoreCase()) {
        startDocPreview {
            withString(JUMP_URL, url)
            withString(JUMP_TITLE, jumpTitle)
        }

    } else {
        startX5Activity {
            withString(JUMP_ID, jumpId)
            withString(JUMP_URL, url)
            withString(JUMP_TITLE, jumpTitle)
            withString(COLUMN_ID, columnId)
            withString(COLUMN_NAME, columnName)
            withInt(CONTENT_TYPE, ContentType.CONTENT_TYPE_LINK)
        }
    }
}

/**
 * Same PDF split as startCommonWebActivity, but a non-PDF URL goes to the native container
 * activity, which receives only the resolved URL and the title.
 */
fun startNativeContainer(jumpUrl: String?, jumpTitle: String? = null) {
    val url = PathUtils.absolutePath(jumpUrl)

    if (url.isPdfIgnoreCase()) {
        startDocPreview {
            withString(JUMP_URL, url)
            withString(JUMP_TITLE, jumpTitle)
        }

    } else {
        startNativeActivity {
            withString(JUMP_URL, url)
            withString(JUMP_TITLE, jumpTitle)
        }
    }
}
