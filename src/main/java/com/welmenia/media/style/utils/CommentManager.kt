/*
 * Drives a content's comment list. bindView stores the content and attaches the adapter; refresh
 * and loadMore load pages into it and report state through the listener; input and post write a
 * comment after a login check; and the delete button, shown only on the user's own rows, removes
 * one after confirmation. page holds the last index that loaded, and loading holds the running
 * request, which a newer load or release cancels.
 */
package com.welmenia.media.style.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.CommentModel
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

/**
 * The comments of a content (news, posts) in a list ([bindView]): [refresh] and [loadMore] page
 * through them, [comment] / [input] let the signed-in user write one (with its points; pages hear
 * of it through "comment_success"), and the user deletes their own from the list.
 */
class CommentManager(private val activity: FragmentActivity) {
    /**
     * onCommentFinishRefresh comes at the end of every load, whether it succeeds, fails or is
     * cancelled. Error comes on failure, and empty or content comes after data arrives or after a
     * delete.
     */
    interface OnBindCommentListener {
        fun onCommentError(e: Throwable)
        fun onCommentFinishRefresh()
        fun onCommentEmpty()
        fun onCommentContentView()
    }

    private val adapter = CommentAdapter()
    private var listener: OnBindCommentListener? = null
    /**
     * Only bindView sets these, and load and comment read them, so until bindView is called they
     * stay null, false and 0.
     */
    private var contentId: String? = null
    private var canComment = false
    private var contentType = 0
    /**
     * Index of the last page that loaded. It only advances on success, so a failed loadMore asks
     * for the same next page again.
     */
    private var page = 0
    private var loading: Job? = null

    /** [commentType] and [isCanLike] are the content's; comments themselves are not liked here. */
    fun bindView(recyclerView: RecyclerView, contentId: String?, canComment: Boolean, contentType: Int, commentType: Int, isCanLike: Boolean) {
        this.contentId = contentId
        this.canComment = canComment
        this.contentType = contentType
        recyclerView.adapter = adapter
    }

    fun setOnBindCommentListener(listener: OnBindCommentListener) {
        this.listener = listener
    }

    fun refresh() = load(0)

    fun loadMore() = load(page + 1)

    private fun load(index: Int) {
        // Cancelling the previous request keeps an older page from landing after a newer one, for
        // example a slow loadMore arriving after a refresh.
        loading?.cancel()
        loading = activity.lifecycleScope.launch {
            DefaultApi.getCommentList(contentId, null, index).generateDataFlow()
                .onCompletion { listener?.onCommentFinishRefresh() }
                .catch { listener?.onCommentError(it) }
                .collect {
                    // Page 0 replaces the list and later pages append; for example, after a
                    // refresh and then two loadMore calls, page is 2.
                    page = index
                    if (index == 0) adapter.setList(it.records) else adapter.addData(it.records)
                    showState()
                }
        }
    }

    private fun showState() = if (adapter.data.isEmpty()) listener?.onCommentEmpty() else listener?.onCommentContentView()

    /** Writes a comment on the bound content. */
    fun comment() = input(contentId, canComment)

    /** Opens the comment input for [contentId] (when logged in) unless its comments are closed. */
    fun input(contentId: String?, canComment: Boolean) {
        // Closed comments show a toast and skip the login check entirely.
        if (!canComment) {
            R.string.comment_closed.toText().toast()
            return
        }
        // When nobody is logged in, withLogin only opens the login screen, so the user must tap
        // again after logging in.
        withLogin(activity) { CommentInputPopup(activity) { popup, text -> post(contentId, text, popup) }.show() }
    }

    private fun post(contentId: String?, text: String, popup: CommentInputPopup) {
        activity.lifecycleScope.launch {
            // contentType is the bound one, while contentId is the parameter, which may differ
            // from the bound content when input is called directly.
            DefaultApi.getService().addComment(mapOf("contentId" to contentId, "contentType" to contentType, "content" to text))
                .generateDataFlow()
                .catch { it.message.toast() }
                .collect {
                    // On failure the popup stays open, so the text is kept. On success it closes,
                    // points are credited and other pages are told through the bus.
                    popup.dismiss()
                    R.string.comment_success.toText().toast()
                    IntegralManager.addIntegralComment(activity, contentId)
                    LiveEventBus.get("comment_success", Boolean::class.java).post(true)
                }
        }
    }

    private fun delete(comment: CommentModel) {
        DialogManager.showMessageDialog(activity, R.string.comment_delete_confirm.toText(), onConfirm = {
            activity.lifecycleScope.launch {
                DefaultApi.deleteComment(comment.id, null)
                    .catch { it.message.toast() }
                    .collect {
                        // On success the row is removed locally without a reload, and showState
                        // may switch the page to the empty view.
                        adapter.remove(comment)
                        showState()
                    }
            }
        })
    }

    fun release() {
        loading?.cancel()
        listener = null
    }

    private inner class CommentAdapter : BaseQuickAdapter<CommentModel, BaseViewHolder>(R.layout.style_item_comment) {
        override fun convert(holder: BaseViewHolder, item: CommentModel) {
            holder.getView<ImageView>(R.id.iv_avatar).loadImage(item.userHeadUrl, R.mipmap.pic_login_avatar_def)
            holder.setText(R.id.tv_name, item.userName)
                .setText(R.id.tv_time, item.createTime)
                .setText(R.id.tv_content, item.content)
                .setGone(R.id.tv_delete, item.userId == null || item.userId != UserSaved.getUserIdOrNull())
            holder.getView<View>(R.id.tv_delete).throttleClick { delete(item) }
        }
    }

    /** The input of a comment; [onSend] gets the text written. */
    private class CommentInputPopup(context: Context, onSend: (CommentInputPopup, String) -> Unit) : BottomPopupView(context) {
        init {
            LayoutInflater.from(context).inflate(R.layout.style_popup_comment_input, this)
            val input = findViewById<EditText>(R.id.et_comment)
            findViewById<View>(R.id.tv_send).throttleClick {
                // The text is trimmed first, so blank or whitespace-only input sends nothing.
                input.text.toString().trim().takeIf { it.isNotEmpty() }?.let { onSend(this, it) }
            }
        }
    }
}
