/*
 * Binds search results of view type 3 into the common news item layout: a keyword-coloured title,
 * publish time, read count and an optional cover image with a hot badge. A listener on the root
 * view and the adapter's onClick both open the details screen using the item's own jump type and
 * content type. The root listener passes null for the URL, while onClick passes the item's
 * jumpUrl.
 */
package com.welmenia.media.news.ui.adapter.search.provider

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.coroutines.onClick
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.SearchAllModel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.extensions.formatRead
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.viewHot
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.KeywordUtil

/**
 * content is the search text passed to the colouring helper for each title.
 */
class LiveProvider(
    val content: String,
    override val itemViewType: Int = 3,
    override val layoutId: Int = R.layout.app_common_item_1,

    ) : BaseItemProvider<SearchAllModel.SearchItem>() {

    override fun convert(helper: BaseViewHolder, item: SearchAllModel.SearchItem) {

        val binding = AppCommonItem1Binding.bind(helper.itemView)
        binding.tvNewsTitle.text =
            KeywordUtil.getColorString(item.title, content, SkinTheme.colorPrimary())

        // A null publishTime or viewCount leaves the text null, yet both views are still made
        // visible.
        binding.itemInclude.tvTime.text = item.publishTime?.formatTime()
        binding.itemInclude.tvTime.visibility = View.VISIBLE

        binding.itemInclude.tvRead.text = item.viewCount?.formatRead()
        binding.itemInclude.tvRead.visibility = View.VISIBLE


        // A null or empty cover hides the whole image card; the type badge and hot badge are only
        // touched when a cover exists.
        if (item.coverImg.isNullOrEmpty()) {
            binding.cvImg.visibility = View.GONE
        } else {
            binding.cvImg.visibility = View.VISIBLE
            binding.ivNews.loadImage(
                item.coverImg,
                R.mipmap.pic_placeholder_3_2,
                R.mipmap.pic_placeholder_3_2
            )
            binding.reType.visibility=View.GONE
            // The hot badge is fed the live status and view count, with false as its last flag.
            binding.hotRoot.viewHot(item.liveStatus, item.viewCount, false)
        }

        // This root listener repeats the details call but with null in the URL slot, unlike the
        // onClick override below.
        binding.root.onClick {
            startDetails(
                context,item.jumpType,item.jumpContentType, item.id,
                null, item.title, batchCode = item.batchCode
            )
        }


    }

    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: SearchAllModel.SearchItem,
        position: Int
    ) {
        // Here the item's jumpUrl is forwarded along with the title and batch code.
        startDetails(
            context, data.jumpType, data.jumpContentType, data.id,
            data.jumpUrl, data.title, batchCode = data.batchCode
        )
    }
}
