/*
 * Handles the page's getUploadVideoUrl call in two steps: handle asks for storage permission and
 * opens the album picker for a single video, and the launcher set up in onCreate uploads the pick
 * and answers. handle keeps the web view and callback in fields because the answer comes after the
 * picker and the upload return, and a later call replaces them. onCreate must run first, since the
 * launcher is lateinit.
 */
package com.welmenia.media.style.webview.jsbridge

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.welmenia.media.factory.imagepicker.intentTo
import com.welmenia.media.jsbridge.webkit.CallbackH5
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.permission.requestPermission
import com.welmenia.media.utils.upload.upload
import com.welmenia.media.widget.picture.PickerStartActivityForResult
import com.welmenia.media.widget.picture.realAbsolutePath

/**
 * Lets the page pick a video of the album, uploads it and answers with its address (ret 2 when the
 * upload failed). A lifecycle observer, like UploadImageJsApi.
 */
class UploadVideoJsApi(val activity: FragmentActivity) : JsApi(), DefaultLifecycleObserver {
    private lateinit var mPickerResultLauncher: ActivityResultLauncher<Intent>
    private var mWebView: DWebView? = null
    private var mCallback: CallbackH5? = null

    override fun onCreate(owner: LifecycleOwner) {
        // Keyed by method(), so its registry key differs from those of the scan and image upload
        // calls.
        mPickerResultLauncher = activity.activityResultRegistry.register(method(), owner, PickerStartActivityForResult()) { list ->
            list.firstOrNull()?.let {
                // Only the first picked item is uploaded, so an empty pick starts no upload. The
                // first entry of the upload's result decides the answer: [url] gives
                // {uploadVideoUrl: url}, while [null] or an empty result gives ret 2.
                upload(activity.lifecycleScope, arrayOf(it.realAbsolutePath())) { urls ->
                    mCallback.answer(mWebView, urls.firstOrNull()?.let { url -> CallbackModel(url) })
                }
            }
        }
    }

    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        mWebView = webView
        mCallback = callParam?.mCallback
        activity.requestPermission("storage") {
            onGranted {
                PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo())
                    .selectionMode(PictureConfig.SINGLE)
                    .intentTo { mPickerResultLauncher.launch(it) }
            }
        }
    }

    override fun method(): String = "getUploadVideoUrl"

    data class CallbackModel(val uploadVideoUrl: String)
}
