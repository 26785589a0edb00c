/*
 * Lets a web page request an image through the "getUploadImageUrl" bridge call. The user picks the
 * camera or the album, the chosen image is uploaded, and its address is returned to the page as
 * JSON. onCreate must run before handle, because handle launches through the launcher that
 * onCreate registers. handle records the web view and callback, the launcher's result goes to
 * upload, and upload's result goes to onCallback. Each call overwrites the stored web view and
 * callback, so only the latest page request receives the next result.
 */
package com.welmenia.media.style.webview.jsbridge

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.GsonBuilder
import com.welmenia.media.factory.imagepicker.cameraAndCrop
import com.welmenia.media.factory.imagepicker.pickerImageCrop
import com.welmenia.media.jsbridge.webkit.CallbackH5
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.utils.upload.upload
import com.welmenia.media.widget.picture.PickerStartActivityForResult
import com.welmenia.media.widget.picture.realAbsolutePath

class UploadImageJsApi(
    val activity: FragmentActivity,
) : JsApi(), DefaultLifecycleObserver {

    /**
     * Assigned in onCreate, so launching before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mPickerResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(owner: LifecycleOwner) = activity.run {
        // Registered under the method() name and bound to owner, so the registry drops it when
        // that lifecycle is destroyed.
        mPickerResultLauncher = activityResultRegistry.register(
            method(),
            owner,
            PickerStartActivityForResult()
        ) { resultList ->
            resultList.firstOrNull()?.let {
                // Only the first returned item is uploaded. An empty result list uploads nothing
                // and sends no callback.
                upload(lifecycleScope, arrayOf(it.realAbsolutePath())) { result ->
                    // Report the uploaded image address back to the page
                    onCallback(result.firstOrNull(), null)
                }
            }
        }
    }

    private var mWebView: DWebView? = null

    private var mCallback: CallbackH5? = null

    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        mWebView = webView
        mCallback = callParam?.mCallback
        // TAKE_PICTURE opens the camera and ALBUM the album; any other value does nothing and leaves
        // the page without a callback.
        DialogManager.showPicDialog(activity) { choice ->
            if (choice == DialogManager.TAKE_PICTURE) {
                // 拍照
                activity.cameraAndCrop {
                    mPickerResultLauncher.launch(it)
                }
            } else if (choice == DialogManager.ALBUM) {
                // 相册
                activity.pickerImageCrop {
                    mPickerResultLauncher.launch(it)
                }
            }
        }
    }

    override fun method(): String {
        return "getUploadImageUrl"
    }

    private fun onCallback(imageUrl: String?, msg: String?) {
        // A null or empty address yields ret 2. The only caller passes a null msg, so errMsg ends
        // up null.
        if (imageUrl.isNullOrEmpty()) {
            mCallback?.ret = 2
            mCallback?.errMsg = msg
            mCallback?.callback(mWebView, null)
        } else {
            // On success the page gets ret 0 and a body such as {"uploadImageUrl":"<address>"}.
            mCallback?.ret = 0
            mCallback?.let { callback ->
                callback.callback(mWebView, GsonBuilder()
                    .serializeNulls()
                    .create()
                    .toJson(CallbackModel(imageUrl), CallbackModel::class.java))
            }
        }
    }


    data class CallbackModel(
        val uploadImageUrl: String?
    )

}
