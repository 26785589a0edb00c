/*
 * Binds message rows, each showing the formatted creation time and the message content. The
 * content is first adjusted by the type set through setType, then passed through htmlColorString.
 * One type is shared by every row, so an adapter shows all of its messages the same way.
 */
package com.welmenia.media.center.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.center.R
import com.welmenia.media.center.databinding.CenterMessageItemBinding
import com.welmenia.media.center.model.MessageItemModel
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.htmlColorString
import com.welmenia.media.utils.ResourcesCompat

class MessageAdapter : BaseQuickAdapter<MessageItemModel, BaseViewHolder>(R.layout.center_message_item) {

    /**
     * Null, or any value other than "5" and "2", leaves the content unchanged apart from
     * htmlColorString.
     */
    private var mType: String? = null

    override fun convert(holder: BaseViewHolder, item: MessageItemModel) {
        val layoutBinding = CenterMessageItemBinding.bind(holder.itemView)
        layoutBinding.tvTime.text = item.createTime?.formatTime()
        layoutBinding.tvContent.text = when (mType) {
            "5" -> item.content.replaceFirst("帖子", ResourcesCompat.postingString())

            "2" -> item.content.replaceFirst("爆料", R.string.txt_report_text.toText())

            else -> item.content
        }.htmlColorString()
    }

    /**
     * This only stores the value. Rows already bound keep their text until they are bound again,
     * so set the type before the data arrives or refresh afterwards.
     */
    fun setType(type: String?) {
        mType = type
    }
}
