/*
 * Shows the channels of a LiveModel as a list with a single highlighted row and publishes the
 * selected channel on LiveEventBus. The factory puts the model and jumpId into the arguments, and
 * lazyInit unpacks them when the fragment first loads. lazyInit then selects the first channel,
 * installs the adapter and click handling, and listens for tab-reset and program-selected events.
 * All bus keys pass through channelKey with that jumpId.
 */
package com.welmenia.media.news.ui.fragment.channel

import android.os.Bundle
import android.util.TypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.EVENT_KEY_CHANNEL_SELECTED
import com.welmenia.media.news.EVENT_KEY_CHANNEL_TAB_RESET
import com.welmenia.media.news.EVENT_KEY_PROGRAM_SELECTED
import com.welmenia.media.news.channelKey
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsChannelChildBinding
import com.welmenia.media.news.databinding.NewsItemChannelBinding
import com.welmenia.media.style.model.ChannelModel
import com.welmenia.media.style.model.LiveModel
import com.welmenia.media.theme.SkinTheme

class ChannelTvFragment : BaseLazyFragment(R.layout.news_channel_child) {

    private val binding: NewsChannelChildBinding by viewBinding()

    /**
     * Each row's title color comes only from isChoose, so the row must be rebound to show a new
     * selection. The image falls back to the placeholder, shown while loading and on error, when
     * imgs has no first entry.
     */
    inner class ChannelTvAdapter(val jumpId: String?) :
        BaseQuickAdapter<ChannelModel, BaseViewHolder>(R.layout.news_item_channel) {
        override fun convert(holder: BaseViewHolder, item: ChannelModel) {
            val itemBinding = NewsItemChannelBinding.bind(holder.itemView)
            itemBinding.tvNewsName.text = item.title
            itemBinding.tvNewsName.setTextColor(
                if (item.isChoose) {
                    SkinTheme.colorPrimary()
                } else {
                    R.color.app_main_text_color_90.toColorInt()
                }
            )
            itemBinding.tvNewsName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            itemBinding.ivHead.loadImage(
                item.imgs.getOrNull(0)?.url,
                R.mipmap.pic_placeholder_16_9,
                R.mipmap.pic_placeholder_16_9
            )
            // The more icon is wrapped in throttleClick so that quick double taps are damped;
            // MoreClickListener gets the adapter and the bound item.
            itemBinding.ivMore.throttleClick { MoreClickListener(this, item).invoke(it) }
        }
    }

    companion object {
        private const val DATA = "data"
        private const val JUMP_ID = "jumpId"
        /**
         * requireArguments in lazyInit throws if arguments were never set, so this factory is the
         * supported way to create the fragment.
         */
        fun create(model: LiveModel, jumpId: String?): ChannelTvFragment {
            val fragment = ChannelTvFragment()
            val bundle = Bundle()
            bundle.putParcelable(DATA, model)
            bundle.putString(JUMP_ID, jumpId)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Left empty because all view work waits for lazyInit.
     */
    override fun init() {

    }

    override fun lazyInit() {
        val jumpId = requireArguments().getString(JUMP_ID)
        // A missing DATA entry yields null here and makes channels null. Because mapIndexed hands
        // back the original objects, the default flags also change the models stored in the
        // arguments.
        val data = requireArguments().getParcelable<LiveModel>(DATA)
        // The first channel is selected by default
        val channels = data?.dataList?.mapIndexed { index, channelModel ->
            channelModel.isChoose = index == 0
            channelModel
        }
        val adapter = ChannelTvAdapter(jumpId)
        binding.recyclerView.adapter = adapter
        adapter.setList(channels)
        // A tap sets isChoose true only at the tapped position and false elsewhere. For example,
        // tapping row 3 when row 0 was chosen turns row 0 off and row 3 on. notifyDataSetChanged
        // then redraws both affected rows.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { index, channelModel ->
                channelModel.isChoose = index == position
            }
            adapter.notifyDataSetChanged()
            // If the position is no longer valid, getItemOrNull returns null and no event is sent;
            // a valid channel is delivered on the bus after a 500 ms delay.
            val item = adapter.getItemOrNull(position)
            if (item != null) {
                LiveEventBus.get(channelKey(EVENT_KEY_CHANNEL_SELECTED, jumpId), ChannelModel::class.java)
                    .postDelay(item, 500L)
            }
        }
        // The observers are registered against viewLifecycleOwner and stop receiving once the view
        // is torn down.
        LiveEventBus.get(channelKey(EVENT_KEY_CHANNEL_TAB_RESET, jumpId), Boolean::class.javaObjectType)
            .observe(viewLifecycleOwner, TabResetObserver(adapter))
        LiveEventBus.get(channelKey(EVENT_KEY_PROGRAM_SELECTED, jumpId), Map::class.java)
            .observe(viewLifecycleOwner, ProgramSelectedObserver(adapter))
    }
}
