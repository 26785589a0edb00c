/*
 * Defines the item types of a search result list, one per content kind, plus header, divider and
 * tab models used to lay out and switch sections. Most kinds carry jumpType and jumpContentType,
 * usually with jumpUrl or batchCode, for opening the item. The simple kinds share SearchEntry's
 * fields and differ only by class. Question and Revelation also keep an expand or collapse state
 * for their text through ExpandableStatusFix.
 */
package com.welmenia.media.news.model

import com.welmenia.media.expandabletextview.model.ExpandableStatusFix
import com.welmenia.media.expandabletextview.model.StatusType

// The lists of a search result (SearchModel), one class per content kind.

data class Advertisement(
    val name: String?,
    val imgUrl: String?,
    val isVideo: Boolean,
    val length: String?,
    val jumpType: String?,
    val jumpContentType: String?,
    val jumpId: String?,
    val jumpUrl: String?
)

/**
 * Identifies an institution by institutionName rather than by a title.
 */
data class Group(
    val id: String?,
    val institutionName: String?,
    val imageUrl: String?,
    val jumpType: String?,
    val jumpContentType: String?,
    val batchCode: String?
)

/**
 * liveStatus and viewCount are kept as strings, as received.
 */
data class Live(
    val id: String?,
    val title: String?,
    val coverImg: String?,
    val liveStatus: String?,
    val publishTime: String?,
    val viewCount: String?,
    val jumpType: String?,
    val jumpContentType: String?,
    val jumpUrl: String?,
    val batchCode: String?
)

/**
 * Has the same fields as Live plus videoLength.
 */
data class News(
    val id: String?,
    val title: String?,
    val coverImg: String?,
    val liveStatus: String?,
    val videoLength: String?,
    val publishTime: String?,
    val viewCount: String?,
    val jumpType: String?,
    val jumpContentType: String?,
    val jumpUrl: String?,
    val batchCode: String?
)

/** 问政 */
data class Question(
    val id: String?,
    val title: String?,
    val content: String?,
    val label: String?,
    val labelId: String?,
    val userName: String?,
    val userHeaderImage: String?,
    val createTime: String?,
    val location: String?,
    val attr: String?,
    val groupName: String?,
    val handleStatus: String?,
    val showStatus: Int?,
    val horizontalOrVertical: Int,
    val videoUrl: String?,
    val shotImageUrl: String?,
    val accessoryList: List<SearchAllModel.Accessory>?,
    val batchCode: String?
) : ExpandableStatusFix {
    // Recomputed on every read; a null accessoryList gives an empty list.
    val accessoryUrls: List<String>
        get() = accessoryList?.map { it.url() } ?: emptyList()

    // Declared in the class body, so it is left out of equals, hashCode, toString and copy; a copy
    // therefore starts expanded again.
    private var mStatus: StatusType? = null

    // An unset status means expanded.
    override fun getStatus(): StatusType = mStatus ?: StatusType.STATUS_EXPAND

    override fun setStatus(status: StatusType) {
        mStatus = status
    }
}

/** 报料 */
data class Revelation(
    val id: String?,
    val content: String?,
    val label: String?,
    val labelId: String?,
    val userName: String?,
    val userHeaderImage: String?,
    val createTime: String?,
    val location: String?,
    val attr: String?,
    val groupName: String?,
    val showStatus: Int?,
    val horizontalOrVertical: Int,
    val videoUrl: String?,
    val shotImageUrl: String?,
    val accessoryList: List<SearchAllModel.Accessory>?,
    val batchCode: String?
) : ExpandableStatusFix {
    /**
     * Built the same way as Question's accessoryUrls.
     */
    val accessoryUrls: List<String>
        get() = accessoryList?.map { it.url() } ?: emptyList()

    /**
     * As in Question, this sits outside data-class equality and copy, so a copy starts expanded.
     */
    private var mStatus: StatusType? = null

    override fun getStatus(): StatusType = mStatus ?: StatusType.STATUS_EXPAND

    override fun setStatus(status: StatusType) {
        mStatus = status
    }
}

/** A result shown by its title and cover; a tap opens it by its jump fields. */
open class SearchEntry(
    val id: String? = null,
    val title: String? = null,
    val coverImg: String? = null,
    val jumpType: String? = null,
    val jumpContentType: String? = null,
    val jumpUrl: String? = null,
    val batchCode: String? = null
)

/**
 * These subclasses add no fields. SearchEntry is not a data class, so two entries are equal only
 * if they are the same object.
 */
class Service : SearchEntry()

class Subject : SearchEntry()

class Video : SearchEntry()

class SearchAudio : SearchEntry()

class SearchRadio : SearchEntry()

class SearchAlbum : SearchEntry()

/** A section title of the search result list; type is the search tab it opens. */
data class Header(val type: Int)

/** The dividing line between search result sections. */
class Divider

data class SearchTabModel(val type: Int, val name: String)

/** The query of a search page: keyword (content) and search tab type. */
data class SearchByTypeParam(val content: String, val type: Int)
