package com.welmenia.media.utils

import android.content.Context
import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils
import java.io.File

object WriteFileUtils {
    /** Puts the image [file] into the device's public Pictures album; true when it was saved. */
    fun copyToPictures(context: Context, file: File): Boolean {
        val bitmap = ImageUtils.getBitmap(file) ?: return false
        return ImageUtils.save2Album(bitmap, context.packageName, Bitmap.CompressFormat.JPEG) != null
    }
}
