/*
 * Holds one appeal, report or post as getDetail returns it, with helpers that turn its attachments
 * into a list of URLs and its orientation text into a layout mode.
 */
package com.welmenia.media.platform.model

import com.welmenia.media.news.model.SearchAllModel
import com.welmenia.media.style.model.ShareInfo

/** The detail of an appeal, report or post. */
data class PlatformDetailModel(
    val id: String?,
    val userId: String?,
    val userName: String?,
    val userHeaderImage: String?,
    val title: String?,
    val content: String?,
    val label: String?,
    val labelId: String?,
    val createTime: String?,
    val location: String?,
    val attr: String?,
    val groupName: String?,
    val handleStatus: String?,
    val showStatus: Int?,
    val userScore: String?,
    val isApplyAnonymous: Boolean,
    val isCanComment: Boolean,
    val isCanLike: Boolean,
    val isLike: Boolean,
    val likeCount: String?,
    val horizontalOrVertical: String?,
    val videoUrl: String?,
    val shotImageUrl: String?,
    val accessoryList: List<SearchAllModel.Accessory>?,
    val shareInfo: ShareInfo?
) {
    /**
     * The URLs follow the attachment order, each taken from Accessory.url(); a null attachment
     * list gives an empty list.
     */
    val accessoryUrls: List<String>
        get() = accessoryList?.map { it.url() } ?: emptyList()

    /** How the video cover is laid out: 1 horizontal, 2 vertical. */
    fun thumbDisplayMode(): Int = horizontalOrVertical?.toIntOrNull() ?: 1
}
