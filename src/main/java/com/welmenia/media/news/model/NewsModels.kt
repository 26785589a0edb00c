package com.welmenia.media.news.model

import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.model.JsonCreator
import com.welmenia.media.model.JsonParcelable
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.utils.PathUtils

/** A page of component entries. */
data class ListPagedModel(var dataList: List<DataListModel>?)

/**
 * Same shape as ListPagedModel.
 */
data class RecommendModel(var dataList: List<DataListModel>?)

data class MediaInfoPageModel(val recordList: List<Record>?) {
    /**
     * id is declared non-null, but Gson sets fields without Kotlin's null checks, so a missing id
     * can still arrive as null.
     */
    data class Record(
        val id: String,
        val type: String?,
        val style: Int?,
        val videoUrl: String?,
        val imageUrlList: List<String>?,
        val title: String?,
        val groupName: String?,
        val publishTime: String?
    )
}

data class TopicPageModel(val contentPageList: ContentPage?) {
    /** [pages]: how many pages the topic's content has. */
    data class ContentPage(val current: Int?, val pages: Int?, val records: List<Record>) {
        /** An entry of the topic, opened like any content by its jump type and content type. */
        data class Record(
            val contentId: String,
            val title: String?,
            val coverUrl: String?,
            val jumpType: String?,
            val jumpContentType: String?
        )
    }
}

/**
 * groupIsFans is mutable, so following or unfollowing the group can be shown without reloading the
 * detail.
 */
data class NewsDetailModel(
    val id: String?,
    val title: String?,
    val author: String?,
    val publishTime: String?,
    val staticUrl: String?,
    val topCover: String?,
    val topVideoUrl: String?,
    val topAudioUrl: String?,
    val groupId: String?,
    val groupName: String?,
    val groupImageUrl: String?,
    var groupIsFans: Boolean,
    val isMediaGroup: Boolean,
    val isComment: Boolean,
    val isCanLike: Boolean,
    val copyrightNotice: String?,
    val batchCode: String?,
    val jobObject: List<Job>?,
    val attachmentObject: List<Attachment>?,
    val shareTitle: String?,
    val shareDescription: String?,
    val shareImageUrl: String?,
    val shareUrl: String?
) {
    /** 编辑、记者等署名 */
    data class Job(val jobName: String?, val members: String?)

    /** The H5 page of the detail. */
    fun contentUrl(): String = PathUtils.absolutePath(staticUrl)
}

/** A file attached to a news detail. */
data class Attachment(
    val name: String?,
    val url: String?,
    val downLoadFileName: String?,
    var loadingStatus: LoadingStatus?
)

/**
 * An Attachment whose loadingStatus is null is in neither state.
 */
enum class LoadingStatus { LOADING, COMPLETE }

data class NewsRelatedModel(
    val id: String?,
    val title: String?,
    val url: String?,
    val batchCode: String?
)

/**
 * Same fields as WebSocketChatRoomModel, but the types are distinct, so one converts to the other
 * only field by field.
 */
data class ChatRoomModel(
    val userId: String?,
    val userName: String?,
    val userHeadUrl: String?,
    val content: String?
)

/** A chat message pushed by the live room's socket. */
data class WebSocketChatRoomModel(
    val userId: String?,
    val userName: String?,
    val userHeadUrl: String?,
    val content: String?
)

/** A tab of the TV/radio channel page. */
data class ChannelTabModel(val name: String?, val selectedIcon: Int, val unselectedIcon: Int)

/** A column offered in the column chooser. */
data class ColumnSelectModel(val title: String?, val jumpId: String?, val selected: Boolean) : JsonParcelable {
    /**
     * selected is read-only, so changing the choice means a copy. The parcel holds JSON.
     */
    companion object CREATOR : Parcelable.Creator<ColumnSelectModel> by JsonCreator(ColumnSelectModel::class.java)
}

/** A hot-video row at an adapter position, whose inner list scrolls with the others. */
data class HorizontalPositionModel(val position: Int, val recyclerView: RecyclerView?)

/** Today's e-paper; each load is a new value (no data class), so a newer load of the same paper opens again. */
class NewspaperModel(val title: String?, val jumpUrl: String?)

/**
 * Classes without fields: Gson parses into them without error, but every value in the JSON is
 * dropped.
 */
class InLiveDataModel

class LiveDetailModel

/** A programme of a TV or radio channel; [playUrl] is its stream (the look-back of a past one). */
data class LookBackModel(val id: String, val title: String?, val startTime: String?, val playUrl: String?)

class MediaInfoModel

class MediaMainInfoModel

/** A type of the institutions that an appeal can go to. */
data class MediaParentModel(val type: String?, val name: String?)

/** An institution that an appeal can go to. */
data class MediaChildModel(val id: String?, val name: String?)

class MoreLiveModel

class AtlasModel

class HeadLineDetailModel

class ApplyPageModel
