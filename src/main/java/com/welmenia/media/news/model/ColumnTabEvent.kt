package com.welmenia.media.news.model

//栏目选择事件
data class ColumnTabEvent(
    val columnId: String?,
    val navBg: String?,
    val index: Int
)
