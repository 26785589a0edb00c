/*
 * Holds one page of search results, with the page position and page count, and a nullable list of
 * mixed result items. Each item keeps its own expand or collapse state for an expandable text
 * view, and exposes its attached accessories as a list of image URLs. Accessory adapts one
 * attachment to the ViewerPhoto interface so a photo viewer can show it.
 */
package com.welmenia.media.news.model

import com.welmenia.media.expandabletextview.model.ExpandableStatusFix
import com.welmenia.media.expandabletextview.model.StatusType
import com.welmenia.media.model.ViewerPhoto

data class SearchAllModel(
    val list: List<SearchItem>?,

    var currentPage: Int,

    val pages: Int
) {
    data class SearchItem(
        val type: Int,

        val form: String?,// “2”为视频

        val id: String,

        val imgUrl: String?,

        val jumpContentType: String?,

        val jumpType: String?,

        val length: String?,

        val name: String,

        val style: Int,

        val videoUrl: String?,

        val groupList: List<Group>?,

        val audioUrl: String?,

        val coverImg: String?,

        val publishTime: String?,

        val title: String?,

        val videoLength: String?,

        val audioLength: String?,// 音频长度

        val viewCount: String?,// 浏览量

        val liveStatus: String?,

        val accessoryList: List<Accessory>?,

        val checkStatus: Int,

        val commentCount: Int,

        val content: String,

        val createTime: String?,

        val groupId: String?,

        val groupName: String?,

        val handleStatus: String?,

        val horizontalOrVertical: Int,

        val isComment: Int,

        val isLike: Boolean,

        val label: String?,

        val labelId: String,

        val location: String?,

        val shotImageUrl: String?,

        val userHeaderImage: String,

        val userName: String?,

        val showStatus: Int?,

        val serviceList: List<Service>?,

        val videoStyle: Int?,

        val imageUrl: String?,
        val institutionName: String,
        val isFans: Boolean,
        val remark: String,
        val coverUrl: String?,
        val jumpId: String,
        val jumpUrl: String,
        val batchCode: String?,
    ) : ExpandableStatusFix {

        // 是否是视频
        fun isVideo() = if (form.isNullOrEmpty()) false else form == "2"

        // Computed again on each read, so the list is not cached; a null accessoryList gives an
        // empty list, and an accessory with a null url contributes an empty string.
        val accessoryUrls: List<String> get() {
            return accessoryList?.map { it.url() } ?: emptyList()
        }

        // Expand/collapse state, expanded by default
        private var mStatus: StatusType? = null

        override fun getStatus(): StatusType = mStatus ?: StatusType.STATUS_EXPAND

        // mStatus is declared in the class body, so equals, hashCode and copy ignore it; a copied
        // item starts with no status and reads as STATUS_EXPAND.
        override fun setStatus(status: StatusType) {
            mStatus = status
        }
    }

    data class Accessory(
        val id: String,

        val url: String?
    ) : ViewerPhoto {
        /**
         * A null url becomes an empty string, so callers always get a non-null value.
         */
        override fun url(): String = url ?: ""

        /**
         * toLong throws NumberFormatException when id is not a plain integer, such as "abc" or "".
         */
        override fun id(): Long = id.toLong()

        override fun itemType(): Int = 1

        /**
         * Accessories carry no video cover, so this is always null.
         */
        override fun videoCover(): String? = null
    }
}
