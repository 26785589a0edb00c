/*
 * Binds the bottom bar's taps and texts to one content's interaction state. setContent stores the
 * id, title, type and share data, and sets the input hint and whether the like button shows.
 * observeData loads the state, and loads it again after a comment or a login. Each like or collect
 * sends a value to the server and redraws the bar from the answer. The last loaded or updated
 * state is kept in status, which like and collect read, so setContent must run before observeData
 * and before any tap for the calls to carry the right id.
 */
package com.welmenia.media.style.widget.bottomToolView

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.loginSucEventBus
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.model.UserInfo
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultViewModel
import com.welmenia.media.style.model.EventCollectModel
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.model.InteractiveModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.IntegralManager
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * Runs the [BottomToolView] (id bottom_view) of [activity] for a content ([setContent]): likes and
 * collects of the signed-in user, the counts ([observeData]) and sharing, each with its points.
 */
class BottomToolViewHelper(private val activity: FragmentActivity) {
    /**
     * Looked up when the helper is created, so the activity's content view must already hold the
     * bar by then; otherwise reading binding fails on a null view.
     */
    private val binding = activity.findViewById<BottomToolView>(R.id.bottom_view).binding
    private val defaultViewModel = DefaultViewModel()
    private var contentId = ""
    private var title = ""
    private var contentType = 0
    private var shareModel: ShareModel? = null
    /**
     * Not liked, not collected and zero counts until loadStatus answers; a tap before that bases
     * its request on these defaults.
     */
    private var status = InteractiveModel(false, false, 0, 0)

    val isLogin: Boolean get() = UserSaved.isLogin()

    fun loginFirst() = withLogin(activity) {}

    fun setContent(contentId: String?, title: String?, contentType: Int, isComment: Boolean, isCanLike: Boolean, shareModel: ShareModel) {
        this.contentId = contentId.orEmpty()
        this.title = title.orEmpty()
        this.contentType = contentType
        this.shareModel = shareModel
        binding.tvInput.setText(if (isComment) R.string.comment_write else R.string.comment_closed)
        binding.tvLike.isVisible = isCanLike
    }

    /** A null action leaves the bar's own: like, collect, share (a comment needs the page's). */
    fun setOnViewClick(onComment: (() -> Unit)?, onLike: (() -> Unit)?, onCollect: (() -> Unit)?, onShare: (() -> Unit)?) {
        // Both the hint text and the comment count open the comments; with a null onComment, a tap
        // on either does nothing.
        throttleClick(binding.tvInput, binding.tvComment) { onComment?.invoke() }
        // The elvis branch runs the bar's own action only when onLike is null, since invoking a
        // non-null action yields Unit, never null.
        binding.tvLike.throttleClick { onLike?.invoke() ?: withLogin(activity, ::like) }
        binding.tvCollect.throttleClick { onCollect?.invoke() ?: withLogin(activity, ::collect) }
        binding.tvShare.throttleClick { onShare?.invoke() ?: share() }
    }

    /** Shows the counts and the user's like and collect, again after a comment or a login. */
    suspend fun observeData(owner: LifecycleOwner) {
        // Observers cannot suspend, so each event launches a new load in the activity's scope;
        // these loads are not ordered, and the last to finish sets what is shown.
        LiveEventBus.get("comment_success", Boolean::class.java).observe(owner) { activity.lifecycleScope.launch { loadStatus() } }
        loginSucEventBus<UserInfo>().value.observe(owner) { activity.lifecycleScope.launch { loadStatus() } }
        // The first load runs in the caller's coroutine, so observeData suspends until that flow
        // ends.
        loadStatus()
    }

    private suspend fun loadStatus() {
        // catch drops any error, so a failed load keeps the bar's previous texts and status.
        defaultViewModel.getInteractionStatus(contentId).catch { }.collect { show(it) }
    }

    private fun show(status: InteractiveModel) {
        this.status = status
        binding.tvComment.text = activity.getString(R.string.detail_comment_count, status.commentCount)
        binding.tvLike.text = activity.getString(R.string.detail_like_count, status.likeCount)
        binding.tvLike.isSelected = status.isLike
        binding.tvCollect.isSelected = status.isCollect
    }

    private fun like() {
        activity.lifecycleScope.launch {
            // Sends the opposite of the last known like; a null result returns early and leaves
            // the bar unchanged.
            defaultViewModel.updateLike(contentId, title, contentType, !status.isLike, null, null) { _, like ->
                like ?: return@updateLike
                // The server's isLike and likeCount replace the local ones, while the comment
                // count and collect state stay as they were.
                show(status.copy(isLike = like.isLike, likeCount = like.likeCount))
                // Points are added only for a like, not for taking a like back.
                if (like.isLike) IntegralManager.addIntegralLike(activity, contentId)
                // Other pages get the new state as 1 or 0 and the count as text, e.g. 1 and "36".
                LiveEventBus.get("like_done", EventLikeModel::class.java)
                    .post(EventLikeModel(contentId, if (like.isLike) 1 else 0, like.likeCount.toString()))
            }
        }
    }

    private fun collect() {
        activity.lifecycleScope.launch {
            // Passes the current collect state, not its opposite as like does; on success the
            // local state is flipped, with no answer read from the server.
            defaultViewModel.updateCollectStatus(contentId, contentType, title, status.isCollect) { successful ->
                if (!successful) return@updateCollectStatus
                show(status.copy(isCollect = !status.isCollect))
                // By now show has stored the flipped status, so the event carries the new collect
                // state.
                LiveEventBus.get("event_collect", EventCollectModel::class.java).post(EventCollectModel(contentId, status.isCollect))
            }
        }
    }

    private fun share() {
        // Points are added only when the share reports success; shareModel is still null if
        // setContent has not run.
        shareContent(activity, contentId, contentType, shareModel) { isSuccess, _ ->
            if (isSuccess) IntegralManager.addIntegralShare(activity, contentId)
        }
    }
}
