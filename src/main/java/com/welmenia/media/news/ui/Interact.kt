package com.welmenia.media.news.ui

import android.content.Context
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.style.databinding.AppCommonItemInteractBinding
import com.welmenia.media.style.extensions.formatRead
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.utils.LikeHelper

// The share, comment and like row under a post (report, social) of a list.

/** Share count; a tap shares [model] as content of [contentType]. */
fun AppCommonItemInteractBinding.share(context: Context, model: DataListModel, contentType: Int) {
    // The count and the click are set on every bind, because the binding is reused across posts.
    tvShare.text = model.shareCount.formatRead()
    llShare.throttleClick {
        shareContent(context, model.jumpId, contentType, ShareModel(model.shareUrl, model.shareTitle, model.shareImageUrl, model.shareDescription))
    }
}

/** Comment count; a tap runs [onClick] (opening the post's comments). */
fun AppCommonItemInteractBinding.comment(model: DataListModel, onClick: () -> Unit) {
    tvComment.text = model.commentsCount.formatRead()
    llComment.throttleClick { onClick() }
}

/** Like count and state; a tap likes or unlikes [model] as content of [contentType]. */
fun AppCommonItemInteractBinding.like(context: Context, model: DataListModel, contentType: Int) {
    // With no activity behind the context, the like row is left unbound.
    val activity = context.getActivity() ?: return
    // Only isLike 1 starts the row as liked; any other value starts it unliked. The build callback
    // here does nothing.
    LikeHelper(activity, model.jumpId, model.content, contentType, model.isLike == 1, model.likesCount, llLike, ivLike, tvLike, true, model.isCanLike)
        .build { }
}
