/*
 * Binds comments into the shared comment item layout. A comment whose userId equals the author's
 * id gets a marker after its name, and the delete control is hidden on every row. A fixed footer
 * is shown once the caller reports that the last page is loaded.
 */
package com.welmenia.media.platform.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.platform.R
import com.welmenia.media.style.model.CommentModel

/**
 * The comments on appeal [contentId]; those of its author [userId] are marked as such. A footer
 * tells when the last page is shown.
 */
class ApplyCommentAdapter(activity: FragmentActivity, contentId: String?, private val userId: String?) :
    BaseQuickAdapter<CommentModel, BaseViewHolder>(R.layout.style_item_comment) {

    /**
     * The footer is built once and reused, so setLoadFinish adds the same view back each time; its
     * 24 padding is in raw pixels.
     */
    private val endFooter = TextView(activity).apply {
        text = toText(R.string.txt_no_more_comment)
        setPadding(0, 24, 0, 24)
        textAlignment = TextView.TEXT_ALIGNMENT_CENTER
    }

    override fun convert(holder: BaseViewHolder, item: CommentModel) {
        holder.getView<ImageView>(R.id.iv_avatar).loadImage(item.userHeadUrl, R.mipmap.pic_login_avatar_def)
        // A null userId on a comment never matches, so such comments are not marked even when the
        // author id is null too.
        val name = if (item.userId != null && item.userId == userId) "${item.userName}${toText(R.string.txt_apply_author)}" else item.userName
        holder.setText(R.id.tv_name, name)
            .setText(R.id.tv_time, item.createTime)
            .setText(R.id.tv_content, item.content)
            .setGone(R.id.tv_delete, true)
    }

    fun setLoadFinish(finished: Boolean) {
        // The footer is added only when none is present, so repeated calls never stack it; passing
        // false removes every footer.
        if (finished && !hasFooterLayout()) addFooterView(endFooter) else if (!finished) removeAllFooterView()
    }
}
