/*
 * Handles the page's getUploadMultipleImageUrl call in two steps. handle asks for storage
 * permission and opens the album picker with the call's maxCount as its limit, and the launcher
 * set up in onCreate uploads what was picked and answers. Because the answer comes later, handle
 * keeps the web view and callback in fields, which a later call replaces. onCreate must have run
 * before handle, or the lateinit launcher is read unset.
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
 * Lets the page pick up to {maxCount} (9 by default) pictures of the album, uploads them and answers
 * with the addresses of those uploaded (ret 2 when none was). A lifecycle observer, like
 * UploadImageJsApi.
 */
class UploadMultipleImageJsApi(val activity: FragmentActivity) : JsApi(), DefaultLifecycleObserver {
    private lateinit var mPickerResultLauncher: ActivityResultLauncher<Intent>
    private var mWebView: DWebView? = null
    private var mCallback: CallbackH5? = null

    override fun onCreate(owner: LifecycleOwner) {
        // Items are uploaded by their real file paths. Null entries of the upload's result are
        // dropped, so [a, null, c] answers {uploadImageUrls: [a, c]}, and a result of only nulls
        // or of nothing answers ret 2.
        mPickerResultLauncher = activity.activityResultRegistry.register(method(), owner, PickerStartActivityForResult()) { list ->
            upload(activity.lifecycleScope, list.map { it.realAbsolutePath() }.toTypedArray()) { urls ->
                mCallback.answer(mWebView, urls.filterNotNull().ifEmpty { null }?.let { CallbackModel(it) })
            }
        }
    }

    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        mWebView = webView
        mCallback = callParam?.mCallback
        // A call without maxCount, or without a param object, allows 9 pictures.
        val maxCount = callParam?.paramObject()?.get("maxCount")?.asInt ?: 9
        activity.requestPermission("storage") {
            onGranted {
                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.MULTIPLE).maxSelectNum(maxCount)
                    .intentTo { mPickerResultLauncher.launch(it) }
            }
        }
    }

    override fun method(): String = "getUploadMultipleImageUrl"

    data class CallbackModel(val uploadImageUrls: List<String>)
}
