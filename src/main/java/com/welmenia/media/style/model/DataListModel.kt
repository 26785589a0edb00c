/*
 * Holds one component entry as parsed data, with DataListModel's Parcelable creator delegated to
 * JsonCreator for that class. Its var fields (jump type and content type, like, collect, follow,
 * share texts and choose) can be changed in place after parsing. ShareInfo carries a separate set
 * of share title, description, image and URL beside the entry's own share fields.
 */
package com.welmenia.media.style.model

import android.os.Parcelable
import com.welmenia.media.model.JsonCreator
import com.welmenia.media.model.JsonParcelable
import com.welmenia.media.news.model.SearchAllModel

/**
 * One entry of a component (news, video, live, appeal, report, post, ad ...): where it jumps, what
 * it shows and its interaction counts.
 */
data class DataListModel(
    val jumpId: String?,
    var jumpType: String?,
    var jumpContentType: String?,
    val jumpUrl: String?,
    val title: String?,
    val content: String?,
    val styleType: String?,
    val label: String?,
    val batchCode: String?,
    val minImageUrl: String?,
    val singleImageUrl: String?,
    val shotImageUrl: String?,
    val layerImg: String?,
    val videoUrl: String?,
    val videoDuration: String?,
    val mediaUrl: String?,
    val isGraphic: Boolean?,
    val liveStatus: String?,
    val commonThumbDisplayMode: Int?,
    val platformThumbDisplayMode: Int,
    val accessoryList: List<SearchAllModel.Accessory>?,
    val userHeaderImage: String?,
    val userName: String?,
    val createTime: String?,
    val location: String?,
    val attr: String?,
    val groupId: String?,
    val groupName: String?,
    var groupIsFans: Boolean?,
    val showStatus: Int?,
    val advertisementType: Int?,
    val isAdvertisement: Boolean?,
    val isCanLike: Boolean,
    val isLiked: Boolean,
    var isLike: Int,
    var likeCount: String?,
    var isCollect: Boolean,
    val collectionCount: Int,
    val likesCount: String?,
    val shareCount: String?,
    val commentsCount: String?,
    val pageViewsCount: String?,
    val shareInfo: ShareInfo?,
    var shareTitle: String?,
    var shareDescription: String?,
    var shareImageUrl: String?,
    var shareUrl: String?,
    val firstItem: Boolean,
    val lastItem: Boolean,
    var choose: Boolean
) : JsonParcelable {

    // Computed again on each read: a null accessoryList gives an empty list, otherwise each
    // accessory's url() in the same order.
    val accessoryUrls: List<String>
        get() = accessoryList?.map { it.url() } ?: emptyList()

    // Named CREATOR so Android finds the Parcelable creator on the class; all creating is
    // delegated to a JsonCreator built for DataListModel.
    companion object CREATOR : Parcelable.Creator<DataListModel> by JsonCreator(DataListModel::class.java)
}

/**
 * Every field may be null; unlike DataListModel, it declares no CREATOR.
 */
data class ShareInfo(
    val shareTitle: String?,
    val shareDescription: String?,
    val shareImageUrl: String?,
    val shareUrl: String?
)
