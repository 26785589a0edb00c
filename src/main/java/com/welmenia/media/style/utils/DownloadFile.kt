package com.welmenia.media.style.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads the files of a screen while it is bound ([bindService]); downloads still running when
 * it unbinds are cancelled.
 */
class DownloadFile {
    /**
     * Null until bindService and again after unBindService; download does nothing while it is
     * null.
     */
    private var scope: CoroutineScope? = null

    /** Downloads run in the activity's scope, so they end with it at the latest. */
    fun bindService(activity: FragmentActivity): DownloadFile = apply {
        val activityContext = activity.lifecycleScope.coroutineContext
        // The SupervisorJob is a child of the activity's job. A failing download does not cancel
        // its siblings, and cancelling this scope leaves the activity running.
        scope = CoroutineScope(activityContext + SupervisorJob(activityContext[Job]))
    }

    /** Saves [url] as [file]; [block] gets whether it worked (a failed file is not left behind). */
    fun download(url: String, file: File, block: (Boolean) -> Unit) {
        scope?.launch {
            val done = withContext(Dispatchers.IO) {
                runCatching {
                    file.parentFile?.mkdirs()
                    URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                }.onFailure { file.delete() }.isSuccess
            }
            // Runs back on the activity's main dispatcher. A cancelled download never reaches this
            // line, so its block is not called.
            block(done)
        }
    }

    fun unBindService() {
        // Cancels only the downloads started through this object, not the activity's other
        // coroutines.
        scope?.cancel()
        scope = null
    }
}
