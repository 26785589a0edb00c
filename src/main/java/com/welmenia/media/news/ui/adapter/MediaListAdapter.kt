/*
 * Chooses, for each media record in a list, which of several item layouts draws it. The init block
 * registers one provider per view type constant, each with its layout and the display flags from
 * the constructor. getItemType then returns one of those constants for a position, and the base
 * adapter hands that position to the provider registered under it. The constructor flags are not
 * kept as properties and are read only during init, so different flags mean building a new
 * adapter.
 */
package com.welmenia.media.news.ui.adapter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.news.model.MediaInfoPageModel
import com.welmenia.media.news.ui.adapter.media.MediaBigImageProvider
import com.welmenia.media.news.ui.adapter.media.MediaHLMultiImageProvider
import com.welmenia.media.news.ui.adapter.media.MediaHLSingleImageProvider
import com.welmenia.media.news.ui.adapter.media.MediaHLTextProvider
import com.welmenia.media.news.ui.adapter.media.MediaHLVideoProvider
import com.welmenia.media.news.ui.adapter.media.MediaMultiImageProvider
import com.welmenia.media.news.ui.adapter.media.MediaMusicProvider
import com.welmenia.media.news.ui.adapter.media.MediaSingleImageProvider
import com.welmenia.media.news.ui.adapter.media.MediaTextProvider
import com.welmenia.media.news.ui.adapter.media.MediaVideoProvider
import com.welmenia.media.style.R

/**
 * Only MediaHLSingleImageProvider gets the activity and only MediaHLVideoProvider gets the
 * lifecycle. showBottomTime reaches just the four headline providers, and needItemTop reaches
 * every provider except MediaVideoProvider.
 */
class MediaListAdapter(
    activity: FragmentActivity,
    lifecycle: Lifecycle,
    showMediaHeaderRoot: Boolean = false,
    needItemTop: Boolean = false,
    showBottomTime: Boolean = false
) : BaseProviderMultiAdapter<MediaInfoPageModel.Record>() {
    init {
        addItemProvider(
            MediaSingleImageProvider(
                TYPE_SINGLE_IMAGE,
                R.layout.app_common_item_1,
                showMediaHeaderRoot,
                needItemTop
            )
        )
        // The same music provider class is registered three times, once per type constant, so
        // music, radio and album records share one layout and provider class but keep separate
        // view types.
        addItemProvider(
            MediaMusicProvider(
                TYPE_MUSIC,
                R.layout.app_common_item_1,
                showMediaHeaderRoot,
                needItemTop
            )
        )
        addItemProvider(
            MediaMusicProvider(
                TYPE_RADIO,
                R.layout.app_common_item_1,
                showMediaHeaderRoot,
                needItemTop
            )
        )
        addItemProvider(
            MediaMusicProvider(
                TYPE_ALBUM,
                R.layout.app_common_item_1,
                showMediaHeaderRoot,
                needItemTop
            )
        )
        addItemProvider(
            MediaBigImageProvider(
                TYPE_BIG_IMAGE,
                R.layout.app_common_item_10,
                showMediaHeaderRoot,
                needItemTop
            )
        )
        addItemProvider(
            MediaMultiImageProvider(
                TYPE_MULTI_IMAGE,
                R.layout.app_common_item_4,
                showMediaHeaderRoot,
                needItemTop
            )
        )
        addItemProvider(
            MediaTextProvider(
                TYPE_TEXT,
                R.layout.app_common_item_1_other2,
                showMediaHeaderRoot,
                needItemTop
            )
        )
        addItemProvider(
            MediaVideoProvider(
                TYPE_VIDEO,
                R.layout.list_video_item_not_play,
                showMediaHeaderRoot
            )
        )
        addItemProvider(
            MediaHLVideoProvider(
                TYPE_HEADLINES_VIDEO,
                R.layout.app_common_headlines_item,
                lifecycle,
                showMediaHeaderRoot,
                needItemTop,
                showBottomTime
            )
        )
        addItemProvider(
            MediaHLSingleImageProvider(
                activity,
                TYPE_HEADLINES_SINGLE_IMAGE,
                R.layout.app_common_headlines_single_image_item,
                showMediaHeaderRoot,
                needItemTop,
                showBottomTime
            )
        )
        addItemProvider(
            MediaHLMultiImageProvider(
                TYPE_HEADLINES_MULTI_IMAGE,
                R.layout.app_common_headlines_multi_image_item,
                showMediaHeaderRoot,
                needItemTop,
                showBottomTime
            )
        )
        addItemProvider(
            MediaHLTextProvider(
                TYPE_HEADLINES_TEXT,
                R.layout.app_common_headlines_item,
                showMediaHeaderRoot,
                needItemTop,
                showBottomTime
            )
        )
    }

    /**
     * Headline records are split by the media they carry, and video, music, radio and album
     * records map straight to a fixed type. Any other record is drawn by its own style only when
     * it has images.
     */
    override fun getItemType(data: List<MediaInfoPageModel.Record>, position: Int): Int {
        val record = data[position]
        return when (record.type) {
            JumpContentType.Details.HEADLINES -> when {
                // A non-empty video URL is checked before images, so a headline with both a video
                // and pictures is drawn as a headline video (6).
                !record.videoUrl.isNullOrEmpty() -> TYPE_HEADLINES_VIDEO
                // The !! is reached only after isNullOrEmpty has ruled out null. Two or more
                // images give type 8 and exactly one image gives type 7.
                !record.imageUrlList.isNullOrEmpty() -> if (record.imageUrlList!!.size > 1) TYPE_HEADLINES_MULTI_IMAGE else TYPE_HEADLINES_SINGLE_IMAGE
                else -> TYPE_HEADLINES_TEXT
            }

            JumpContentType.Details.VIDEO -> TYPE_VIDEO
            JumpContentType.Details.MUSIC -> TYPE_MUSIC
            JumpContentType.Details.RADIO_STATION -> TYPE_RADIO
            JumpContentType.Details.ALBUM -> TYPE_ALBUM
            else -> {
                when {
                    // The record's style is returned unchanged as the view type. For example,
                    // style 2 with images selects the big image provider, and a null style falls
                    // back to text (4). Records without images are text whatever their style.
                    !record.imageUrlList.isNullOrEmpty() -> record.style ?: TYPE_TEXT
                    else -> TYPE_TEXT
                }
            }
        }
    }

    /**
     * The private values 1 to 3 are never returned directly by a branch of getItemType and are
     * reached only through a record's style. Every value here has a provider registered in init.
     */
    companion object {

        private const val TYPE_SINGLE_IMAGE = 1
        private const val TYPE_BIG_IMAGE = 2
        private const val TYPE_MULTI_IMAGE = 3
        const val TYPE_TEXT = 4
        const val TYPE_VIDEO = 5
        const val TYPE_HEADLINES_VIDEO = 6
        const val TYPE_HEADLINES_SINGLE_IMAGE = 7
        const val TYPE_HEADLINES_MULTI_IMAGE = 8
        const val TYPE_HEADLINES_TEXT = 9

        const val TYPE_MUSIC = 10
        const val TYPE_RADIO = 11
        const val TYPE_ALBUM = 12
    }
}
