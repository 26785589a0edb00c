package com.welmenia.media.factory.imagepicker

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.widget.picture.PickerStartActivityForResult

/** The picture selector shows its pictures with the app's image loader. */
private object PickerImageEngine : ImageEngine {
    /**
     * Every load path goes through loadImage, so the picker's thumbnails, folders and grid use the
     * app's Coil setup.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) = imageView.loadImage(url)

    override fun loadImage(
        context: Context, url: String, imageView: ImageView,
        longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?
    ) = imageView.loadImage(url)

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = imageView.loadImage(url)

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = imageView.loadImage(url)
}

/**
 * Hands [block] the intent that starts the selector as configured here, for the caller to launch
 * with a PickerStartActivityForResult launcher of its own.
 */
fun PictureSelectionModel.intentTo(block: (Intent) -> Unit) = imageEngine(PickerImageEngine).forResult(
    object : ActivityResultLauncher<Intent>() {
        // Instead of starting the selector, hands its intent to block; the caller launches it and
        // receives the result.
        override fun launch(input: Intent, options: ActivityOptionsCompat?) = block(input)
        // Nothing is registered through this launcher, so there is nothing to unregister.
        override fun unregister() = Unit
        // The contract the caller's own launcher is expected to use for the selector's result.
        override fun getContract(): ActivityResultContract<Intent, *> = PickerStartActivityForResult()
    }
)

/** A photo taken with the camera, then cropped. */
fun FragmentActivity.cameraAndCrop(block: (Intent) -> Unit) =
    PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).isEnableCrop(true).intentTo(block)

/** One picture of the album, then cropped. */
fun FragmentActivity.pickerImageCrop(block: (Intent) -> Unit) =
    PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE)
        .isEnableCrop(true).intentTo(block)
