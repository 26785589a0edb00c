package com.welmenia.media.center.model

/** A message of the message centre and where it leads. */
data class MessageItemModel(
    val title: String?,
    val content: String,
    val createTime: String?,
    val jumpType: String?,
    val jumpContentType: String?,
    val jumpContentId: String?,
    val url: String?,
    val commentId: String?,
    val isCanComment: Boolean,
    val isCanLike: Boolean
)

/** A page of the user's messages ([current] from 1 of [pages]). */
data class MessagePageModel(val current: Int, val pages: Int, val records: List<MessageItemModel>)
