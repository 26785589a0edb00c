/*
 * Saves a remote image to the Pictures album. On the IO dispatcher it downloads into the cache dir
 * and hands the file to WriteFileUtils.copyToPictures; back on the main thread it shows a toast
 * for the result.
 */
package com.welmenia.media.style.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.FileIOUtils
import com.welmenia.media.extensions.toFilename
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.R
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.WriteFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

object DownloadImage {
    /** Downloads the image at [imageUrl] into the Pictures album and tells the user whether it was saved. */
    fun download2Pictures(activity: FragmentActivity?, imageUrl: String) {
        // A null activity does nothing, not even a toast.
        activity ?: return
        activity.lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                // Any error thrown by the URL, the stream or the copy counts as failed, the same
                // as copyToPictures returning false.
                runCatching {
                    val file = File(activity.cacheDir, imageUrl.toFilename() ?: "image")
                    URL(PathUtils.absolutePath(imageUrl)).openStream().use { FileIOUtils.writeFileFromIS(file, it) }
                    WriteFileUtils.copyToPictures(activity, file)
                }.getOrDefault(false)
            }
            (if (saved) R.string.txt_save_successful else R.string.txt_save_failed).toText().toast()
        }
    }
}
