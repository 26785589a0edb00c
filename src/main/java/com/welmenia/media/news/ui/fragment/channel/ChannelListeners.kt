package com.welmenia.media.news.ui.fragment.channel

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.news.EVENT_KEY_OPEN_PROGRAM_LIST
import com.welmenia.media.news.channelKey
import com.welmenia.media.style.model.ChannelModel

/** The "programme" button of a channel row: asks the channel page (of [jumpId]) to open the channel's programme list. */
class MoreClickListener(private val jumpId: String?, private val item: ChannelModel) {
    /**
     * Both channel adapters pass their own jumpId, so the event reaches the page that owns the
     * row.
     */
    constructor(adapter: ChannelTvFragment.ChannelTvAdapter, item: ChannelModel) : this(adapter.jumpId, item)
    constructor(adapter: ChannelRadioFragment.ChannelRadioAdapter, item: ChannelModel) : this(adapter.jumpId, item)

    operator fun invoke(view: View) {
        // The key is scoped with channelKey(jumpId), so only the channel page of that jumpId gets
        // the channel.
        LiveEventBus.get(EVENT_KEY_OPEN_PROGRAM_LIST.channelKey(jumpId), ChannelModel::class.java).post(item)
    }
}

/** Another tab was chosen, which plays its first channel: the list marks its first channel again. */
class TabResetObserver(private val adapter: BaseQuickAdapter<ChannelModel, BaseViewHolder>) : Observer<Boolean> {
    @SuppressLint("NotifyDataSetChanged")
    override fun onChanged(value: Boolean) {
        // The event's value is ignored. The first channel is marked and all others cleared; an
        // empty list only redraws.
        adapter.data.forEachIndexed { index, channel -> channel.isChoose = index == 0 }
        adapter.notifyDataSetChanged()
    }
}

/** A programme was chosen ({programme id: its channel}): the list marks that channel, if it lists it. */
class ProgramSelectedObserver(private val adapter: BaseQuickAdapter<ChannelModel, BaseViewHolder>) : Observer<Map<*, *>> {
    @SuppressLint("NotifyDataSetChanged")
    override fun onChanged(value: Map<*, *>) {
        // Only the map's first value is read. An empty map or a non-channel value leaves the marks
        // as they are.
        val playing = value.values.firstOrNull() as? ChannelModel ?: return
        // Channels match by jumpId. When none matches, every mark is cleared.
        adapter.data.forEach { it.isChoose = it.jumpId == playing.jumpId }
        adapter.notifyDataSetChanged()
    }
}
