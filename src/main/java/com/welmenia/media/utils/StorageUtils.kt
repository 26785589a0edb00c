package com.welmenia.media.utils

import com.blankj.utilcode.util.Utils
import java.io.File

/** The app's cache directories that the settings measure and clear. */
object StorageUtils {

    /** Coil's disk cache of images. */
    fun getDataImageCachePath(): String = File(Utils.getApp().cacheDir, "image_cache").path

    /** Glide's disk cache of images. */
    fun getDataImageManagerDiskCachePath(): String = File(Utils.getApp().cacheDir, "image_manager_disk_cache").path

    /** The app's own cache on external storage (downloads such as update packages). */
    val privateCachePath: String
        get() = (Utils.getApp().externalCacheDir ?: File(Utils.getApp().cacheDir, "external")).path
}
