package com.welmenia.media.news.ui.adapter.layout.provider

import android.graphics.Typeface
import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle

import com.blankj.utilcode.util.SpanUtils
import com.welmenia.media.adapter.BaseComponentItemProvider
import com.welmenia.media.extensions.activity
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.layoutParamsCompat
import com.welmenia.media.extensions.setRadius
import com.welmenia.media.extensions.setPaddingEndCompat
import com.welmenia.media.extensions.setPaddingStartCompat
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.global.JumpContentType
import com.welmenia.media.news.ui.comment
import com.welmenia.media.news.ui.openDetails
import com.welmenia.media.news.ui.like
import com.welmenia.media.news.ui.share
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.provider.platform.startPlatformLabel
import com.welmenia.media.style.common.ContentType
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.style.databinding.AppCommonReportItemBinding
import com.welmenia.media.style.extensions.formatTime
import com.welmenia.media.style.extensions.handleStatusColor
import com.welmenia.media.style.extensions.itemDrawCardBg
import com.welmenia.media.style.extensions.previewImage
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
 * Binds one report entry (the item's singleModel) into a report row. The lifecycle is handed to
 * the video helper for video rows, and columnId and columnName are forwarded to every details jump
 * made from the row.
 */
class ItemReportProvider(
    private val lifecycle: Lifecycle,
    private val columnId: String?,
    private val columnName: String?
) : BaseComponentItemProvider<ComponentStyleModel, AppCommonReportItemBinding>() {


    /**
     * These codes are produced by getItemType and compared only inside convert, where they choose
     * which of the three media views is shown.
     */
    companion object {
        const val SINGLE_IMAGE = 4 // 单图
        const val VIDEO = 2 // 视频
        const val TEXT = 1 // 文字
        const val MULTI_IMAGE = 3 // 多图
    }

    /**
     * Branch order matters: a video URL wins even when attachments exist. For example, a videoUrl
     * plus 3 attachments gives VIDEO. More than one attachment gives MULTI_IMAGE, a null or empty
     * list gives TEXT, and exactly one attachment gives SINGLE_IMAGE.
     */
    private fun getItemType(data: DataListModel): Int {
        return when {
            !data.videoUrl.isNullOrEmpty() -> VIDEO
            !data.accessoryList.isNullOrEmpty() && data.accessoryList!!.size > 1 -> MULTI_IMAGE
            data.accessoryList.isNullOrEmpty() -> TEXT
            data.accessoryList!!.size == 1 -> SINGLE_IMAGE
            else -> TEXT
        }
    }

    /**
     * Every visible field is rewritten on each call because rows are recycled. Each media branch
     * sets the visibility of the video, grid and single image, so a reused row never keeps the
     * previous item's media. When singleModel is null, only the interaction root and paddings are
     * touched.
     */
    override fun convert(
        binding: AppCommonReportItemBinding,
        position: Int,
        item: ComponentStyleModel
    ) {

        binding.mediaInteractRoot.isVisible = true

        // Adds 16dp of outer padding on the share button's start and the like button's end.
        binding.mediaInteract.llShare.setPaddingStartCompat(16f.dp2px().toInt())
        binding.mediaInteract.llLike.setPaddingEndCompat(16f.dp2px().toInt())
        item.singleModel?.let { listModel ->
            binding.tvName.text = listModel.userName
            // Bold is applied on top of the current typeface rather than replacing the font
            // family.
            binding.tvName.setTypeface(binding.tvName.typeface, Typeface.BOLD)
            binding.ivHead.loadImage(
                listModel.userHeaderImage,
                placeholder = com.welmenia.media.style.R.mipmap.pic_login_avatar_def,
                error = com.welmenia.media.style.R.mipmap.pic_login_avatar_def
            )

            // The card background and divider treatment is drawn only for tenant uiStyle 2. Other
            // styles leave the row background as it is.
            if (MMKVTenantOwner.uiStyle == 2) {
                binding.root.itemDrawCardBg(item, binding.componentDivider)
            }

            binding.tvTime.text = listModel.createTime?.formatTime()
            binding.tvTime.setTypeface(binding.tvTime.typeface, Typeface.BOLD)
            // The text is built as an optional label prefix followed by the content. A label
            // "Roads" becomes "#Roads#" in the primary skin color, and a null label or null
            // content adds nothing.
            binding.tvContent.setContent(SpanUtils().apply {
                if (listModel.label.isNullOrEmpty().not()) {
                    append("#${listModel.label}#")
                    setForegroundColor(SkinTheme.colorPrimary())
                    // The false argument turns off the underline. Tapping the label opens the
                    // platform label page with the label as its jumpTitle.
                    setClickSpan(SkinTheme.colorPrimary(), false) {
                        startPlatformLabel {
                            withString("jumpTitle", listModel.label)
                        }
                    }
                }

                append(listModel.content ?: "")
            }.create())

            // The item is bound before the span color and click handling are applied to the text
            // already set above.
            binding.tvContent.bind(item)
            binding.tvContent.spannableViewColor()
            binding.tvContent.spannableViewClicked()

            // The expand string comes from the all_content resource. Tapping expand or contract
            // opens the report details with the same arguments as a row tap, rather than expanding
            // the text in place.
            binding.tvContent.setExpandString(com.welmenia.media.style.R.string.all_content.toText())
            binding.tvContent.setExpandOrContractClickListener({
                startDetails(
                    binding.tvContent.context,
                    jumpType = "2",
                    jumpContentType = JumpContentType.Details.REPORT,
                    jumpId = listModel.jumpId,
                    columnId = columnId,
                    columnName = columnName,
                    batchCode = listModel.batchCode,
                )
            }, false)

            // 图文类型
            when (getItemType(listModel)) {
                // Only one helper runs per bind. Each helper hides the other two media views
                // itself.
                VIDEO -> setupVideo(binding, listModel)
                MULTI_IMAGE -> setupMultiImage(binding, listModel)
                SINGLE_IMAGE -> setupSingleImage(binding, listModel)
                else -> {
                    // 文本类型，隐藏所有媒体
                    binding.videoPlayer.isVisible = false
                    binding.nineGridView.isVisible = false
                    binding.ivOnePic.isVisible = false
                }
            }

            // With no location, the IP attribute is shown instead, e.g. "IP " + attr; with neither,
            // nothing is shown.
            binding.tvLocation.text =
                if (listModel.location.isNullOrEmpty()) listModel.attr?.let { "IP $it" } else listModel.location

            // The status view is hidden when showStatus is null, but handleStatusColor is still
            // called with those values.
            binding.tvStatus.isVisible = listModel.showStatus != null
            binding.tvStatus.handleStatusColor(
                true,
                listModel.showStatus,
                listModel.groupName
            )
        }

    }

    /**
     * A tap on the whole row opens the report details screen. Nothing happens when singleModel is
     * null.
     */
    override fun onItemClick(
        itemView: View,
        position: Int,
        item: ComponentStyleModel
    ) {
        item.singleModel?.let {
            startDetails(
                itemView.context,
                jumpType = "2",
                jumpContentType = JumpContentType.Details.REPORT,
                jumpId = it.jumpId,
                columnId = columnId,
                columnName = columnName,
                batchCode = it.batchCode,
            )
        }
    }

    /**
     * The row always takes the full span, so it is never placed beside another item in a
     * multi-column layout.
     */
    override fun isFullSpanItem(): Boolean = true

    /**
     * Refreshes only the share, comment and like controls. Both share and like pass the report
     * content type.
     */
    override fun payloadInteract(
        binding: AppCommonReportItemBinding,
        position: Int,
        item: ComponentStyleModel
    ) {
        // Updates only the interaction bar for payload refreshes, without rebinding text or media.
        item.singleModel?.let { listModel ->
            binding.mediaInteract.share(context, listModel, ContentType.CONTENT_TYPE_REPORT)

            // Tapping the comment button opens the entry's details through openDetails with this
            // column's id and name.
            binding.mediaInteract.comment(listModel) {
                listModel.openDetails(context, columnId, columnName = columnName)
            }

            binding.mediaInteract.like(context, listModel, ContentType.CONTENT_TYPE_REPORT)
        }
    }

    /**
     * Visibility is derived from videoUrl again, and the early return guards the setup when it is
     * empty. Player sizing and binding happen only after that check.
     */
    private fun setupVideo(binding: AppCommonReportItemBinding, data: DataListModel) {
        binding.videoPlayer.isVisible = data.videoUrl.isNullOrEmpty().not()
        binding.nineGridView.isVisible = false
        binding.ivOnePic.isVisible = false
        if (data.videoUrl.isNullOrEmpty()) return
        // 平台缩略图展示模式：1=横屏，其他=竖屏
        if (data.platformThumbDisplayMode == 1) {
            // Display mode 1 uses the horizontal view size. Any other value, including null, uses
            // the vertical size.
            binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
        } else {
            binding.videoPlayer.layoutParamsCompat(LazyInitializer.viewSizeVertical)
        }
        binding.videoPlayer.setRadius(4f.dp2px())
        // The lifecycle helper and the play tag both use jumpId, tying the player instance to this
        // entry.
        ItemVideoLifecycleHelper(data.jumpId, binding.videoPlayer)
            .bindLifecycle(lifecycle)
        binding.videoPlayer.setPlayTag(data.jumpId)
        // The builder is created with the cover image and display mode, the video URL is set in
        // the callback, and the result is applied to the player view.
        GSYVideo.initEmptyVideoPlayerWithBuilder(
            context,
            data.shotImageUrl,
            data.platformThumbDisplayMode
        ) { builder ->
            // 传入数据的地址
            builder.setUrl(data.videoUrl)
        }
            .build(binding.videoPlayer)

        // Preview on tap is wired only when the context resolves to an activity.
        context.activity?.let {
            binding.videoPlayer.previewVideo(
                activity = it,
                coverUrl = data.shotImageUrl,
                data.videoUrl
            )
        }
    }

    private fun setupMultiImage(binding: AppCommonReportItemBinding, data: DataListModel) {
        binding.nineGridView.isVisible = true
        binding.videoPlayer.isVisible = false
        binding.ivOnePic.isVisible = false
        // The grid displays accessoryUrls, while the preview is given the full accessoryList
        // models.
        binding.nineGridView.setAdapter(
            NineGridImageAdapter(context, data.accessoryUrls)
        )

        binding.nineGridView.previewModel(context.activity, data.accessoryList)
    }

    private fun setupSingleImage(binding: AppCommonReportItemBinding, data: DataListModel) {
        binding.ivOnePic.isVisible = true
        binding.nineGridView.isVisible = false
        binding.videoPlayer.isVisible = false
        // The placeholder matches the view's aspect: 4:3 for horizontal mode 1 and 3:4 otherwise.
        // The same image is used for both the loading and error states.
        var defHolderId: Int
        if (data.platformThumbDisplayMode == 1) {
            binding.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeHorizontal)
            defHolderId = com.welmenia.media.style.R.mipmap.pic_placeholder_4_3
        } else {
            binding.ivOnePic.layoutParamsCompat(LazyInitializer.viewSizeVertical)
            defHolderId = com.welmenia.media.style.R.mipmap.pic_placeholder_3_4
        }

        binding.ivOnePic.loadImage(
            data.singleImageUrl,
            placeholder = defHolderId,
            error = defHolderId,
        )

        // Taps are throttled, and each one opens a full preview of singleImageUrl. Nothing opens
        // when the view's context has no activity.
        binding.ivOnePic.throttleClick {
            binding.ivOnePic.context.activity?.let { activity ->
                previewImage(activity, data.singleImageUrl)
            }
        }
    }


}
