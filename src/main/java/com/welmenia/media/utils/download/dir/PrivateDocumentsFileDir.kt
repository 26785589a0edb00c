package com.welmenia.media.utils.download.dir

import android.os.Environment
import com.welmenia.media.extensions.applicationContext

/** The app's own documents folder (removed with the app; no storage permission needed). */
object PrivateDocumentsFileDir {
    /**
     * getExternalFilesDir is null when external storage is unavailable, and then internal filesDir
     * is used.
     */
    fun getDir(): String = applicationContext().let { it.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: it.filesDir }.path
}
