package com.welmenia.media.update

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * A version the checker offers: [android] when there is a newer Android version; the downloaded
 * package must have the MD5 [apkMd5].
 */
data class UpdateInfo(
    val android: Boolean,
    val content: String,
    val apkUrl: String,
    val apkMd5: String,
    val forcedUpgrade: Boolean,
)

/** Progress of a download, reported on the download thread (progress in percent). */
interface DownloadListener {
    fun onStart()
    fun onProgress(progress: Float)
    fun onFinish()
}

/** App updates: the app sets the checker and the verifier, [check] offers a newer version through a prompt. */
object UpdateManager {
    private var checker: (() -> UpdateInfo)? = null
    /**
     * With no verifier set, every package is rejected, so nothing is installed until the app calls
     * setVerifier.
     */
    internal var verifier: (File, String) -> Boolean = { _, _ -> false }
        private set

    /** Removes the packages downloaded by earlier runs. */
    fun init(application: Application) {
        // Packages are named by their MD5 inside updateDir, so deleting the directory clears every
        // earlier download. Call this before any update starts.
        updateDir(application).deleteRecursively()
    }

    /** Decides whether a downloaded package (file, expected MD5) may be installed. */
    fun setVerifier(verifier: (File, String) -> Boolean) {
        this.verifier = verifier
    }

    fun setChecker(checker: () -> UpdateInfo) {
        this.checker = checker
    }

    /**
     * Falls back to the internal cache when external storage is unavailable.
     * FileProvider.getUriForFile throws for files outside its configured paths, so the provider
     * must cover both roots.
     */
    internal fun updateDir(context: Context) = File(context.externalCacheDir ?: context.cacheDir, "update")

    /** When the checker offers a newer version, [onPrompt] gets the agent that downloads and installs it. */
    fun check(activity: FragmentActivity, onPrompt: (UpdateAgent) -> Unit) {
        // With no checker set, this does nothing. The checker runs on the caller's thread.
        val info = checker?.invoke() ?: return
        if (info.android) onPrompt(UpdateAgent(activity.applicationContext, info))
    }
}

class UpdateAgent internal constructor(private val context: Context, private val info: UpdateInfo) {

    /** Downloads the package, then installs it if the verifier accepts it. */
    fun update(listener: DownloadListener) {
        thread(name = "update-download") {
            // The file is named after the expected MD5, so downloading the same version again
            // overwrites the same file.
            val file = File(UpdateManager.updateDir(context), "${info.apkMd5}.apk")
            try {
                listener.onStart()
                download(file, listener)
                listener.onFinish()
                // The listener hears onFinish before verification. A rejected package only shows a
                // toast and stays on disk until the next init.
                if (UpdateManager.verifier(file, info.apkMd5)) install(file) else ToastUtils.showShort(R.string.update_install_verify)
            } catch (e: IOException) {
                ToastUtils.showShort(R.string.update_download_network_io)
            }
        }
    }

    private fun download(file: File, listener: DownloadListener) {
        val connection = URL(info.apkUrl).openConnection() as HttpURLConnection
        // A non-200 reply becomes an IOException, so the user sees the network error and no file
        // is written.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${connection.responseCode}")
        val total = connection.contentLengthLong
        file.parentFile?.mkdirs()
        connection.inputStream.use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var done = 0L
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    done += read
                    // contentLengthLong is -1 when the server does not send a length, and then no
                    // progress is reported. For example, 4096 of 8192 bytes gives 50f.
                    if (total > 0) listener.onProgress(done * 100f / total)
                }
            }
        }
    }

    private fun install(file: File) {
        // The authority must match a provider declared in the manifest. Read permission lets the
        // installer open the content URI, and NEW_TASK is needed because the context is the
        // application.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".update.fileprovider", file)
        context.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}
