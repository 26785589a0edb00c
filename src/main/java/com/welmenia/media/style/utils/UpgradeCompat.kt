/*
 * Runs an app update check and shows a custom update dialog. updateApk first registers a checker
 * that maps the server model into UpdateInfo, then starts the check. The check's prompt callback
 * opens a centered dialog whose button starts the download through the agent. Download progress is
 * drawn on that button by a listener that holds it weakly.
 */
package com.welmenia.media.style.utils

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.kotlin.DialogEngine
import com.lxj.xpopup.kotlin.PopupType
import com.welmenia.media.extensions.toFilename
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.DialogUpgradeBinding
import com.welmenia.media.style.model.UpgradeModel
import com.welmenia.media.update.DownloadListener
import com.welmenia.media.update.UpdateAgent
import com.welmenia.media.update.UpdateInfo
import com.welmenia.media.update.UpdateManager
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.widget.DownloadProgressButton
import java.lang.ref.WeakReference

/**
 * UpdateManager SDK 使用兼容方案
 */
object UpgradeCompat {
    /**
     * 更新 app
     *
     * @param activity  FragmentActivity
     * @param upgradeInfo   版本信息
     */
    fun updateApk(activity: FragmentActivity, upgradeInfo: UpgradeModel) {
        // The URL is made absolute once and reused both as the download address and as the source
        // of the apkMd5 field.
        val apkUrl = PathUtils.absolutePath(upgradeInfo.apkUrl)
        UpdateManager.setChecker {
            // apkMd5 is the URL's file name without its last extension, so a name x1.apk gives x1;
            // a null name gives an empty string.
            UpdateInfo(
                android = upgradeInfo.isAndroidToUpdate ?: false,
                content = upgradeInfo.content.orEmpty(),
                apkUrl = apkUrl,
                apkMd5 = apkUrl.toFilename()?.substringBeforeLast(".").orEmpty(),
                forcedUpgrade = upgradeInfo.isForcedUpgrade
            )
        }
        // setChecker runs before check so that the check uses this model. The prompt is skipped
        // when the activity is finishing, because the dialog needs a live window.
        UpdateManager.check(activity = activity, onPrompt = {
            if (!activity.isFinishing) {
                onPrompt(activity, it, upgradeInfo.version.orEmpty())
            }
        })
    }

    /**
     * 自定义 ViewBinding 的弹窗
     */
    private fun onPrompt(context: Context, agent: UpdateAgent, version: String) {
        DialogEngine<DialogUpgradeBinding>(context).apply {
            setPopupType(PopupType.CENTER)
            setViewBinding { DialogUpgradeBinding.inflate(it) }
            setOnCreateListener { binding, _ ->
                binding.tvVersion.text = version
                binding.btnUpdate.setOnClickListener {
                    // Each tap calls update again with a new listener bound to this button.
                    agent.update(CustomProgressDownloadListener(binding.btnUpdate))
                }
            }
            setOptionBuilder { }
            show()
        }
    }

    class CustomProgressDownloadListener(progressButton: DownloadProgressButton) : DownloadListener {
        /**
         * Held weakly so a running download does not keep the dismissed dialog's button alive;
         * every callback does nothing once the button is gone.
         */
        private val progressButtonRef = WeakReference(progressButton)

        override fun onStart() {
            progressButtonRef.get()?.let {
                // Updates are posted to the button so they run on its UI thread, whichever thread
                // the download reports from.
                it.post {
                    it.setState(0)
                    it.setCurrentText(toText(R.string.txt_update_now))
                    // This runs inside the post, so it posts a second update that sets the
                    // progress display to zero.
                    onProgress(0f)
                }
            }
        }

        override fun onProgress(progress: Float) {
            progressButtonRef.get()?.let {
                it.post {
                    // Values at or above 100 are clamped, so 100.4 shows as 100; lower values pass
                    // through unchanged.
                    val progressValue = if (progress >= 100) 100f else progress
                    it.setState(1)
                    it.setProgressText(toText(R.string.str_downloading), progressValue)
                    it.setProgress(progressValue)
                }
            }
        }

        override fun onFinish() {
            progressButtonRef.get()?.let {
                it.post {
                    it.setState(3)
                    it.setCurrentText(toText(R.string.txt_go_install))
                }
            }
        }
    }
}
