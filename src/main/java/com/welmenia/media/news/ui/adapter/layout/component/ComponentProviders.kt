/*
 * Provides the column components whose entries appear together in one row of the list. Each
 * provider binds a ComponentStyleModel to its own layout and spans the full width. The media and
 * hot video components share two helpers: bindTitle for their heading, and showEntries, which puts
 * a fresh EntryGridAdapter on the inner RecyclerView. The banner components either build a Banner
 * or fill the one in their layout, and tie it to a lifecycle owner.
 */
package com.welmenia.media.news.ui.adapter.layout.component

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.style.databinding.NewsItemCommonBinding
import com.welmenia.media.style.databinding.NewsItemHotVideoBinding
import com.welmenia.media.news.ui.adapter.layout.BannerImageAdapter
import com.welmenia.media.news.ui.adapter.layout.MarqueeTextOnlyAdapter
import com.welmenia.media.news.ui.openDetails
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppBannerItemBinding
import com.welmenia.media.style.databinding.AppCommonGridItemBinding
import com.welmenia.media.style.databinding.AppCommonItem3Binding
import com.welmenia.media.style.databinding.AppCommonItem8Binding
import com.welmenia.media.style.databinding.AppCommonItemTitleBinding
import com.welmenia.media.style.databinding.AppCommonSingleItemBinding
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.youth.banner.Banner

// Components of a column that show their entries together (Component.kt filterPageList keeps them whole).

/** A component this app does not show. */
class ComponentCommonProvider : BaseComponentItemProvider<ComponentStyleModel, NewsItemCommonBinding>() {
    /**
     * Binds nothing, so the row shows only what its layout already holds.
     */
    override fun convert(binding: NewsItemCommonBinding, position: Int, item: ComponentStyleModel) = Unit

    override fun isFullSpanItem() = true
}

/** The component's title and its "more". */
private fun AppCommonItemTitleBinding.bindTitle(item: ComponentStyleModel) {
    // The heading hides when the component turns its title line off. The "more" link is always
    // hidden.
    root.isVisible = item.isShowTitleLine
    tvTitle.text = item.propValue.listTitle
    tvMore.isVisible = false
}

/** Entries side by side, each its picture and title; a tap opens it. */
private class EntryGridAdapter(private val columnId: String?, private val columnName: String?) :
    BaseQuickAdapter<DataListModel, BaseViewHolder>(R.layout.app_common_grid_item) {
    init {
        // The click listener is set once per adapter. A tap opens the tapped entry with the column
        // id and name.
        setOnItemClickListener { _, view, position -> getItem(position).openDetails(view.context, columnId, columnName) }
    }

    override fun convert(holder: BaseViewHolder, item: DataListModel) {
        // Binding over the existing item view reaches its child views without inflating again.
        val binding = AppCommonGridItemBinding.bind(holder.itemView)
        binding.avatar.loadImage(item.minImageUrl, R.mipmap.pic_placeholder_4_3, R.mipmap.pic_placeholder_4_3)
        binding.tvNewsTitle.text = item.title
    }
}

private fun RecyclerView.showEntries(entries: List<DataListModel>?, columnId: String?, columnName: String?) {
    // A new adapter is set on every bind, so a reused row never keeps another component's entries.
    // setList treats a null list as empty.
    adapter = EntryGridAdapter(columnId, columnName).apply { setList(entries) }
}

/** The voice of an official: picture, name and position; a tap opens where it jumps. */
class ComponentOfficialProvider(private val columnId: String?, private val columnName: String?) :
    BaseComponentItemProvider<ComponentStyleModel, AppCommonSingleItemBinding>() {
    override fun convert(binding: AppCommonSingleItemBinding, position: Int, item: ComponentStyleModel) {
        binding.avatar.loadImage(item.propValue.leaderImage, R.mipmap.pic_placeholder_avatar, R.mipmap.pic_placeholder_avatar)
        // Nulls drop out before the join. A name without a position shows the name alone, and with
        // both it reads "name position".
        binding.tvNewsTitle.text = listOfNotNull(item.propValue.leaderName, item.propValue.leaderPosition).joinToString(" ")
    }

    override fun onItemClick(itemView: View, position: Int, item: ComponentStyleModel) = with(item.propValue) {
        // The click opens the component's own jump target rather than an entry. The official's
        // name goes as the title, together with the component's batch code.
        startDetails(itemView.context, jumpType, jumpContentType, jumpId, jumpTitle = leaderName, columnId = columnId, columnName = columnName, batchCode = batchCode)
    }

    override fun isFullSpanItem() = true
}

/** A block of media accounts (groups) side by side. */
class ComponentMediaProvider(@Suppress("UNUSED_PARAMETER") owner: LifecycleOwner, private val columnId: String?, private val columnName: String?) :
    BaseComponentItemProvider<ComponentStyleModel, AppCommonItem8Binding>() {
    override fun convert(binding: AppCommonItem8Binding, position: Int, item: ComponentStyleModel) {
        binding.itemInclude.bindTitle(item)
        binding.cusRecycleView.showEntries(item.propValue.dataList, columnId, columnName)
    }

    override fun isFullSpanItem() = true
}

/** Hot videos side by side; the row scrolls sideways with the list (NewsListFragment, slide follow). */
class ComponentHotVideoProvider(private val columnId: String?, private val columnName: String?) :
    BaseComponentItemProvider<ComponentStyleModel, NewsItemHotVideoBinding>() {
    override fun convert(binding: NewsItemHotVideoBinding, position: Int, item: ComponentStyleModel) {
        binding.itemInclude.bindTitle(item)
        binding.recyclerViewHot.showEntries(item.propValue.dataList, columnId, columnName)
    }

    override fun isFullSpanItem() = true
}

/** A carousel of the entries' pictures over the column's background. */
class ComponentBackgroundProvider(private val owner: LifecycleOwner?) : BaseComponentItemProvider<ComponentStyleModel, AppBannerItemBinding>() {
    override fun convert(binding: AppBannerItemBinding, position: Int, item: ComponentStyleModel) {
        // Clears any banner left from an earlier bind before adding a new one, so the row always
        // holds exactly one banner.
        binding.bannerRoot.removeAllViews()
        val banner = Banner<DataListModel, BannerImageAdapter>(context)
        binding.bannerRoot.addView(banner)
        // The adapter gets the title switch, the entries (empty when absent), two null arguments
        // and the image ratio.
        banner.setAdapter(BannerImageAdapter(item.propValue.showItemTitle, item.propValue.dataList.orEmpty(), null, null, item.propValue.imgRatio))
        // With no owner, the banner is not tied to any lifecycle.
        owner?.let(banner::addBannerLifecycleObserver)
    }

    override fun isFullSpanItem() = true
}

/** Headlines turning one after the other beside the component's picture. */
class ComponentHeaderNewsProvider(private val owner: LifecycleOwner, private val columnId: String?, private val columnName: String?) :
    BaseComponentItemProvider<ComponentStyleModel, AppCommonItem3Binding>() {
    override fun convert(binding: AppCommonItem3Binding, position: Int, item: ComponentStyleModel) {
        // The square placeholder is passed for the component's settledImg picture.
        binding.ivIcon.loadImage(item.propValue.settledImg, R.mipmap.pic_placeholder_1_1, R.mipmap.pic_placeholder_1_1)
        // User input is off, so the headlines only turn on their own and cannot be swiped.
        binding.banner.setAdapter(MarqueeTextOnlyAdapter(item.propValue.dataList.orEmpty())).setUserInputEnabled(false)
        // The tapped index is looked up again in the data list. An index the list lacks, or a null
        // list, makes the tap do nothing.
        binding.banner.setOnBannerListener { _, index ->
            item.propValue.dataList?.getOrNull(index)?.openDetails(binding.banner.context, columnId, columnName)
        }
        // Ties the banner to owner's lifecycle, so the turning stops and restarts with the page.
        binding.banner.addBannerLifecycleObserver(owner)
    }

    override fun isFullSpanItem() = true
}
