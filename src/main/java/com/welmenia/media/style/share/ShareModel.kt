package com.welmenia.media.style.share

/**
 * An entry of a share menu: [type] is the ShareSDK platform name of a share target, or the action
 * ("Copy", "Download", "Complain", "Shield", "Black").
 */
class SharePlatform(val iconId: Int, val title: String, val type: String)

/**
 * What is shared: a web page with its title, image and description (the constructor), a local
 * image file or an image URL (the factories). [shareType] tells them apart for ShareSDK.kt's share().
 */
class ShareModel(
    val shareUrl: String?,
    val shareTitle: String?,
    val shareImageUrl: String?,
    val shareDescription: String?
) {
    /**
     * Only the factories change it. The constructor always gives TYPE_WEB_PAGE.
     */
    var shareType = TYPE_WEB_PAGE
        private set
    var shareImagePath: String? = null
        private set

    companion object {
        const val TYPE_IMAGE_PATH = 680
        const val TYPE_IMAGE_URL = 749
        const val TYPE_WEB_PAGE = 837

        /**
         * All four web fields are null. Only shareImagePath is set.
         */
        fun createImagePathShareModel(imagePath: String) =
            ShareModel(null, null, null, null).apply {
                shareType = TYPE_IMAGE_PATH
                shareImagePath = imagePath
            }

        /**
         * The URL goes into shareImageUrl, and shareImagePath stays null.
         */
        fun createImageUrlShareModel(imageUrl: String) =
            ShareModel(null, null, imageUrl, null).apply { shareType = TYPE_IMAGE_URL }
    }
}
