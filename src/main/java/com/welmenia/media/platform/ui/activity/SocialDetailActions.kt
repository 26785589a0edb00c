package com.welmenia.media.platform.ui.activity

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.therouter.router.Navigator
import com.welmenia.media.platform.model.PlatformDetailModel
import com.welmenia.media.platform.viewmodels.ReportDetailViewModel
import com.welmenia.media.style.common.ContentType
import com.welmenia.media.style.common.JUMP_TITLE
import com.welmenia.media.style.common.KEY_LABEL_ID
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.SharePlatform
import com.welmenia.media.style.share.shareInteract
import kotlinx.coroutines.CoroutineScope

// The social post detail's actions (SocialDetailActivity), as the report detail does them.

private fun SocialDetailActivity.viewModel() = ViewModelProvider(this)[ReportDetailViewModel::class.java]

private fun PlatformDetailModel.shareModel() =
    ShareModel(shareInfo?.shareUrl, shareInfo?.shareTitle, shareInfo?.shareImageUrl, shareInfo?.shareDescription)

/** The post's rank badge ("#rank / total") in place of the bottom share button, when it has a rank. */
fun loadRankBadge(data: PlatformDetailModel, activity: SocialDetailActivity): suspend CoroutineScope.() -> Unit = {
    val rank = data.id?.let { activity.viewModel().getPlatformRank(it) }
    activity.binding.run {
        fcCount.isVisible = rank != null && rank.first != 0L
        if (rank != null && rank.first != 0L) {
            fcCount.text = "#${rank.first} / ${rank.second}"
            btnShare.isVisible = false
        }
        rl.isGone = rank == null
    }
}

/** Opens the comment input, or tells that the post's comments are closed. */
fun SocialDetailActivity.inputClickListener(isCanComment: Boolean, data: PlatformDetailModel): (View) -> Unit = {
    mCommentManager.input(data.id, isCanComment)
}

/** The label's topic page gets the label and its id. */
fun labelContentCallback(data: PlatformDetailModel): Navigator.() -> Unit = {
    withString(JUMP_TITLE, data.label)
    withString(KEY_LABEL_ID, data.labelId)
}

fun shareClickListener(data: PlatformDetailModel, activity: SocialDetailActivity): (View) -> Unit = {
    shareInteract(activity, data.id, ContentType.CONTENT_TYPE_SOCIAL, data.userId, data.shareModel(), shareInteractCallback(activity, data))
}

/** A successful share earns the share points. */
fun shareInteractCallback(activity: SocialDetailActivity, data: PlatformDetailModel): (Boolean, SharePlatform) -> Unit =
    { isSuccess, _ -> if (isSuccess) activity.viewModel().shareSuccess(data.id) }
