package com.welmenia.media.center.model

/** The user's invitation: [inviteCode] is the invitation link, [urls] the pictures of its cards. */
data class InvitationCodeModel(val inviteCode: String, val urls: List<String>)
