/*
 * Binds the single-entry rows of a column list. Each provider extends EntryProvider, which takes
 * the item's one entry (singleModel), passes it with the component's style to bind, and opens that
 * entry on a tap. Items without an entry are neither bound nor opened. Subclasses choose a layout
 * and a few switches: NewsRowProvider and ItemTextProvider share one row, TopImageProvider sets
 * the title position and span, TopTextProvider sets the number of pictures, and
 * ItemBarVideoProvider plays the video in place. bindInfo fills the shared footer.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.imageview.RatioImageView
import com.welmenia.media.news.R
import com.welmenia.media.style.databinding.NewsItemLeftImageBinding
import com.welmenia.media.style.databinding.NewsItemTopImageBinding
import com.welmenia.media.style.databinding.NewsItemTopTextBinding
import com.welmenia.media.style.databinding.NewsItemVideoBinding
import com.welmenia.media.news.ui.openDetails
import com.welmenia.media.style.databinding.AppCommonItem1Binding
import com.welmenia.media.style.databinding.AppCommonItemBottomBinding
import com.welmenia.media.style.extensions.formatRead
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.formatVideoTime
import com.welmenia.media.style.extensions.isViewVideoTime
import com.welmenia.media.style.extensions.viewHot
import com.welmenia.media.style.extensions.viewVideoLeading
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper

// The list entry rows of a column (component_list_item_<styleType>, the videos, the waterfall): each
// row is one entry (ComponentStyleModel.singleModel) and a tap opens it.

abstract class EntryProvider<VB : ViewBinding>(private val columnId: String?, private val columnName: String?) :
    BaseComponentItemProvider<ComponentStyleModel, VB>() {

    /**
     * Fills a row from one entry and its component's style. convert calls it only when the item
     * has an entry.
     */
    abstract fun bind(binding: VB, data: DataListModel, style: ComponentStyleModel.PropValueModel)

    override fun convert(binding: VB, position: Int, item: ComponentStyleModel) {
        // An item without singleModel leaves the row as the last bind left it.
        item.singleModel?.let { bind(binding, it, item.propValue) }
    }

    override fun onItemClick(itemView: View, position: Int, item: ComponentStyleModel) {
        // A tap on an item without an entry does nothing.
        item.singleModel?.openDetails(itemView.context, columnId, columnName)
    }

    /**
     * Entry rows span the full width unless a subclass says otherwise, as the grid cells do.
     */
    override fun isFullSpanItem() = true
}

/** Author, time and reads under an entry, as its component shows them. */
internal fun AppCommonItemBottomBinding.bindInfo(data: DataListModel, style: ComponentStyleModel.PropValueModel) {
    // Author and time show only when the style allows them and the entry has a value. Reads depend
    // on the style alone.
    tvSource.isVisible = style.showAuthor && !data.userName.isNullOrEmpty()
    tvSource.text = data.userName
    tvTime.isVisible = style.showPublishTime && !data.createTime.isNullOrEmpty()
    tvTime.text = data.createTime?.formatTime()
    tvRead.isVisible = style.showPageViews
    // The read count goes through formatRead and fills the news_read_count string.
    tvRead.text = root.context.getString(R.string.news_read_count, data.pageViewsCount.formatRead())
}

/** Title beside a picture on its right, the live mark and the video length. */
open class NewsRowProvider(columnId: String?, columnName: String?) : EntryProvider<AppCommonItem1Binding>(columnId, columnName) {
    override fun bind(binding: AppCommonItem1Binding, data: DataListModel, style: ComponentStyleModel.PropValueModel) {
        // The play-mark row is hidden and the picture is shown here because ItemTextProvider hides
        // the picture on this same layout. Setting both on every bind keeps a reused row right.
        binding.videoLeadingRoot.root.isGone = true
        binding.tvNewsTitle.text = data.title
        binding.cvImg.isVisible = true
        binding.ivNews.loadImage(data.minImageUrl, R.mipmap.pic_placeholder_3_2, R.mipmap.pic_placeholder_3_2)
        // The length box shows only when isViewVideoTime accepts the duration, but its text is set
        // either way.
        binding.reType.isVisible = data.videoDuration.isViewVideoTime()
        // The label is always the video icon; only its box shows or hides.
        binding.ivLabel.setImageResource(R.mipmap.icon_label_video_8)
        binding.ivVideo.text = data.videoDuration.formatVideoTime()
        binding.hotRoot.viewHot(data.liveStatus, data.pageViewsCount, false)
        binding.itemInclude.bindInfo(data, style)
    }
}

/**
 * Uses the same row as NewsRowProvider; only the class differs.
 */
class ItemLeftTextRightImageProvider(columnId: String?, columnName: String?) : NewsRowProvider(columnId, columnName)

/**
 * Live entries use the same row, and the live mark comes from viewHot.
 */
class ItemLiveCommonProvider(columnId: String?, columnName: String?) : NewsRowProvider(columnId, columnName)

/** The title alone, after a play mark for a video. */
class ItemTextProvider(columnId: String?, columnName: String?) : NewsRowProvider(columnId, columnName) {
    override fun bind(binding: AppCommonItem1Binding, data: DataListModel, style: ComponentStyleModel.PropValueModel) {
        super.bind(binding, data, style)
        // After the shared bind, the picture is hidden for this text-only row.
        binding.cvImg.isGone = true
        // The title is set again inside the block handed to viewVideoLeading along with the
        // duration.
        binding.videoLeadingRoot.viewVideoLeading(data.videoDuration) { binding.tvNewsTitle.text = data.title }
    }
}

/** A picture with the title on its right. */
class ItemLeftImageRightTextProvider(columnId: String?, columnName: String?) : EntryProvider<NewsItemLeftImageBinding>(columnId, columnName) {
    override fun bind(binding: NewsItemLeftImageBinding, data: DataListModel, style: ComponentStyleModel.PropValueModel) {
        binding.ivCover.loadImage(data.minImageUrl, R.mipmap.pic_placeholder_3_2, R.mipmap.pic_placeholder_3_2)
        binding.tvTitle.text = data.title
        binding.itemInclude.bindInfo(data, style)
    }
}

/** A picture (16:9, 3:4 for a vertical one) with the video length and the title below it or, [insideTitle], on it. */
open class TopImageProvider(
    columnId: String?, columnName: String?,
    private val insideTitle: Boolean = false,
    private val fullSpan: Boolean = true,
) : EntryProvider<NewsItemTopImageBinding>(columnId, columnName) {
    override fun bind(binding: NewsItemTopImageBinding, data: DataListModel, style: ComponentStyleModel.PropValueModel) {
        // commonThumbDisplayMode 2 fixes a 3:4 ratio, and any other mode uses ratio type 1.
        if (data.commonThumbDisplayMode == 2) binding.ivCover.setRatio(3f, 4f) else binding.ivCover.setRatioType(1)
        binding.ivCover.loadImage(data.minImageUrl, R.mipmap.pic_placeholder_16_9, R.mipmap.pic_placeholder_16_9)
        binding.reType.isVisible = data.videoDuration.isViewVideoTime()
        binding.tvDuration.text = data.videoDuration.formatVideoTime()
        // Both titles are bound, and insideTitle picks which one shows, so one class serves both
        // title positions.
        binding.tvInsideTitle.isVisible = insideTitle
        binding.tvInsideTitle.text = data.title
        binding.tvTitle.isGone = insideTitle
        binding.tvTitle.text = data.title
        binding.itemInclude.bindInfo(data, style)
    }

    /**
     * The grid, staggered and waterfall cells pass false, so each takes a single span.
     */
    override fun isFullSpanItem() = fullSpan
}

/**
 * This and the next three subclasses differ only in name and keep the defaults: the title below
 * the picture and the full width.
 */
class ItemTopImageBottomTextProvider(columnId: String?, columnName: String?) : TopImageProvider(columnId, columnName)

class ItemTopicProvider(columnId: String?, columnName: String?) : TopImageProvider(columnId, columnName)

class ItemNewsVideoProvider(columnId: String?, columnName: String?) : TopImageProvider(columnId, columnName)

class ItemNewsVideoBottomTextProvider(columnId: String?, columnName: String?) : TopImageProvider(columnId, columnName)

/**
 * The only subclass that puts the title over the picture.
 */
class ItemTextInsideImageProvider(columnId: String?, columnName: String?) : TopImageProvider(columnId, columnName, insideTitle = true)

/** A cell of a two-column video grid. */
class ItemGridVideoProvider(columnId: String?, columnName: String?) : TopImageProvider(columnId, columnName, fullSpan = false)

/** A cell of two staggered video columns. */
class ItemStaggeredVideoProvider(columnId: String?, columnName: String?) : TopImageProvider(columnId, columnName, fullSpan = false)

/** A cell of the endless waterfall. */
class ItemWaterfallFlowProvider(columnId: String?, columnName: String?) : TopImageProvider(columnId, columnName, fullSpan = false)

/** The title (or the text) above one picture or, with [imageCount] 3, up to three of its pictures. */
open class TopTextProvider(columnId: String?, columnName: String?, private val imageCount: Int) :
    EntryProvider<NewsItemTopTextBinding>(columnId, columnName) {
    override fun bind(binding: NewsItemTopTextBinding, data: DataListModel, style: ComponentStyleModel.PropValueModel) {
        // An entry without a title shows its text instead.
        binding.tvTitle.text = data.title ?: data.content
        // With imageCount 1, only minImageUrl is used. Otherwise accessoryUrls is used, falling
        // back to minImageUrl when it is empty, and cut to imageCount. For example, five urls give
        // the first three, while no urls and no minImageUrl give an empty list.
        val images = if (imageCount == 1) listOfNotNull(data.minImageUrl)
        else data.accessoryUrls.ifEmpty { listOfNotNull(data.minImageUrl) }.take(imageCount)
        // The picture area always shows for a single picture. For several pictures it hides only
        // when no url was found.
        binding.flImages.isVisible = imageCount == 1 || images.isNotEmpty()
        // Views past imageCount hide. With two urls and imageCount 3, the third view still shows
        // and is given null.
        listOf<RatioImageView>(binding.iv1, binding.iv2, binding.iv3).forEachIndexed { index, view ->
            view.isVisible = index < imageCount
            // A single picture uses ratio type 1, and each picture of several uses ratio type 9.
            if (imageCount == 1) view.setRatioType(1) else view.setRatioType(9)
            view.loadImage(images.getOrNull(index), R.mipmap.pic_placeholder_4_3, R.mipmap.pic_placeholder_4_3)
        }
        binding.reType.isVisible = data.videoDuration.isViewVideoTime()
        binding.tvDuration.text = data.videoDuration.formatVideoTime()
        binding.itemInclude.bindInfo(data, style)
    }
}

/**
 * These two providers take one picture, and the next two take up to three.
 */
class ItemTopTextBottomImageProvider(columnId: String?, columnName: String?) : TopTextProvider(columnId, columnName, 1)

class ItemNewsVideoTopTextProvider(columnId: String?, columnName: String?) : TopTextProvider(columnId, columnName, 1)

class ItemMultigraphTextProvider(columnId: String?, columnName: String?) : TopTextProvider(columnId, columnName, 3)

/** A headline post: its text above its pictures. */
class ItemHeadlinesProvider(@Suppress("UNUSED_PARAMETER") owner: LifecycleOwner, columnId: String?, columnName: String?) :
    TopTextProvider(columnId, columnName, 3)

/** A video playing in the list (autoplay picks the first wholly shown one), with its title. */
class ItemBarVideoProvider(private val owner: LifecycleOwner, columnId: String?, columnName: String?) :
    EntryProvider<NewsItemVideoBinding>(columnId, columnName) {
    override fun bind(binding: NewsItemVideoBinding, data: DataListModel, style: ComponentStyleModel.PropValueModel) {
        // A new lifecycle helper is tied to the owner on every bind. It is keyed by the entry's
        // jump id, the same id set as the player's play tag.
        ItemVideoLifecycleHelper(data.jumpId, binding.videoPlayer).bindLifecycle(owner.lifecycle)
        binding.videoPlayer.setPlayTag(data.jumpId)
        // The player is rebuilt on each bind with the entry's cover and video url.
        GSYVideo.initEmptyVideoPlayerWithBuilder(context, data.minImageUrl, 1) { it.setUrl(data.videoUrl) }.build(binding.videoPlayer)
        binding.tvTitle.text = data.title
        binding.itemInclude.bindInfo(data, style)
    }
}
