package com.welmenia.media.news.ui.adapter.media

import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.ninegridview.NineGridView
import com.welmenia.media.style.R
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.previewImage
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper
import com.welmenia.media.style.widget.gsyvideo.player.ListVideoPlayer

/**
 * A content record of a media account in [layoutId]: the account's name on top when
 * [showMediaHeaderRoot], a gap above the item when [needItemTop], the title, the images the layout
 * has room for (ivNews: the first, nineGridView: all) and the publish time when [showBottomTime].
 * A tap opens the content's detail page.
 */
open class MediaItemProvider(
    override val itemViewType: Int,
    @LayoutRes override val layoutId: Int,
    private val showMediaHeaderRoot: Boolean,
    private val needItemTop: Boolean,
    private val showBottomTime: Boolean = true
) : BaseItemProvider<MediaInfoPageModel.Record>() {

    /**
     * Each flag hides its view when false, so bound rows never keep the state of an earlier
     * record.
     */
    override fun convert(helper: BaseViewHolder, item: MediaInfoPageModel.Record) {
        helper.setGone(R.id.itemTop, !needItemTop)
            .setText(R.id.mediaHeaderRoot, item.groupName).setGone(R.id.mediaHeaderRoot, !showMediaHeaderRoot)
            .setText(R.id.tvNewsTitle, item.title)
            .setText(R.id.tvTime, item.publishTime?.formatTime()).setGone(R.id.tvTime, !showBottomTime)
        // Layouts without ivNews skip this step. A null or empty image list shows the placeholder.
        helper.getViewOrNull<ImageView>(R.id.ivNews)?.loadImage(item.imageUrlList?.firstOrNull(), R.mipmap.pic_placeholder_3_2)
        // A new adapter is set on every bind, so a recycled grid never keeps the images of an
        // earlier record.
        helper.getViewOrNull<NineGridView>(R.id.nineGridView)?.adapter = NineGridImageAdapter(context, item.imageUrlList)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: MediaInfoPageModel.Record, position: Int) {
        // jumpType 2: the content's detail page, by its type
        startDetails(context, "2", data.type, data.id, jumpTitle = data.title)
    }
}

/**
 * This binds the same way as MediaItemProvider; only the view type and layout differ. The same
 * holds for the plain subclasses below.
 */
class MediaSingleImageProvider(itemType: Int, @LayoutRes layoutId: Int, showMediaHeaderRoot: Boolean, needItemTop: Boolean) :
    MediaItemProvider(itemType, layoutId, showMediaHeaderRoot, needItemTop)

/** Music, radio and album records: their cover and title. */
class MediaMusicProvider(itemType: Int, @LayoutRes layoutId: Int, showMediaHeaderRoot: Boolean, needItemTop: Boolean) :
    MediaItemProvider(itemType, layoutId, showMediaHeaderRoot, needItemTop)

class MediaBigImageProvider(itemType: Int, @LayoutRes layoutId: Int, showMediaHeaderRoot: Boolean, needItemTop: Boolean) :
    MediaItemProvider(itemType, layoutId, showMediaHeaderRoot, needItemTop)

class MediaMultiImageProvider(itemType: Int, @LayoutRes layoutId: Int, showMediaHeaderRoot: Boolean, needItemTop: Boolean) :
    MediaItemProvider(itemType, layoutId, showMediaHeaderRoot, needItemTop)

class MediaTextProvider(itemType: Int, @LayoutRes layoutId: Int, showMediaHeaderRoot: Boolean, needItemTop: Boolean) :
    MediaItemProvider(itemType, layoutId, showMediaHeaderRoot, needItemTop)

/** A video record as its cover; it plays on its detail page. */
class MediaVideoProvider(itemType: Int, @LayoutRes layoutId: Int, showMediaHeaderRoot: Boolean) :
    MediaItemProvider(itemType, layoutId, showMediaHeaderRoot, false)

/** A headline (type 23) with a video, played in the list while the page is in front. */
class MediaHLVideoProvider(
    itemType: Int, @LayoutRes layoutId: Int, private val lifecycle: Lifecycle,
    showMediaHeaderRoot: Boolean, needItemTop: Boolean, showBottomTime: Boolean
) : MediaItemProvider(itemType, layoutId, showMediaHeaderRoot, needItemTop, showBottomTime) {

    override fun convert(helper: BaseViewHolder, item: MediaInfoPageModel.Record) {
        // The shared fields are bound first; the player comes next.
        super.convert(helper, item)
        // the layout's player, hidden for text headlines
        val player = helper.getView<ListVideoPlayer>(R.id.videoPlayer)
        // Visibility is set on every bind, so the player shows for this record.
        player.visibility = View.VISIBLE
        // The helper is keyed by the record's id and bound to the page's lifecycle, so playback
        // follows the page.
        ItemVideoLifecycleHelper(item.id, player).bindLifecycle(lifecycle)
        // The first image serves as the player's cover.
        GSYVideo.initEmptyVideoPlayerWithBuilder(context, item.imageUrlList?.firstOrNull(), 1) {
            setUrl(item.videoUrl)
            // The tag and position mark which row is playing. The position is the one at bind
            // time.
            setPlayTag(item.id)
            setPlayPosition(helper.layoutPosition)
        }.build(player)
    }
}

/** A headline with one image, which a tap on it shows full size. */
class MediaHLSingleImageProvider(
    private val activity: FragmentActivity, itemType: Int, @LayoutRes layoutId: Int,
    showMediaHeaderRoot: Boolean, needItemTop: Boolean, showBottomTime: Boolean
) : MediaItemProvider(itemType, layoutId, showMediaHeaderRoot, needItemTop, showBottomTime) {

    init {
        // Taps on ivNews go to onChildClick. The rest of the row still opens the detail page.
        addChildClickViewIds(R.id.ivNews)
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: MediaInfoPageModel.Record, position: Int) {
        // Only the first image is shown. A null list passes null.
        previewImage(activity, data.imageUrlList?.firstOrNull())
    }
}

class MediaHLMultiImageProvider(
    itemType: Int, @LayoutRes layoutId: Int, showMediaHeaderRoot: Boolean, needItemTop: Boolean, showBottomTime: Boolean
) : MediaItemProvider(itemType, layoutId, showMediaHeaderRoot, needItemTop, showBottomTime)

class MediaHLTextProvider(
    itemType: Int, @LayoutRes layoutId: Int, showMediaHeaderRoot: Boolean, needItemTop: Boolean, showBottomTime: Boolean
) : MediaItemProvider(itemType, layoutId, showMediaHeaderRoot, needItemTop, showBottomTime)
