package com.welmenia.media.center.model

/** A media account the user follows. */
data class FollowGroupModel(val groupId: String, val groupName: String?)
