package com.welmenia.media.platform.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.welmenia.media.factory.imagepicker.intentTo
import com.welmenia.media.platform.ui.view.ImagePreview
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.widget.picture.PickerStartActivityForResult

/**
 * A publish screen: its [getImagePreview] shows the pictures picked from the device's album
 * (up to [ImagePreview.MAX_COUNT]); its add cell opens the picker with the pictures picked so far.
 */
abstract class BaseCommitActivity(@LayoutRes layoutId: Int) : BaseActivity(layoutId) {

    abstract fun getImagePreview(): ImagePreview

    private val pickerLauncher = registerForActivityResult(PickerStartActivityForResult()) {
        if (it.isNotEmpty()) getImagePreview().setLocalMedia(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getImagePreview().setOnAddClickListener {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .maxSelectNum(ImagePreview.MAX_COUNT)
                .selectionData(getImagePreview().localMedia)
                .intentTo { pickerLauncher.launch(it) }
        }
    }
}
