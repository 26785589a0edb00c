package com.welmenia.media.utils.download.dir

import android.os.Environment

/** The shared documents folder, where downloaded attachments stay for other apps too. */
object DocumentsFileDir {
    @Suppress("DEPRECATION")
    fun getDir(): String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).path
}
