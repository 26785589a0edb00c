/*
 * Lists a channel's programmes over the channel page and reports the chosen one back to it by
 * event. create puts the channel, the page's jumpId and the programme to mark into arguments, and
 * init reads them before it does anything else. init then wires the adapter, the row taps and the
 * close button, and loads the list by the channel's live id. The adapter's playingId is the one
 * piece of shared state: a tap changes it, recolours the rows and posts the programme to the event
 * keyed by jumpId. Close posts its own keyed event and then removes the fragment.
 */
package com.welmenia.media.news.ui.fragment.channel

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.base.BaseFragment
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toast
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.network.body.toJsonBody
import com.welmenia.media.news.EVENT_KEY_PROGRAM_CLOSE
import com.welmenia.media.news.EVENT_KEY_PROGRAM_SELECTED
import com.welmenia.media.news.R
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.channelKey
import com.welmenia.media.news.databinding.NewsFragmentChannelProgramBinding
import com.welmenia.media.news.model.LookBackModel
import com.welmenia.media.style.base.generateDataFlow
import com.welmenia.media.style.model.ChannelModel
import com.welmenia.media.theme.SkinTheme
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * The programme list of a channel, over the channel page (of jumpId): a tapped programme is played
 * (event_key_program_selected with {programme id: the channel playing the programme's stream}) and
 * marked; closing it sends event_key_program_close.
 */
class ChannelProgramFragment : BaseFragment(R.layout.news_fragment_channel_program) {

    companion object {
        private const val CHANNEL = "channel"
        private const val JUMP_ID = "jumpId"
        private const val PROGRAM_ID = "programId"

        /** [programId] is marked as playing when [isCurrent] (the channel is the one playing). */
        fun create(channel: ChannelModel, jumpId: String?, programId: String?, isCurrent: Boolean) = ChannelProgramFragment().apply {
            // The programme id is stored only when isCurrent is true, otherwise as null, so a
            // channel that is not playing opens with no row marked.
            arguments = bundleOf(CHANNEL to channel, JUMP_ID to jumpId, PROGRAM_ID to programId.takeIf { isCurrent })
        }
    }

    private val binding: NewsFragmentChannelProgramBinding by viewBinding(NewsFragmentChannelProgramBinding::bind)

    /**
     * Inner class using the platform's one-line list row, text1.
     */
    private inner class ProgramAdapter : BaseQuickAdapter<LookBackModel, BaseViewHolder>(android.R.layout.simple_list_item_1) {
        // Compared with each programme's id in convert; when null, no row is marked.
        var playingId: String? = null

        override fun convert(holder: BaseViewHolder, item: LookBackModel) {
            // Shows "startTime  title"; a missing part is left blank.
            holder.setText(android.R.id.text1, "${item.startTime.orEmpty()}  ${item.title.orEmpty()}")
            holder.setTextColor(android.R.id.text1,
                if (item.id == playingId) SkinTheme.colorPrimary() else R.color.app_main_text_color_90.toColorInt())
        }
    }

    override fun init() {
        @Suppress("DEPRECATION")
        val channel = requireArguments().getParcelable<ChannelModel>(CHANNEL)!!
        val jumpId = requireArguments().getString(JUMP_ID)
        val adapter = ProgramAdapter().apply { playingId = requireArguments().getString(PROGRAM_ID) }
        binding.recyclerView.adapter = adapter
        binding.tvTitle.text = channel.title
        adapter.setOnItemClickListener { _, _, position ->
            val program = adapter.getItem(position)
            adapter.playingId = program.id
            // Rebinds every row, so the row marked before turns grey again and the tapped row
            // takes the primary colour.
            adapter.notifyDataSetChanged()
            // The key is scoped by jumpId, so only the channel page with the same jumpId hears it;
            // the value is a one-entry map from programme id to a copy of the channel whose stream
            // is the programme's playUrl, or the channel's own live stream when playUrl is null.
            LiveEventBus.get<Map<String, ChannelModel>>(EVENT_KEY_PROGRAM_SELECTED.channelKey(jumpId))
                .post(mapOf(program.id to channel.copy(liveStream = program.playUrl ?: channel.liveStream)))
        }
        binding.tvClose.throttleClick {
            // The close event is posted before the fragment removes itself from its parent's
            // manager.
            LiveEventBus.get<Boolean>(EVENT_KEY_PROGRAM_CLOSE.channelKey(jumpId)).post(true)
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
        // Collecting in the view's lifecycle scope stops it when the view is destroyed; an error
        // shows its message as a toast, and a result replaces the whole list.
        viewLifecycleOwner.lifecycleScope.launch {
            // The request body is JSON holding the channel's jumpId under "liveId".
            Api.service.getLiveProgrammeList(mapOf("liveId" to channel.jumpId).toJsonBody()).generateDataFlow()
                .catch { it.message.toast() }
                .collect { adapter.setList(it) }
        }
    }
}
