package com.welmenia.media.style.utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultViewModel
import com.welmenia.media.style.extensions.formatRead
import com.welmenia.media.style.model.EventLikeModel
import com.welmenia.media.style.ui.popup.withLogin
import kotlinx.coroutines.launch

/**
 * The like button of a content: [likeIcon] selected while liked and [likeNum] its count. A tap (after
 * login) likes or unlikes it when [canOperate] (the content is public or the user's own) and
 * [canLike], tells the other pages ("like_done") and runs the block given to [build].
 */
class LikeHelper(
    private val activity: FragmentActivity,
    private val contentId: String?,
    private val content: String?,
    private val contentType: Int,
    private var isLike: Boolean,
    likeCount: String?,
    private val likeRoot: View,
    private val likeIcon: ImageView,
    private val likeNum: TextView,
    private val canOperate: Boolean,
    private val canLike: Boolean,
) {
    /**
     * A missing or non-numeric count shows as 0.
     */
    private var count = likeCount?.toLongOrNull() ?: 0

    /**
     * Shows the given state at once. The block runs only after the server accepted a change.
     */
    fun build(block: () -> Unit) {
        show()
        likeRoot.throttleClick {
            when {
                // Checked in this order: content that is not public reports that, even when liking
                // is also closed.
                !canOperate -> R.string.like_not_public.toText().toast()
                !canLike -> R.string.like_closed.toText().toast()
                else -> withLogin(activity) { toggle(block) }
            }
        }
    }

    /**
     * Asks for the opposite of the current state. The local state changes only on success, so a
     * failed call leaves the icon and count as they were.
     */
    private fun toggle(block: () -> Unit) = activity.lifecycleScope.launch {
        DefaultViewModel().updateLike(contentId.orEmpty(), content.orEmpty(), contentType, !isLike, null, null) { successful, _ ->
            if (!successful) return@updateLike
            isLike = !isLike
            // Never below 0, e.g. unliking at a count of 0 keeps 0.
            count = (count + if (isLike) 1 else -1).coerceAtLeast(0)
            show()
            // Posts the new state (1 liked, 0 not) and the count as text.
            LiveEventBus.get("like_done", EventLikeModel::class.java).post(EventLikeModel(contentId, if (isLike) 1 else 0, count.toString()))
            block()
        }
    }

    private fun show() {
        likeIcon.isSelected = isLike
        likeNum.text = count.toString().formatRead()
    }
}
