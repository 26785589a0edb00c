/*
 * Builds the app's share menus and routes each tapped entry to a ShareSDK platform share, a
 * clipboard copy, a picture save or a caller callback. Each public entry point builds an ordered
 * SharePlatform list, maps it to ThirdPartyBuilder items for a dialog or RecyclerView, and when an
 * entry is tapped, rebuilds the same list to turn the tapped index back into a platform. Platform
 * shares go through share, which turns a ShareModel into ShareSDK ShareParams, in some cases after
 * fetching a share config from the server. Successful shares and copies then go to
 * trackerShareOnSuccess, which reports the share count and tracking events.
 */
package com.welmenia.media.style.share

import android.content.Context
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.drake.net.Get
import com.drake.net.utils.scope
import com.drake.net.utils.scopeNet
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.longToast
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.BaseModel
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultApi
import com.welmenia.media.style.extensions.isSwitchedTenant
import com.welmenia.media.style.model.ShareConfigModel
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.style.utils.DownloadImage
import com.welmenia.media.style.utils.sobey.TrackerManager
import com.welmenia.media.style.utils.tracker.StatisticsManager
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.UserSaved
import com.welmenia.media.utils.WriteFileUtils
import java.io.File

/**
 * Appends one entry to the list. The call order in the builders below sets each entry's index, and
 * the click handlers depend on that index.
 */
fun MutableList<SharePlatform>.addItem(
    iconId: Int,
    title: String,
    type: String
) {
    add(
        SharePlatform(
            iconId,
            title,
            type
        )
    )
}

/**
 * Returns a new mutable list on each call, so callers can append their own extras without
 * affecting each other. WeChat friends and Moments are always first; QQ and Weibo follow only when
 * their GlobalConfig flags are set. With both flags on there are 4 entries; with both off there
 * are 2.
 */
private fun getShareCommonItems(): MutableList<SharePlatform> {
    val list = mutableListOf<SharePlatform>()
    list.addItem(
        R.mipmap.icon_share_wx,
        R.string.weixin_friends.toText(),
        Wechat.NAME
    )
    list.addItem(
        R.mipmap.icon_share_pyq,
        R.string.weixin_pyq.toText(),
        WechatMoments.NAME
    )
    // Because this flag changes the list length, every later index shifts with it. With QQ off and
    // Weibo on, Weibo sits at index 2 instead of 3.
    if (GlobalConfig.isAuthQQ) {
        list.addItem(
            R.mipmap.icon_share_qq,
            R.string.qq_friends.toText(),
            QQ.NAME
        )
    }
    if (GlobalConfig.isAuthWeibo) {
        list.addItem(
            R.mipmap.icon_share_wb,
            R.string.sina_weibo.toText(),
            SinaWeibo.NAME
        )
    }
    return list
}

/**
 * Full menu: the common platforms, then Copy and Complain. With both QQ and Weibo enabled it has 6
 * entries (Copy at 4, Complain at 5); with both disabled it has 4 (Copy at 2).
 */
fun getShareItems(): List<SharePlatform> {
    val list = getShareCommonItems()
    list.addItem(
        R.mipmap.icon_share_copy_link,
        R.string.str_share_copy_link.toText(),
        "Copy"
    )
    list.addItem(
        R.mipmap.icon_com_report,
        R.string.txt_complain_report.toText(),
        "Complain"
    )
    return list
}

/**
 * Like getShareItems but without Complain, because the interact dialog offers reporting on its
 * separate action row.
 */
private fun getShareInteractItems(): List<SharePlatform> {
    val list = getShareCommonItems()
    list.addItem(
        R.mipmap.icon_share_copy_link,
        R.string.str_share_copy_link.toText(),
        "Copy"
    )
    return list
}

/**
 * Poster menu: the common platforms plus Download and Copy, in that order.
 */
private fun getSharePosterItems(): List<SharePlatform> {
    val list = getShareCommonItems()
    list.addItem(
        R.mipmap.icon_share_save_pic,
        R.string.str_download_image.toText(),
        "Download"
    )
    list.addItem(
        R.mipmap.icon_share_copy_link,
        R.string.str_share_copy_link.toText(),
        "Copy"
    )
    return list
}

/**
 * Snapshot menu: the common platforms plus Download only; the shared content there is a local
 * image, so there is no link to copy.
 */
private fun getShareSnapshotItems(): List<SharePlatform> {
    val list = getShareCommonItems()
    list.addItem(
        R.mipmap.icon_share_save_pic,
        R.string.str_download_image.toText(),
        "Download"
    )
    return list
}

/**
 * Second-row actions for another user's content, in fixed order: Shield at 0, Black at 1, Complain
 * at 2. It does not depend on any GlobalConfig flag.
 */
private fun getShareShieldItems(): List<SharePlatform> {
    val list = mutableListOf<SharePlatform>()
    list.addItem(
        R.mipmap.icon_com_shield,
        R.string.txt_block.toText(),
        "Shield"
    )
    list.addItem(
        R.mipmap.icon_com_pull_black,
        R.string.txt_blacklist.toText(),
        "Black"
    )
    list.addItem(
        R.mipmap.icon_com_report,
        R.string.txt_complain_report.toText(),
        "Complain"
    )
    return list
}

/**
 * Shows the common platforms inline in the given RecyclerView instead of in a dialog. On a click
 * it passes the matching SharePlatform to block, and the caller does the sharing itself.
 */
fun bindShareView(
    recyclerView: RecyclerView,
    isDark: Boolean,
    block: (sharePlatform: SharePlatform) -> Unit
) {
    val builder = ThirdPartyBuilder.Builder()
    // Only the common entries are shown here, so positions 0 to 3 at most map onto WeChat,
    // Moments, QQ and Weibo.
    val list = getShareCommonItems().map {
        ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title)
    }
    builder.add(list)
        .textColor((if (isDark) R.color.app_main_text_color_90 else R.color.white).toColorInt())
        .build().buildInPageRecyclerView(recyclerView) { position ->
        val sharePlatform = getShareCommonItems()[position]
        // The list is rebuilt for the click, so the position maps correctly only while the
        // GlobalConfig flags match the ones used when the view was built.
        block(sharePlatform)
    }
}

/**
 * As an extension, this compiles to the same JVM signature as the top-level bindShareView, so
 * JvmName gives it a distinct JVM name for the two to coexist.
 */
@JvmName("bindShareViewOf")
fun RecyclerView.bindShareView(isDark: Boolean, block: (sharePlatform: SharePlatform) -> Unit) =
    bindShareView(this, isDark, block)

/**
 * Shares a local image file directly to the given platform, without showing a menu. block, if
 * supplied, receives the platform's success flag.
 */
fun shareImagePath(
    imagePath: String?,
    sharePlatform: SharePlatform,
    block: ((isSuccess: Boolean) -> Unit)? = null
) {
    // Every entry point first checks isSwitchedTenant. When it is true the user gets the can_not_share
    // toast and nothing else happens.
    if (isSwitchedTenant()) {
        R.string.can_not_share.toText().toast()
        return
    }
    // A null or empty path shows the invalid-link toast and never calls block.
    if (!imagePath.isNullOrEmpty()) {
        // isMustUseConfig is false because image-path shares never read the server config.
        share(
            sharePlatform,
            ShareModel.createImagePathShareModel(imagePath),
            false
        ) { isSuccess, _ ->
            runOnUIThread(1000L) {
            }
            // The tracking click is recorded for both success and failure, after block runs.
            block?.invoke(isSuccess)
            StatisticsManager.getInstance().trackerClick(
                "转发"
            )
        }
    } else {
        ToastUtils.showLong(R.string.str_share_link_invalid.toText())
    }
}

/**
 * Shows the poster dialog for a remote image and handles its tapped entry. The image URL is
 * checked before the dialog opens, so an empty URL never shows the dialog.
 */
fun sharePoster(
    context: Context,
    imageUrl: String?
) {
    if (isSwitchedTenant()) {
        R.string.can_not_share.toText().toast()
        return
    }
    // This list is shown; the same list is rebuilt inside the callback to turn the tapped index
    // into a type.
    val list = getSharePosterItems().map {
        ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title)
    }
    if (!imageUrl.isNullOrEmpty()) {
        SharePosterDialog.show(context, list, imageUrl) { index ->
            val shareModel = ShareModel.createImageUrlShareModel(imageUrl)
            // Example with QQ and Weibo both off: index 2 is Download and index 3 is Copy. With
            // both on, they are 4 and 5.
            val platform = getSharePosterItems()[index]
            when (platform.type) {
                "Download" -> {
                    DownloadImage.download2Pictures(context.getActivity(), imageUrl)
                    StatisticsManager.getInstance().trackerClick(
                        "海报分享"
                    )
                }
                "Copy" -> {
                    shareCopyLink(imageUrl)
                    StatisticsManager.getInstance().trackerClick(
                        "海报分享"
                    )
                }
                "Complain" -> {
                    withLogin(context) {
                    }
                }
                else -> {
                    // Platform entries share the image URL itself; on success only the platform
                    // title is tracked, with no content id.
                    share(platform, shareModel, isMustUseConfig = false) { isSuccess, sharePlatform ->
                        if (isSuccess) {
                            trackerShareOnSuccess(
                                platformName = sharePlatform.title
                            )
                        }
                    }
                }
            }

        }
    } else {
        ToastUtils.showLong(R.string.str_share_link_invalid.toText())
    }
}

/**
 * Shows the standard share dialog for a link. The URL is checked only when an entry is tapped, so
 * the dialog opens even for an empty link.
 */
fun shareLink(
    context: Context,
    shareData: ShareModel?,
    block: ((isSuccess: Boolean, sharePlatform: SharePlatform) -> Unit)? = null
) {
    if (isSwitchedTenant()) {
        R.string.can_not_share.toText().toast()
        return
    }
    // The labels come from getShareItems, so the indices received in the callback follow that
    // function's order.
    val list = getShareItems().map {
        ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title)
    }
    ShareDialog.show(
        context,
        list
    ) { pageIndex, index ->
        if (pageIndex == 0) {
            // Only the first page is handled. Taps with any other pageIndex are ignored.
            if (shareData?.shareUrl.isNullOrEmpty()) {
                ToastUtils.showLong(R.string.str_share_link_invalid.toText())
            } else {
                // The platform is resolved after the URL check, so an invalid link never reaches
                // share or the clipboard.
                val platform = getShareItems()[index]
                when (platform.type) {
                    "Copy" -> {
                        shareCopyLink(shareData?.shareUrl)
                        StatisticsManager.getInstance().trackerClick(
                            "转发"
                        )
                    }
                    "Complain" -> {
                        withLogin(context) {
                        }
                    }
                    else -> {
                        // isMustUseConfig is true, so web-page shares fetch the server share
                        // config first. block receives the menu's platform, not the one echoed
                        // back by share.
                        share(
                            platform,
                            shareData,
                            isMustUseConfig = true
                        ) { success, _ ->
                            block?.invoke(success, platform)
                            if (success) {
                                trackerShareOnSuccess(
                                    platformName = platform.title
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the snapshot dialog built from the page bitmap and QR bitmap. The dialog gives back a
 * local image path, and that path is then either saved or shared as an image.
 */
fun shareSnapshot(
    activity: FragmentActivity,
    snapBitmap: Bitmap,
    qrBitmap: Bitmap
) {
    if (isSwitchedTenant()) {
        R.string.can_not_share.toText().toast()
        return
    }
    val list = getShareSnapshotItems().map {
        ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title)
    }
    // The third callback argument is not used here; only the index and the image path matter.
    ShareSnapshotDialog.show(activity, list, snapBitmap, qrBitmap) { index, imagePath, _ ->
        val shareModel = ShareModel.createImagePathShareModel(imagePath)
        val platform = getShareSnapshotItems()[index]
        // Download copies the dialog's file into Pictures and always shows the saved toast; other
        // entries share the same file as an image.
        if (platform.type == "Download") {
            val file = File(imagePath)
            WriteFileUtils.copyToPictures(activity, file)
            R.string.txt_save_successful.toText().longToast()
            StatisticsManager.getInstance().trackerClick(
                "转发"
            )
        } else {
            share(
                platform,
                shareModel,
                isMustUseConfig = false
            ) { isSuccess, sharePlatform ->
                if (isSuccess) {
                    trackerShareOnSuccess(
                        platformName = sharePlatform.title
                    )
                }
            }
        }
    }
}

/**
 * Has the same JVM signature as the top-level shareSnapshot once compiled, hence the separate
 * JvmName.
 */
@JvmName("shareSnapshotOf")
fun FragmentActivity.shareSnapshot(snapBitmap: Bitmap, qrBitmap: Bitmap) = shareSnapshot(this, snapBitmap, qrBitmap)

/**
 * Same menu as shareContent, but shown in the video dialog, which has a single page. Unlike
 * shareLink, the link is checked before the dialog is shown.
 */
fun shareTiktok(
    context: Context,
    contentId: String,
    contentType: Int,
    shareData: ShareModel?,
    block: ((isSuccess: Boolean) -> Unit)? = null
) {
    if (isSwitchedTenant()) {
        R.string.can_not_share.toText().toast()
        return
    }
    // A null model or an empty shareUrl shows the invalid-link toast and no dialog.
    if (!shareData?.shareUrl.isNullOrEmpty()) {
        val list = getShareItems().map {
            ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title)
        }
        // The callback receives only the index, so there is no page to filter.
        ShareVideoDialog.show(context, list) { index ->
            val platform = getShareItems()[index]
            when (platform.type) {
                "Copy" -> {
                    shareCopyLink(shareData?.shareUrl)
                    // Copy counts as a share for tracking, but without a platform name, so
                    // trackerShareOnSuccess skips the click event.
                    trackerShareOnSuccess(
                        contentId, contentType, shareData?.shareTitle
                    )
                }
                "Complain" -> {
                    withLogin(context) {
                    }
                    context.getActivity()?.let {
                        LiveEventBus.get(
                            "feedback_result",
                            Boolean::class.java
                        ).observe(it, Observer<Boolean> {
                        })
                    }
                }
                else -> {
                    // A successful platform share is tracked with the content id, type, title and
                    // the menu platform's title.
                    share(
                        platform,
                        shareData,
                        isMustUseConfig = true
                    ) { success, _ ->
                        block?.invoke(success)
                        if (success) {
                            trackerShareOnSuccess(
                                contentId, contentType, shareData?.shareTitle, platform.title
                            )
                        }
                    }
                }
            }
        }
    } else {
        ToastUtils.showLong(R.string.str_share_link_invalid.toText())
    }
}

/**
 * Compiles to the same JVM signature as the top-level shareTiktok with a Context first parameter,
 * so it needs its own JvmName.
 */
@JvmName("shareTiktokOf")
fun Context.shareTiktok(
    contentId: String,
    contentType: Int,
    shareData: ShareModel?,
    block: ((isSuccess: Boolean) -> Unit)? = null
) = shareTiktok(this, contentId, contentType, shareData, block)

/**
 * Fires the share-count request in a network coroutine scope and does not wait for it. The id is
 * passed through even when it is null.
 */
fun increaseNumberShare(contentId: String?) {
    scopeNet {
        DefaultApi.addShareCount(
            contentId
        )
    }
}

/**
 * Shows the standard share dialog for a content item. A copy or a successful platform share
 * increases the share count and tracks the content id, type and title.
 */
fun shareContent(
    context: Context,
    contentId: String?,
    contentType: Int?,
    shareData: ShareModel?,
    block: ((isSuccess: Boolean, sharePlatform: SharePlatform) -> Unit)? = null
) {
    if (isSwitchedTenant()) {
        R.string.can_not_share.toText().toast()
        return
    }
    val list = getShareItems().map {
        ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title)
    }
    // As in shareLink, only pageIndex 0 is acted on, and the URL is validated per tap.
    ShareDialog.show(context, list) { pageIndex, index ->
        if (pageIndex == 0) {
            if (shareData?.shareUrl.isNullOrEmpty()) {
                ToastUtils.showLong(R.string.str_share_link_invalid.toText())
            } else {
                val platform = getShareItems()[index]
                when (platform.type) {
                    "Copy" -> {
                        shareCopyLink(shareData?.shareUrl)
                        // Copy is tracked even though the clipboard step may show a failure toast;
                        // here the URL was already checked as non-empty.
                        trackerShareOnSuccess(
                            contentId, contentType, shareData?.shareTitle
                        )
                    }
                    "Complain" -> {
                        withLogin(context) {
                        }
                    }
                    else -> {
                        share(
                            platform,
                            shareData,
                            isMustUseConfig = true
                        ) { success, _ ->
                            block?.invoke(success, platform)
                            if (success) {
                                trackerShareOnSuccess(
                                    contentId, contentType, shareData?.shareTitle, platform.title
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Share menu for user-published content, with an extra action row for other users' posts.
 * Selecting a shield row entry does nothing here; it only calls block with false and that entry,
 * so the caller carries out the block, blacklist or report.
 */
fun shareInteract(
    context: Context,
    contentId: String?,
    contentType: Int,
    publishUserId: String?,
    shareData: ShareModel?,
    block: ((isSuccess: Boolean, sharePlatform: SharePlatform) -> Unit)? = null
) {
    if (isSwitchedTenant()) {
        R.string.can_not_share.toText().toast()
        return
    }
    val shareItems = getShareInteractItems().map {
        ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title)
    }
    // The block and blacklist page is offered only to a logged-in user who is not the publisher.
    // Otherwise actionItems is empty and the plain content menu is shown instead.
    val actionItems = if (UserSaved.isLogin() && publishUserId != UserSaved.getUserId()) {
        getShareShieldItems().map {
            ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title)
        }
    } else emptyList()
    // Example: a logged-out viewer, or the publisher viewing their own post, gets shareContent's
    // single-row dialog, which includes Complain in that row.
    if (actionItems.isEmpty()) {
        shareContent(context, contentId, contentType, shareData, block)
    } else
        ShareDialog.show(
            context,
            shareItems,
            actionItems
        ) { pageIndex, index ->
            when (pageIndex) {
                0 -> {
                    if (shareData?.shareUrl.isNullOrEmpty()) {
                        ToastUtils.showLong(R.string.str_share_link_invalid.toText())
                        return@show
                    }
                    // Page 0 uses the interact list (no Complain), matching the shareItems passed
                    // to the dialog.
                    val platform = getShareInteractItems()[index]
                    if (platform.type == "Copy") {
                        shareCopyLink(shareData?.shareUrl)
                        trackerShareOnSuccess(
                            contentId, contentType, shareData?.shareTitle
                        )
                    } else {
                        share(
                            platform,
                            shareData,
                            isMustUseConfig = true
                        ) { success, _ ->
                            block?.invoke(success, platform)
                            if (success) {
                                trackerShareOnSuccess(
                                    contentId, contentType, shareData?.shareTitle, platform.title
                                )
                            }
                        }
                    }
                }
                // Example: tapping the second action gives index 1, which is the Black entry, so
                // block receives (false, Black).
                1 -> {
                    val platform = getShareShieldItems()[index]
                    block?.invoke(false, platform)
                }
            }
        }
}

/**
 * Runs one platform share from a ShareModel. When shareData is null nothing runs and block is
 * never called. Otherwise block gets true from the platform's onComplete, or false from onError,
 * onCancel or any failure inside the scope.
 */
fun share(
    sharePlatform: SharePlatform,
    shareData: ShareModel?,
    isMustUseConfig: Boolean,
    block: ((isSuccess: Boolean, sharePlatform: SharePlatform) -> Unit)? = null
) {
    // Inside run, the unqualified share fields (shareType, shareUrl, shareTitle and the rest) are
    // read from the ShareModel.
    shareData?.run {
        // The config request is awaited inside this scope, so the whole block runs as a coroutine.
        // Any exception escaping it reaches the block as a failed share.
        scope {
            // The platform is looked up by the SharePlatform type string, which holds the SDK NAME
            // constant.
            val platform = ShareSDK.getPlatform(
                sharePlatform.type
            )
            // The branch is chosen by the shareType from ShareModel. Any value other than
            // the three handled here gives null params, and null is still passed to platform.share
            // below.
            val shareParams = when (shareType) {
                // Image-path and image-URL models ignore isMustUseConfig and never fetch the
                // config.
                ShareModel.TYPE_IMAGE_PATH -> {
                    Platform.ShareParams().apply {
                        imagePath = shareImagePath
                        shareType = Platform.SHARE_IMAGE
                    }
                }
                ShareModel.TYPE_IMAGE_URL -> {
                    Platform.ShareParams().apply {
                        imageUrl = shareImageUrl
                        shareType = Platform.SHARE_IMAGE
                    }
                }
                ShareModel.TYPE_WEB_PAGE -> {
                    // Inside apply, the params object is the innermost receiver, so title, text,
                    // imageUrl, url and shareType are set on the ShareParams, while the
                    // share-prefixed names still read the model.
                    if (!isMustUseConfig) {
                        Platform.ShareParams().apply {
                            // A null title becomes empty, and a null or empty description falls
                            // back to the app name, so the take calls below never get null.
                            title = shareTitle ?: ""
                            text = shareDescription.takeUnless {
                                it.isNullOrEmpty()
                            } ?: AppUtils.getAppName()
                            // QQ keeps 30 characters and the other platforms keep 300. For
                            // example, a 45-character title sent to QQ keeps its first 30
                            // characters.
                            when (sharePlatform.type) {
                                QQ.NAME -> {
                                    title = title.take(30)
                                    text = text.take(30)
                                }
                                else -> {
                                    title = title.take(300)
                                    text = text.take(300)
                                }
                            }
                            // Without a content image, the app icon is sent as bitmap data so the
                            // card still has a thumbnail.
                            if (shareImageUrl.isNullOrEmpty()) {
                                imageData = ImageUtils.drawable2Bitmap(
                                    AppUtils.getAppIcon()
                                )
                            } else {
                                // Both the image and the link go through PathUtils.absolutePath,
                                // so relative paths from the model become absolute before they are
                                // shared.
                                imageUrl = PathUtils.absolutePath(shareImageUrl)
                            }
                            url = PathUtils.absolutePath(shareUrl)
                            shareType = Platform.SHARE_WEBPAGE
                            titleUrl = PathUtils.absolutePath(shareUrl)
                        }
                    } else {
                        try {
                            // await suspends this scope until the config response arrives, so
                            // every config share makes a network call before the platform opens.
                            val config = Get<BaseModel<ShareConfigModel>>(DefaultApi.getShareConfigUrl()).await()
                            val data = config.data
                            // A response that fails or carries no data falls back to the content's
                            // own fields, cut to the per-platform limits as on the other paths.
                            if (config.isSuccess && data != null) {
                                Platform.ShareParams().apply {
                                    title = shareTitle ?: ""
                                    // The config picks the text source. For example, with
                                    // isUseContentText false and an empty shareContent, the text
                                    // becomes the app name.
                                    text = if (data.isUseContentText) {
                                        shareDescription
                                    } else {
                                        data.shareContent
                                    }.takeUnless {
                                        it.isNullOrEmpty()
                                    } ?: AppUtils.getAppName()
                                    when (sharePlatform.type) {
                                        QQ.NAME -> {
                                            title = title.take(30)
                                            text = text.take(30)
                                        }
                                        else -> {
                                            title = title.take(300)
                                            text = text.take(300)
                                        }
                                    }
                                    // The config also picks the image source: the content's own
                                    // image, or the config's shareImageUrl. Either one falls back
                                    // to the app icon bitmap when absent.
                                    if (data.isUseContentImage) {
                                        if (shareImageUrl.isNullOrEmpty()) {
                                            imageData =
                                                ImageUtils.drawable2Bitmap(
                                                    AppUtils.getAppIcon()
                                                )
                                        } else {
                                            imageUrl = PathUtils.absolutePath(shareImageUrl)
                                        }
                                    } else {
                                        // This check uses isNullOrBlank, so a whitespace-only
                                        // config URL also falls back to the icon, while the
                                        // content-image check above only catches null or empty.
                                        if (data.shareImageUrl.isNullOrBlank()) {
                                            imageData =
                                                ImageUtils.drawable2Bitmap(
                                                    AppUtils.getAppIcon()
                                                )
                                        } else {
                                            imageUrl =
                                                PathUtils.absolutePath(data.shareImageUrl)
                                        }
                                    }
                                    url = PathUtils.absolutePath(shareUrl)
                                    shareType = Platform.SHARE_WEBPAGE
                                    titleUrl = PathUtils.absolutePath(shareUrl)
                                }
                            } else {
                                Platform.ShareParams().apply {
                                    title = shareTitle ?: ""
                                    text = shareDescription.takeUnless {
                                        it.isNullOrEmpty()
                                    } ?: AppUtils.getAppName()
                                    // The same 30/300 limits as the when blocks on the other
                                    // paths, written as a single value.
                                    val limit = if (sharePlatform.type == QQ.NAME) 30 else 300
                                    title = title.take(limit)
                                    text = text.take(limit)
                                    if (shareImageUrl.isNullOrEmpty()) {
                                        imageData = ImageUtils.drawable2Bitmap(
                                            AppUtils.getAppIcon()
                                        )
                                    } else {
                                        imageUrl = PathUtils.absolutePath(shareImageUrl)
                                    }
                                    url = PathUtils.absolutePath(shareUrl)
                                    shareType = Platform.SHARE_WEBPAGE
                                    titleUrl = PathUtils.absolutePath(shareUrl)
                                }
                            }
                        } catch (ignored: Throwable) {
                            Platform.ShareParams().apply {
                                title = shareTitle ?: ""
                                text = shareDescription.takeUnless {
                                    it.isNullOrEmpty()
                                } ?: AppUtils.getAppName()
                                when (sharePlatform.type) {
                                    QQ.NAME -> {
                                        title = title.take(30)
                                        text = text.take(30)
                                    }
                                    else -> {
                                        title = title.take(300)
                                        text = text.take(300)
                                    }
                                }
                                if (shareImageUrl.isNullOrEmpty()) {
                                    imageData = ImageUtils.drawable2Bitmap(
                                        AppUtils.getAppIcon()
                                    )
                                } else {
                                    imageUrl = PathUtils.absolutePath(shareImageUrl)
                                }
                                url = PathUtils.absolutePath(shareUrl)
                                shareType = Platform.SHARE_WEBPAGE
                                titleUrl = PathUtils.absolutePath(shareUrl)
                            }
                        }
                    }
                }
                else -> null
            }
            // The listener is set before share is called, so the platform's result callbacks reach
            // block for this request.
            platform.platformActionListener = object : PlatformActionListener {
                override fun onComplete(
                    platform: Platform?,
                    action: Int,
                    result: HashMap<String, Any>?
                ) {
                    block?.invoke(true, sharePlatform)
                }

                override fun onError(
                    platform: Platform?,
                    action: Int,
                    throwable: Throwable?
                ) {
                    block?.invoke(false, sharePlatform)
                }

                override fun onCancel(
                    platform: Platform?,
                    action: Int
                ) {
                    block?.invoke(false, sharePlatform)
                }
            }
            // Starts the SDK share with whatever params the when produced.
            platform.share(shareParams)
        }.catch {
            // Covers exceptions thrown in the scope outside the config try, such as in the
            // platform lookup or share call, so the caller still gets a failed result.
            block?.invoke(false, sharePlatform)
        }
    }
}

/**
 * Shared success hook for all entry points. Every parameter is optional; for example, a poster
 * share passes only platformName, so the count request is sent with a null id.
 */
fun trackerShareOnSuccess(
    contentId: String? = null,
    contentType: Int? = null,
    shareTitle: String? = null,
    platformName: String? = null
) {
    increaseNumberShare(contentId)
    // A missing contentType is sent as -1.
    TrackerManager.getInstance().trackerShare(contentId, shareTitle, platformName, contentType ?: -1)
    // Copy-link tracking passes no platform name, so only share-count and share tracking run, and
    // the click event is skipped.
    if (platformName != null) {
        StatisticsManager.getInstance().trackerClick(
            "转发", contentId, contentType, null, platformName
        )
    }
}

/**
 * Copies the absolute form of the link. A null or empty URL shows the copy-failed toast and leaves
 * the clipboard unchanged.
 */
fun shareCopyLink(url: String?) {
    if (url.isNullOrEmpty()) {
        ToastUtils.showLong(R.string.txt_copy_failed.toText())
    } else {
        // The absolute form is what ends up on the clipboard, matching the url that share sends to
        // platforms.
        ClipboardUtils.copyText(PathUtils.absolutePath(url))
        ToastUtils.showLong(R.string.txt_copy_success.toText())
    }
}
