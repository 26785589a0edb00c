package com.welmenia.media.style.model

/** A bottom tab of the chosen template. */
data class BottomTabModel(
    val title: String?,
    val jumpId: String?,
    val jumpUrl: String?,
    val jumpContentType: String?, // JumpContentType.Bottom
    val subType: String?,
    val isPlayerMode: Int,
    val isAmplified: Boolean,
    val isAlwaysSelected: Boolean,
    val isTopSearch: Boolean,
    val topStyle: String?,
    val customStyle: Int,
    val customEntity: TopNavigationModel?
)

/** The extra action of a title bar. */
data class TopNavigationModel(
    val blackIconUrl: String?,
    val whiteIconUrl: String?,
    val publishMenuList: List<PublishMenu>?
)

/** An entry of a title bar's publish menu: what it publishes ([type] 1 to 3, MainFragment.startPublish). */
data class PublishMenu(val name: String?, val type: Int)

/**
 * Every value is nullable, so a count or flag the server leaves out can be told apart from zero or
 * false.
 */
data class ContentStatistics(
    val id: String?,
    val contentInteractVO: ContentInteractVO?
) {
    /**
     * Counts are Int here, while DataListModel keeps likeCount and the other counts as String.
     */
    data class ContentInteractVO(
        val viewCount: Int?,
        val likeCount: Int?,
        val commentCount: Int?,
        val relayCount: Int?,
        val isLike: Boolean?,
        val isCollect: Boolean?
    )
}

/**
 * isFans is nullable, so an unknown follow state stays distinct from false.
 */
data class GroupStatistics(
    val groupId: String?,
    val groupStatisticsVO: GroupStatisticsVO?
) {
    data class GroupStatisticsVO(val isFans: Boolean?)
}

// LiveEventBus events of likes, collects and follows.
data class EventLikeModel(val contentId: String?, val isLike: Int, val likeCount: String?)

/**
 * Unlike EventLikeModel, whose isLike is an Int, this event carries a Boolean.
 */
data class EventCollectModel(val contentId: String?, val isCollect: Boolean)

/**
 * contentId is the key a receiver matches. isFollow is the new state.
 */
data class EventFollowModel(val contentId: String?, val isFollow: Boolean)

/**
 * isForcedUpgrade is never null, while isAndroidToUpdate may be.
 */
data class UpgradeModel(
    val version: String?,
    val content: String?,
    val apkUrl: String?,
    val isAndroidToUpdate: Boolean?,
    val isForcedUpgrade: Boolean
)

data class TenantModel(val code: String?)

/** A user agreement, privacy policy or appeal rule page (type 1, 2, 3) and its version. */
data class ProtocolModel(
    val type: Int,
    val name: String,
    val url: String,
    val version: String?
)

data class ShareConfigModel(
    val isUseContentText: Boolean,
    val shareContent: String?,
    val isUseContentImage: Boolean,
    val shareImageUrl: String?
)

/** The query of a comment page: the content's comments, or the replies under commentId. */
data class QueryCommentParamModel(
    val commentId: String?,
    val contentId: String?,
    val showReply: Boolean
)

// Push message payloads.
data class NotificationExtraKey(val androidNotification_extras_key: String?)

/**
 * Carries the same four jump fields as DataListModel, so a push names its target the same way an
 * entry does.
 */
data class NotificationMsgModel(
    val jumpType: String?,
    val jumpContentType: String?,
    val jumpId: String?,
    val jumpUrl: String?
)

/** What the signed-in user did on a content (likes, collects) and its counts. */
data class InteractiveModel(val isLike: Boolean, val isCollect: Boolean, val likeCount: Int, val commentCount: Int)

/**
 * likeCount is an Int here but a String in EventLikeModel.
 */
data class LikeStatusModel(val isLike: Boolean, val likeCount: Int)

/**
 * Has no properties.
 */
class AuthCodeModel

data class ColumnPopupModel(val imageUrl: String?, val jumpUrl: String?)

/** A page of a content's comments, newest first. */
data class ReplyInfoCommentPage(val current: Int, val pages: Int, val records: List<CommentModel>)

/**
 * A null userId hides the delete button in CommentManager, even when nobody is signed in.
 */
data class CommentModel(
    val id: String?,
    val userId: String?,
    val userName: String?,
    val userHeadUrl: String?,
    val content: String?,
    val createTime: String?
)
