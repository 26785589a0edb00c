/*
 * Binds one apply post into a full-width list row and picks how its media is laid out from the
 * post data. convert first fills the shared header and text fields, then restyles the row as a
 * card when the tenant UI style is 2, then sends the single model to one media setup chosen by
 * getItemType. Each media setup sets the visibility of the video player, the nine-grid and the
 * single picture, so only the views for the chosen layout are shown. payloadInteract rebuilds just
 * the like widget on partial updates. Row clicks and single-picture clicks open the same apply
 * details screen, using the column id and name held by the provider.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity

import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toDrawableNotNull
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsItemApplyBinding
import com.welmenia.media.news.ui.setApplySpan
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.common.ContentType
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.handleStatusColor
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.utils.LikeHelper
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper

/**
 * The activity is the lifecycle owner for video playback and the host for previews. columnId and
 * columnName are passed to every details launch from this row.
 */
class ItemApplyProvider(
    private val activity: FragmentActivity,
    private val columnId: String?,
    private val columnName: String?
) :
    BaseComponentItemProvider<ComponentStyleModel, NewsItemApplyBinding>() {
    /**
     * The branches are checked in order, so a post with a video url is always shown as video,
     * whatever its accessories. With exactly one accessory, display mode 1 gives horizontal and
     * mode 2 gives vertical. One accessory with any other mode, for example 3, fails all three
     * image branches and falls to NORMAL_TYPE. Two or more accessories give the grid, whatever the
     * mode.
     */
    private fun getItemType(data: DataListModel): Int = when {
        data.videoUrl.isNullOrEmpty().not() -> {
            VIDEO_TYPE
        }
        !data.accessoryList.isNullOrEmpty() && data.accessoryList?.size == 1 && data.platformThumbDisplayMode == 1 -> {
            IMAGE_HORIZONTAL_TYPE
        }
        !data.accessoryList.isNullOrEmpty() && data.accessoryList?.size == 1 && data.platformThumbDisplayMode == 2 -> {
            IMAGE_VERTICAL_TYPE
        }
        // Elvis binds tighter than the comparison, so this reads as (size ?: 0) > 1.
        !data.accessoryList.isNullOrEmpty() && data.accessoryList?.size ?: 0 > 1 -> {
            NINE_IMG_TYPE
        }
        else -> {
            NORMAL_TYPE
        }
    }

    /**
     * The header is bound before the layout styling and the media branch; all three steps read the
     * same singleModel.
     */
    override fun convert(
        binding: NewsItemApplyBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        bindCommonView(binding, item)
        // The card branch sets every margin, padding, background and divider value in both the
        // last and non-last cases. A recycled row therefore takes on the look of its new position
        // and keeps nothing from the old one.
        if (MMKVTenantOwner.uiStyle == 2) {
            val itemRoot = binding.root
            val params = itemRoot.layoutParams as ViewGroup.MarginLayoutParams
            // A row counts as last if either the inner model or the wrapper carries the flag.
            val isLast = item.singleModel?.lastItem == true || item.lastItem
            binding.componentDivider.layoutParams.height = 0.5f.dp2px().toInt()
            binding.componentDivider.background =
                R.color.lineColor.toColorDrawable()
            binding.componentDivider.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = 4f.dp2px().toInt()
                leftMargin = 16f.dp2px().toInt()
                rightMargin = 16f.dp2px().toInt()
            }
            // The horizontal padding is negative, -6dp on each side, so the content reaches past
            // the root's edges while the 8dp outer margins set the card inset.
            itemRoot.setPadding(-6f.dp2px().toInt(), 4f.dp2px().toInt(), -6f.dp2px().toInt(), 0)
            if (isLast) {
                // INVISIBLE hides the divider but keeps its height, so the last card has the same
                // inner spacing as the others.
                binding.componentDivider.visibility = View.INVISIBLE
                itemRoot.background =
                    R.drawable.bg_corner_card_bottom_selector.toDrawableNotNull()
                params.leftMargin = 8f.dp2px().toInt()
                params.rightMargin = 8f.dp2px().toInt()
                params.topMargin = 0f.dp2px().toInt()
                params.bottomMargin = 8f.dp2px().toInt()
            } else {
                binding.componentDivider.visibility = View.VISIBLE
                itemRoot.background =
                    R.drawable.bg_corner_card_all_white_selector.toDrawableNotNull()
                params.leftMargin = 8f.dp2px().toInt()
                params.rightMargin = 8f.dp2px().toInt()
                params.topMargin = 0f.dp2px().toInt()
                params.bottomMargin = 0f.dp2px().toInt()
            }
        }
        // When singleModel is null, no media view is touched in this bind.
        item.singleModel?.let {
            when (getItemType(it)) {
                VIDEO_TYPE -> {
                    setupVideo(activity, binding, it)
                }
                IMAGE_HORIZONTAL_TYPE -> {
                    setupHorizontalImage(binding, it)
                }
                IMAGE_VERTICAL_TYPE -> {
                    setupVerticalImage(binding, it)
                }
                NINE_IMG_TYPE -> {
                    setupNineImage(binding, it)
                }
                else -> {
                    binding.videoPlayer.visibility = View.GONE
                    binding.nineGridView.visibility = View.GONE
                    binding.ivOnePic.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Only the like button, its icon and its count are refreshed here, so a like change does not
     * reload images or the video player.
     */
    override fun payloadInteract(binding: NewsItemApplyBinding, position: Int, item: ComponentStyleModel) {
        item.singleModel?.let {
            // The like state is rebuilt from the model on every payload bind. The apply content
            // type and the true flag are passed through as given.
            LikeHelper(
                activity,
                it.jumpId,
                it.content,
                ContentType.CONTENT_TYPE_APPLY,
                it.isLiked,
                it.likesCount,
                binding.llFollow,
                binding.ivFollow,
                binding.tvFollowNum,
                true,
                it.isCanLike
            ).build { }
        }
    }

    /**
     * The details launch passes the literal "2" with the apply detail type. The post's jumpId,
     * title and batchCode, plus the provider's column values, go with it.
     */
    override fun onItemClick(itemView: View, position: Int, item: ComponentStyleModel) {
        item.singleModel?.let {
            startDetails(
                itemView.context,
                "2",
                JumpContentType.Details.APPLY,
                jumpId = it.jumpId,
                jumpTitle = it.title,
                columnId = columnId,
                columnName = columnName,
                batchCode = it.batchCode,
            )
        }
    }

    private fun bindCommonView(
        binding: NewsItemApplyBinding,
        data: ComponentStyleModel
    ) {
        // A missing single model leaves the header views unbound.
        val item = data.singleModel ?: return
        binding.ivHead.loadImage(
            item.userHeaderImage,
            R.mipmap.pic_login_avatar_def,
            R.mipmap.pic_login_avatar_def
        )

        binding.tvName.text = item.userName
        // The bold style is applied to the view's current typeface, so the font family stays the
        // same.
        binding.tvName.setTypeface(binding.tvName.typeface, Typeface.BOLD)
        binding.tvTime.text = item.createTime?.formatTime()
        binding.tvContent.setApplySpan(data)
        // An empty or null location is replaced by the IP attribute, shown after an "IP " prefix.
        binding.tvLocation.text = if (item.location.isNullOrEmpty()) {
            "IP " + item.attr
        } else {
            item.location
        }
        // The group name is shown as the status label in community mode, and showStatus controls
        // whether it appears.
        binding.tvStatus.handleStatusColor(statusText = item.groupName,
            isCommunityModel = true,
            showStatus = item.showStatus)
    }

    private fun setupVideo(
        activity: FragmentActivity,
        binding: NewsItemApplyBinding,
        item: DataListModel,
    ) {
        binding.videoPlayer.visibility = View.VISIBLE
        binding.nineGridView.visibility = View.GONE
        binding.ivOnePic.visibility = View.GONE
        // Only mode 1 gets the horizontal size; mode 2 and any other mode get the vertical size.
        if (item.platformThumbDisplayMode == 1) {
            binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
        } else {
            binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
        }
        binding.videoPlayer.setRadius(4f.dp2px())
        // The helper is keyed by jumpId and bound to the activity lifecycle, not to the row, so
        // playback follows the screen's lifecycle events.
        ItemVideoLifecycleHelper(item.jumpId, binding.videoPlayer).bindLifecycle(activity.lifecycle)
        // The play tag is also the jumpId, which ties the player to the same key as its lifecycle
        // helper.
        binding.videoPlayer.setPlayTag(item.jumpId)
        // The builder is set up with the cover image and display mode, and the video url is set in
        // the lambda before build attaches it to this row's player.
        GSYVideo.initEmptyVideoPlayerWithBuilder(
            context,
            item.shotImageUrl,
            item.platformThumbDisplayMode
        ) { it.setUrl(item.videoUrl) }.build(binding.videoPlayer)
        binding.videoPlayer.previewVideo(activity, item.shotImageUrl, item.videoUrl)
    }

    private fun setupHorizontalImage(
        binding: NewsItemApplyBinding,
        item: DataListModel,
    ) {
        binding.nineGridView.visibility = View.GONE
        binding.videoPlayer.visibility = View.GONE
        binding.ivOnePic.visibility = View.VISIBLE
        // getOrNull keeps an empty list from throwing; the picture is sized, loaded and made
        // clickable only when a first accessory exists.
        val firstAccessory = item.accessoryList?.getOrNull(0)
        firstAccessory?.let {
            //横图 4*3
            binding.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            val pic = R.mipmap.pic_placeholder_4_3
            binding.ivOnePic.loadImage(it.url, pic, pic)
            // The click is throttled and opens the same details screen as a row click.
            binding.ivOnePic.throttleClick(callback = {
                startDetails(
                    binding.root.context,
                    "2",
                    JumpContentType.Details.APPLY,
                    jumpId = item.jumpId,
                    jumpTitle = item.title,
                    columnId = columnId,
                    columnName = columnName,
                    batchCode = item.batchCode,
                )
            })
        }
    }

    private fun setupVerticalImage(
        binding: NewsItemApplyBinding,
        item: DataListModel,
    ) {
        binding.nineGridView.visibility = View.GONE
        binding.videoPlayer.visibility = View.GONE
        binding.ivOnePic.visibility = View.VISIBLE
        val firstAccessory = item.accessoryList?.getOrNull(0)
        firstAccessory?.let {
            //竖图 3*4
            binding.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            val pic = R.mipmap.pic_placeholder_3_4
            binding.ivOnePic.loadImage(it.url, pic, pic)
            binding.ivOnePic.throttleClick(callback = {
                startDetails(
                    binding.root.context,
                    "2",
                    JumpContentType.Details.APPLY,
                    jumpId = item.jumpId,
                    jumpTitle = item.title,
                    columnId = columnId,
                    columnName = columnName,
                    batchCode = item.batchCode,
                )
            })
        }
    }

    private fun setupNineImage(
        binding: NewsItemApplyBinding,
        item: DataListModel,
    ) {
        binding.nineGridView.visibility = View.VISIBLE
        binding.videoPlayer.visibility = View.GONE
        binding.ivOnePic.visibility = View.GONE
        // The grid cells are filled from accessoryUrls, while the preview on tap is set up from
        // accessoryList.
        binding.nineGridView.setAdapter(NineGridImageAdapter(context, item.accessoryUrls))
        binding.nineGridView.previewModel(activity, item.accessoryList)
    }

    /**
     * The row spans every column when the list uses a grid or staggered layout.
     */
    override fun isFullSpanItem(): Boolean = true

    /**
     * These codes are only compared inside this class to choose a media layout; their numbers
     * carry no other meaning.
     */
    companion object {
        const val VIDEO_TYPE = 1
        const val IMAGE_HORIZONTAL_TYPE = 2
        const val IMAGE_VERTICAL_TYPE = 3
        const val NORMAL_TYPE = 4
        const val NINE_IMG_TYPE = 5
    }
}
