/*
 * Builds the callbacks that NewsDetailActivity gives its font picker and its attachment items. The
 * font callback stores the size before telling the activity to resize the body, so the body reads
 * the new value. The download click first asks for storage permission. It then moves the item from
 * loading to done or failed according to the download's result.
 */
package com.welmenia.media.news.ui.activity

import android.view.View
import androidx.core.view.isVisible
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsItemAttachmentBinding
import com.welmenia.media.news.model.Attachment
import com.welmenia.media.news.model.LoadingStatus
import com.welmenia.media.permission.requestPermission
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.utils.PathUtils
import com.welmenia.media.utils.download.dir.DocumentsFileDir
import java.io.File

/** Keeps the chosen text size and shows the body in it. */
internal fun changeFontCallback(activity: NewsDetailActivity): (Int) -> Unit = {
    MMKVTenantOwner.fontSize = it
    activity.changeWebSize()
}

/** Downloads the attachment into the documents folder, its item showing the progress. */
internal fun attachmentDownloadClick(itemBinding: NewsItemAttachmentBinding, activity: NewsDetailActivity, file: Attachment): (View) -> Unit = {
    activity.requestPermission("storage") {
        onGranted {
            // Nothing happens until permission is granted. The attachment is then marked loading,
            // and the download icon gives way to the spinner.
            file.loadingStatus = LoadingStatus.LOADING
            itemBinding.ivDownload.visibility = View.GONE
            itemBinding.pbLoading.visibility = View.VISIBLE
            activity.downloadFile?.download(PathUtils.absolutePath(file.url), File(DocumentsFileDir.getDir(), file.downLoadFileName.orEmpty())) { done ->
                file.loadingStatus = if (done) LoadingStatus.COMPLETE else null
                itemBinding.pbLoading.visibility = View.GONE
                // A failure resets the status to null and brings the download icon back. A success
                // shows the finish mark instead.
                itemBinding.ivDownload.isVisible = !done
                itemBinding.ivDownloadFinish.isVisible = done
                (if (done) R.string.news_file_downloaded else R.string.news_file_download_failed).toText().toast()
            }
        }
    }
}
