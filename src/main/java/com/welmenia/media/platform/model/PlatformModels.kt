package com.welmenia.media.platform.model

/** A step of an appeal's handling: when, and what happened. */
data class AuditRecordModel(val createTime: String, val event: String)

/** A report's place among the reports by likes (0: none yet) and how many are ranked. */
data class PlatformRankModel(val rank: Long, val total: Long)
