/*
 * Answers the page's scanQRCode call with the text of a QR code read by CaptureActivity. onCreate
 * must run before any call, since it sets up the result launcher that handle uses. The result
 * arrives later, so handle keeps the web view and callback in fields for the launcher's callback
 * to answer. A denied camera permission, or a scan that returns no text, answers ret 2.
 */
package com.welmenia.media.style.webview.jsbridge

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.king.zxing.CameraScan
import com.king.zxing.CaptureActivity
import com.welmenia.media.jsbridge.webkit.CallbackH5
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.permission.requestPermission

/**
 * Scans a QR code with the camera and answers the page with its text (ret 2 when the scan was
 * left). Registered as a lifecycle observer, like UploadImageJsApi, before its first call.
 */
class QRCodeScanJsApi(val activity: FragmentActivity) : JsApi(), DefaultLifecycleObserver {
    private lateinit var mScanLauncher: ActivityResultLauncher<Intent>
    private var mWebView: DWebView? = null
    private var mCallback: CallbackH5? = null

    override fun onCreate(owner: LifecycleOwner) {
        // Registering with an owner is only allowed before it is started, hence onCreate; the
        // registry drops the launcher itself when the owner is destroyed.
        mScanLauncher = activity.activityResultRegistry.register(method(), owner, ActivityResultContracts.StartActivityForResult()) {
            mCallback.answer(mWebView, CameraScan.parseScanResult(it.data)?.let { text -> CallbackModel(text) })
        }
    }

    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        mWebView = webView
        mCallback = callParam?.mCallback
        activity.requestPermission("camera") {
            onGranted { mScanLauncher.launch(Intent(activity, CaptureActivity::class.java)) }
            onDenied { mCallback.answer(mWebView, null) }
        }
    }

    override fun method(): String = "scanQRCode"

    data class CallbackModel(val qrCodeResult: String)
}
