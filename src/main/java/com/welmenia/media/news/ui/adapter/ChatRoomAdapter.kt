/*
 * Lists a live chat room's messages through BaseQuickAdapter with UpFetchModule mixed in. convert
 * fills each row's avatar, name and text, and the roomTitle setter keeps the header in step with
 * the room.
 */
package com.welmenia.media.news.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.UpFetchModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.R
import com.welmenia.media.news.model.ChatRoomModel

/** The messages of a live chat room (avatar, name, text), older pages fetched at its top; [roomTitle] heads the list. */
class ChatRoomAdapter : BaseQuickAdapter<ChatRoomModel, BaseViewHolder>(R.layout.news_item_chat_room), UpFetchModule {

    var roomTitle: String = ""
        set(value) {
            field = value
            // Each set replaces the header with a new TextView whose welcome text has the title
            // filled in, so the header always shows the last title set.
            setHeaderView(TextView(context).apply { text = context.getString(R.string.news_chat_room_welcome, value) })
        }

    override fun convert(holder: BaseViewHolder, item: ChatRoomModel) {
        holder.getView<ImageView>(R.id.ivAvatar).loadImage(item.userHeadUrl, R.mipmap.pic_placeholder_avatar)
        holder.setText(R.id.tvName, item.userName)
            .setText(R.id.tvContent, item.content)
    }
}
