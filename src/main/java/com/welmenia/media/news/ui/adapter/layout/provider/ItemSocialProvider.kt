/*
 * Binds one social feed entry, a ComponentStyleModel wrapping a DataListModel, into
 * AppCommonItemSocialBinding. convert fills the author row, the bold title and the label-prefixed
 * expandable text. It then asks getItemType which media branch to use, and each branch shows one
 * media view and hides the other two, so a reused view never keeps an earlier item's media.
 * payloadInteract wires the share, comment and like controls on its own. Row taps, the expand
 * link, the comment action and single-image taps all open the details screen with "2" and
 * JumpContentType.Details.SOCIAL.
 */
package com.welmenia.media.news.ui.adapter.layout.provider

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.news.ui.comment
import com.welmenia.media.news.ui.like
import com.welmenia.media.news.ui.share
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.R
import com.welmenia.media.style.common.ContentType
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonItemSocialBinding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.itemDrawCardBg
import com.welmenia.media.style.extensions.previewModel
import com.welmenia.media.style.extensions.previewVideo
import com.welmenia.media.style.extensions.spannableViewClicked
import com.welmenia.media.style.extensions.spannableViewColor
import com.welmenia.media.style.model.ComponentStyleModel
import com.welmenia.media.style.model.DataListModel
import com.welmenia.media.style.ui.adapter.NineGridImageAdapter
import com.welmenia.media.style.widget.gsyvideo.GSYVideo
import com.welmenia.media.style.widget.gsyvideo.helper.ItemVideoLifecycleHelper
import com.welmenia.media.theme.SkinTheme

/**
 * lifecycle is handed to each video lifecycle helper, and columnId and columnName are forwarded to
 * the details jumps. When alwaysViewLocationAndInteract is true, the item's own showLocation and
 * showInteraction flags are ignored.
 */
class ItemSocialProvider(
    private val lifecycle: Lifecycle,
    private val columnId: String?,
    private val columnName: String?,
    internal val alwaysViewLocationAndInteract: Boolean = false
) : BaseComponentItemProvider<ComponentStyleModel, AppCommonItemSocialBinding>() {
    /**
     * Local media kinds returned by getItemType and consumed only by the when in convert.
     */
    companion object {
        const val TEXT = 1
        const val VIDEO = 2
        const val MULTI_IMAGE = 3
        const val SINGLE_IMAGE = 4
    }

    /**
     * A video URL wins over images. For example, a nonempty videoUrl with three attachments gives
     * VIDEO, while no video with three attachments gives MULTI_IMAGE. Exactly one attachment gives
     * SINGLE_IMAGE, and a null or empty accessoryList gives TEXT.
     */
    private fun getItemType(data: DataListModel): Int {
        if (data.videoUrl.isNullOrEmpty().not()) {
            return VIDEO
        }
        val imageList = data.accessoryList
        if (!imageList.isNullOrEmpty()) {
            return if (imageList.size > 1) {
                MULTI_IMAGE
            } else if (imageList.size == 1) {
                SINGLE_IMAGE
            } else {
                TEXT
            }
        }
        return TEXT
    }

    override fun convert(
        binding: AppCommonItemSocialBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        // Set before the singleModel check, so the interaction row stays visible when singleModel
        // is null. Otherwise the visibility block further down decides.
        binding.socialInteractRoot.isVisible = true
        item.singleModel?.let { singleModel ->
            //第一行
            binding.tvName.text = singleModel.userName
            binding.tvName.setTypeface(binding.tvName.typeface, Typeface.BOLD)
            binding.ivHead.loadImage(singleModel.userHeaderImage, placeholder = R.mipmap.pic_login_avatar_def, error = R.mipmap.pic_login_avatar_def)
            // Style 2 draws a card background through itemDrawCardBg. Any other style resets the
            // divider to a 4dp full-width band in spaceColor. The layoutParams are assigned back
            // so the new height and zero margins are laid out.
            if (MMKVTenantOwner.uiStyle == 2) {
                binding.root.itemDrawCardBg(item, binding.componentDivider)
            } else {
                binding.componentDivider.layoutParams.height = dp2px(4f).toInt()  // 参考分割线
                binding.componentDivider.setBackground(R.color.spaceColor.toColorDrawable())
                val layoutParams = binding.componentDivider.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 0
                binding.componentDivider.layoutParams = layoutParams
            }

            // A null createTime leaves the time text empty.
            binding.tvTime.text = singleModel.createTime?.formatTime()
            binding.tvTime.setTypeface(binding.tvTime.typeface, Typeface.BOLD)

            //第二行
            binding.tvTitle.setTypeface(binding.tvTitle.typeface, Typeface.BOLD)
            binding.tvTitle.text = singleModel.title
            binding.tvTitle.visibility = if (singleModel.title.isNullOrEmpty().not()) View.VISIBLE else View.GONE
            binding.tvContent.apply {
                // A label "news" becomes the clickable text "#news#" in the theme's primary
                // colour, followed directly by the content. Tapping the label opens the platform
                // label page with the label as jumpTitle. A null content adds nothing.
                val spanStr = SpanUtils().run {
                    if (!singleModel.label.isNullOrEmpty()) {
                        append("#${singleModel.label}#")
                        setClickSpan(SkinTheme.colorPrimary(), false) {
                            startPlatformLabel {
                                withString("jumpTitle", singleModel.label)
                            }
                        }
                    }

                    append((singleModel.content) ?: "")
                    create()
                }

                // The text view is hidden only when the label and the content are both empty.
                visibility = if (spanStr.isNotEmpty()) View.VISIBLE else View.GONE
                bind(item)
                setContent(spanStr)
                spannableViewColor()
                spannableViewClicked()
                setExpandString(R.string.all_content.toText())
                // The expand link opens the details screen instead of expanding the text in place.
                // Provider fields are reached through this@ItemSocialProvider because inside apply
                // the receiver is tvContent.
                setExpandOrContractClickListener({ _ ->
                    startDetails(context, "2",
                        JumpContentType.Details.SOCIAL,
                        singleModel.jumpId,
                        jumpTitle = singleModel.title,
                        columnId = this@ItemSocialProvider.columnId,
                        columnName = this@ItemSocialProvider.columnName,
                        batchCode = singleModel.batchCode)
                }, false)
            }

            // Each branch sets the visibility of all three media views itself.
            when (getItemType(singleModel)) {
                VIDEO -> {
                    setupVideo(binding, singleModel)
                }

                MULTI_IMAGE -> {
                    setupMultiImage(binding, singleModel)
                }

                SINGLE_IMAGE -> {
                    setupSingleImage(binding, singleModel)
                }

                else -> {
                    // Text-only entries hide every media view.
                    binding.videoPlayer.isVisible = false
                    binding.nineGridView.isVisible = false
                    binding.ivOnePic.isVisible = false
                }
            }

            // The override forces both rows visible. Otherwise each row follows its own flag in
            // item.propValue.
            if (alwaysViewLocationAndInteract) {
                binding.clLocation.isVisible = true
                binding.socialInteractRoot.isVisible = true
            } else {
                binding.clLocation.visibility = if (item.propValue.showLocation) View.VISIBLE else View.GONE
                binding.socialInteractRoot.visibility = if (item.propValue.showInteraction) View.VISIBLE else View.GONE
            }

            // With no location the row falls back to "IP " plus attr; with neither it shows nothing.
            binding.tvLocation.text = if (singleModel.location.isNullOrEmpty()) singleModel.attr?.let { "IP $it" } else singleModel.location
        }
    }

    /**
     * A tap on the whole row opens the social details with the provider's column info. Nothing
     * happens when singleModel is null.
     */
    override fun onItemClick(itemView: View, position: Int, item: ComponentStyleModel) {
        item.singleModel?.let { singleModel ->
            startDetails(itemView.context, "2",
                JumpContentType.Details.SOCIAL,
                singleModel.jumpId,
                jumpTitle = singleModel.title,
                columnId = columnId,
                columnName = columnName,
                batchCode = singleModel.batchCode)
        }
    }

    /**
     * Binds only the interaction bar: share, comment and like. Nothing is bound when singleModel
     * is null.
     */
    override fun payloadInteract(
        binding: AppCommonItemSocialBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        item.singleModel?.let {
            // Share and like use the social content type while details are opened with "2" and
            // Details.SOCIAL; keep these codes consistent with the other jumps in this class.
            binding.socialInteract.share(context, it, ContentType.CONTENT_TYPE_SOCIAL)
            // The comment action opens the same details screen as a row tap.
            binding.socialInteract.comment(it) {
                startDetails(context, "2",
                    JumpContentType.Details.SOCIAL,
                    it.jumpId,
                    jumpTitle = it.title,
                    columnId = columnId,
                    columnName = columnName,
                    batchCode = it.batchCode)
            }
            binding.socialInteract.like(context, it, ContentType.CONTENT_TYPE_SOCIAL)
        }
    }

    /**
     * Reached only when getItemType saw a video URL, so the visibility check and the inner guard
     * both pass on that path. platformThumbDisplayMode 1 selects the horizontal size, and any
     * other value selects the vertical size.
     */
    private fun setupVideo(binding: AppCommonItemSocialBinding, data: DataListModel) {
        binding.videoPlayer.visibility = if (data.videoUrl.isNullOrEmpty()
                .not()
        ) View.VISIBLE else View.GONE
        binding.nineGridView.isVisible = false
        binding.ivOnePic.isVisible = false

        if (data.videoUrl.isNullOrEmpty().not()) {
            if (data.platformThumbDisplayMode == 1) {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            } else {
                binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            }

            binding.videoPlayer.setRadius(dp2px(4f))

            // A new helper is created on every bind, keyed by jumpId and tied to the provider's
            // lifecycle. setPlayTag uses the same jumpId, so the player and its helper share one
            // identifier.
            ItemVideoLifecycleHelper(data.jumpId, binding.videoPlayer).apply { bindLifecycle(lifecycle) }//监听生命周期
            binding.videoPlayer.setPlayTag(data.jumpId)
            // The builder receives the cover image and the display mode, the callback sets the
            // video URL, and build applies the setup to this item's player view.
            GSYVideo.initEmptyVideoPlayerWithBuilder(context, data.shotImageUrl, data.platformThumbDisplayMode) {
                it.setUrl(data.videoUrl)
            }.build(binding.videoPlayer)

            // Preview is attached only when the context resolves to an Activity.
            context.getActivity()?.let {
                binding.videoPlayer.previewVideo(it, data.shotImageUrl, data.videoUrl)
            }
        }
    }

    /**
     * The grid adapter is fed accessoryUrls, while the preview uses accessoryList. The Activity
     * lookup result is passed as is, even when it is null.
     */
    private fun setupMultiImage(binding: AppCommonItemSocialBinding, data: DataListModel) {
        binding.nineGridView.isVisible = true
        binding.videoPlayer.isVisible = false
        binding.ivOnePic.isVisible = false

        binding.nineGridView.setAdapter(NineGridImageAdapter(context, data.accessoryUrls))
        binding.nineGridView.previewModel(context.getActivity(), data.accessoryList)
    }

    /**
     * Display mode 1 gives the horizontal size with the 4:3 placeholder. Any other mode gives the
     * vertical size with the 3:4 placeholder, which also serves as the error image.
     */
    private fun setupSingleImage(binding: AppCommonItemSocialBinding, data: DataListModel) {
        binding.ivOnePic.isVisible = true
        binding.nineGridView.isVisible = false
        binding.videoPlayer.isVisible = false

        if (data.platformThumbDisplayMode == 1) {
            binding.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            binding.ivOnePic.loadImage(data.singleImageUrl, placeholder = R.mipmap.pic_placeholder_4_3, error = R.mipmap.pic_placeholder_4_3)
        } else {
            binding.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            binding.ivOnePic.loadImage(data.singleImageUrl, placeholder = R.mipmap.pic_placeholder_3_4, error = R.mipmap.pic_placeholder_3_4)
        }
        // Opens the social details with the entry's jumpId, title and batchCode, using the root
        // view's context.
        binding.ivOnePic.throttleClick {
            startDetails(binding.root.context, "2",
                JumpContentType.Details.SOCIAL,
                data.jumpId,
                jumpTitle = data.title,
                batchCode = data.batchCode)
        }
    }

    /**
     * Always true, so every social item takes the full span of the list row.
     */
    override fun isFullSpanItem(): Boolean {
        return true
    }
}
