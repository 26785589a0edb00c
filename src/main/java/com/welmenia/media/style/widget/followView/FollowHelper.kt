package com.welmenia.media.style.widget.followView

import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.model.EventFollowModel
import com.welmenia.media.style.ui.popup.withLogin
import io.reactivex.schedulers.Schedulers

/**
 * Makes [view] the follow button of a media account ([withId]): a tap (when logged in) follows it or
 * stops following it; the new state shows on the button and goes to every page ("event_follow").
 */
class FollowHelper(private val view: FollowView, private var isFans: Boolean) {
    /**
     * Null until withId; a tap then does nothing after login.
     */
    private var groupId: String? = null

    init {
        // Shows the given state at once, over the not-followed state FollowView starts with.
        view.setFollowState(isFans)
    }

    fun withId(groupId: String) = apply { this.groupId = groupId }

    /** [block] gets the account's state whenever it changes, here or on another button. */
    fun observeStatusChange(owner: LifecycleOwner, block: (Boolean) -> Unit) = apply {
        // Other accounts' events are ignored. This helper's own post comes back here too, so with
        // both set, block runs twice for a tap.
        LiveEventBus.get(EVENT_FOLLOW, EventFollowModel::class.java).observe(owner) {
            if (it.contentId == groupId) {
                isFans = it.isFollow
                view.setFollowState(isFans)
                block(isFans)
            }
        }
    }

    /** [block] gets the state this button's tap has set. */
    fun build(block: (Boolean) -> Unit) {
        view.throttleClick {
            withLogin(view.context) {
                val id = groupId ?: return@withLogin
                // The target state is taken at tap time.
                val follow = !isFans
                (if (follow) DefaultApi.saveUserFocuslist(id) else DefaultApi.cancelUserFocuslist(id))
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // The answer arrives off the main thread; view.post brings the updates
                        // back to it. A failure keeps the state and toasts the message.
                        view.post {
                            isFans = follow
                            view.setFollowState(follow)
                            block(follow)
                            LiveEventBus.get(EVENT_FOLLOW, EventFollowModel::class.java).post(EventFollowModel(id, follow))
                        }
                    }, { e -> view.post { e.message.toast() } })
            }
        }
    }

    private companion object {
        const val EVENT_FOLLOW = "event_follow"
    }
}
