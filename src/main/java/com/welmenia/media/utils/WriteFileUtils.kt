/*
 * Saves an image file into the device's shared Pictures collection through MediaStore, and reports
 * any failure as false instead of throwing.
 */
package com.welmenia.media.utils

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.net.URLConnection

object WriteFileUtils {
    /** Copies the image [file] into the device's public Pictures album; true when it was saved. */
    fun copyToPictures(context: Context, file: File): Boolean = runCatching {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            // The MIME type is guessed from the file name's extension and falls back to JPEG when
            // the extension is unknown.
            put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.name) ?: "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 on, the store places the file by relative folder; older versions
                // take a full path in DATA instead.
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            } else {
                @Suppress("DEPRECATION")
                put(MediaStore.Images.Media.DATA, File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.name).path)
            }
        }
        // A null uri or stream throws inside runCatching and so becomes false, as does any failure
        // while copying.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        context.contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        true
    }.getOrDefault(false)
}
