/*
 * Shares a web column's page by putting its url and title into a ShareModel, with the last two
 * fields null, and passing that to shareLink.
 */
package com.welmenia.media.webview.viewmodels

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareLink

class H5ColumnViewModel : ViewModel() {
    /** Shares the column's page [url] under its [title]. */
    fun shareLink(activity: FragmentActivity, title: String?, url: String?) {
        shareLink(activity, ShareModel(url, title, null, null))
    }
}
