package com.welmenia.media.utils

import android.content.pm.PackageManager
import com.welmenia.media.extensions.applicationContext

/** Values the build puts in the manifest's application meta-data. */
object ManifestUtils {
    /** The iFlytek voice (speech) id, meta-data "IFLYTEK_VOICE_ID"; null when the build has none. */
    fun getVoiceId(): String? = applicationContext().run {
        // metaData is null when the application has no meta-data. getString also returns null for
        // a non-string value.
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString("IFLYTEK_VOICE_ID")
    }
}
