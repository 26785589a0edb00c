package com.welmenia.media.utils.download

import com.blankj.utilcode.util.EncryptUtils
import com.welmenia.media.extensions.toFilename
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.utils.download.dir.PrivateDocumentsFileDir
import java.io.File
import java.net.URL
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadResult(val file: File)

/** What to do when a download is done ([onComplete]) or has failed ([onError]); both on the scope's thread. */
class DownloadDsl {
    internal var complete: ((DownloadResult) -> Unit)? = null
    internal var error: ((Throwable) -> Unit)? = null

    fun onComplete(block: (DownloadResult) -> Unit) {
        complete = block
    }

    fun onError(block: (Throwable) -> Unit) {
        error = block
    }
}

/**
 * Downloads [url] into [fileDir]. A document downloaded before (MMKVTenantOwner's doc paths) whose
 * file is still there is not fetched again.
 */
fun CoroutineScope.download(url: String, fileDir: PrivateDocumentsFileDir, block: DownloadDsl.() -> Unit): Job {
    // The callbacks are set before launch, so they exist before the job can finish.
    val dsl = DownloadDsl().apply(block)
    return launch {
        val file = try {
            withContext(Dispatchers.IO) {
                // A recorded path is reused only while its file exists. Otherwise the file is
                // fetched again and the record is overwritten.
                MMKVTenantOwner.getDocFilePath(url)?.let(::File)?.takeIf { it.exists() }
                    ?: File(fileDir.getDir(), EncryptUtils.encryptMD5ToString(url) + "_" + url.toFilename().orEmpty()).also { file ->
                        URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                        // The path is recorded only after the whole copy has finished.
                        MMKVTenantOwner.putDocFilePath(url, file.path)
                    }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so cancelling the job never reports an error.
            throw e
        } catch (e: Exception) {
            dsl.error?.invoke(e)
            return@launch
        }
        // Runs in the launching scope's context, after the IO work is done.
        dsl.complete?.invoke(DownloadResult(file))
    }
}
