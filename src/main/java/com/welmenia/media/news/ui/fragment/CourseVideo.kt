package com.welmenia.media.news.ui.fragment

import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.common.ContentType
import com.welmenia.media.style.model.DataListModel

/** A course video was chosen: it counts as read (content type video). */
suspend fun chooseVideoDetail(data: DataListModel) {
    // Nothing is sent when jumpId is null. Otherwise this suspends until the call returns.
    data.jumpId?.let { DefaultApi.addReadCount(it, ContentType.CONTENT_TYPE_VIDEO) }
}
