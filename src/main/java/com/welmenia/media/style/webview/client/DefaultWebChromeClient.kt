/*
 * Chrome client that forwards the page title and load progress to optional listeners and reveals
 * the page once loading ends. It hosts fullscreen video in an overlay on the window's decor view
 * and routes file chooser requests to a result launcher. Location, microphone and camera requests
 * are answered through runtime permissions. onShowCustomView and onHideCustomView share
 * mCustomView and mVideoFullView, so they must be called in pairs.
 */
package com.welmenia.media.style.webview.client

import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.extensions.isUrl
import com.welmenia.media.jsbridge.webkit.BaseWebChromeClient
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.permission.isGrantedPermission
import com.welmenia.media.permission.requestPermission
import com.welmenia.media.widget.ByFullscreenHolder

class DefaultWebChromeClient(
    val activity: FragmentActivity,
    val webView: DWebView? = null,
    private val errorView: View? = null,
    val launcher: ActivityResultLauncher<String>? = null
) : BaseWebChromeClient(activity), DefaultLifecycleObserver {
    /**
     * 处理标签的视图
     */
    private var mCustomView: View? = null

    /**
     * 播放视频全屏显示View
     */
    private var mVideoFullView: ByFullscreenHolder? = null
    /**
     * Holds the page's callback from the last chooser request so the chosen files can be passed
     * back later; nothing in this class invokes it.
     */
    var uploadValueCallback: ValueCallback<Array<Uri>>? = null

    private var onProgressChanged: ((progress: Int) -> Unit)? = null
    private var onReceivedTitle: ((title: String?) -> Unit)? = null

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // While the error view is showing, the page's own title is replaced by a fixed message;
        // otherwise a title that is itself a URL becomes an empty string.
        if (errorView != null && errorView.isVisible) {
            onReceivedTitle?.invoke("网页无法打开")
        } else {
            onReceivedTitle?.invoke(if (title.isUrl()) "" else title)
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        onProgressChanged?.invoke(newProgress)
        if (webView != null) {
            val errorViewGone = errorView == null || errorView.isGone
            // The page is revealed only when it was hidden, no error view is showing and loading
            // has reached 100.
            if (webView.isInvisible && errorViewGone && newProgress == 100) {
                webView.isVisible = true
            }
        }
    }

    /**
     * 处理网页请求文件
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // Without a launcher the chooser is not handled, so the page's request is cancelled.
        if (launcher == null) return false
        uploadValueCallback = filePathCallback
        val acceptTypes = fileChooserParams.acceptTypes
        if (acceptTypes[0] == "image/*") {
            // 图片
            launcher.launch("image/*")
        } else {
            // 文件
            launcher.launch("*/*")
        }
        return true
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        if (activity.isFinishing) {
            return
        }
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The page is hidden and the orientation is set before the duplicate check, so a second
        // request while a view is already shown still applies both changes.
        webView?.isInvisible = true
        if (mCustomView != null) {
            callback?.onCustomViewHidden()
            return
        }
        // The fullscreen holder is created and added to the decor view once, then reused and only
        // shown or hidden.
        if (mVideoFullView == null) {
            (activity.window.decorView as FrameLayout).addView(ByFullscreenHolder(activity).also { mVideoFullView = it })
        }
        mVideoFullView?.addView(view)
        mCustomView = view
        mVideoFullView?.isVisible = true
    }

    val customView: View?
        get() = mCustomView

    override fun onHideCustomView() {
        if (activity.isFinishing) {
            return
        }
        // Returning early here means the orientation and page visibility are restored only after a
        // matching show.
        if (mCustomView == null) {
            return
        }
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        mCustomView?.isVisible = false
        if (mVideoFullView != null) {
            mVideoFullView?.removeView(mCustomView)
            mVideoFullView?.isVisible = false
        }
        mCustomView = null
        webView?.isVisible = true
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        // The origin is answered with allow and retain both set to true; if permission is denied,
        // the callback is never invoked.
        if (isGrantedPermission("location")) {
            callback?.invoke(origin, true, true)
        } else if (!activity.isFinishing) {
            activity.requestPermission("location") {
                onGranted {
                    callback?.invoke(origin, true, true)
                }
            }
        }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request == null) {
            return
        }
        val isAudioCapture = request.resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        // Audio is checked first, so a request for both microphone and camera asks only for the
        // audio permission and then grants every requested resource.
        if (isAudioCapture) {
            // 麦克风
            if (isGrantedPermission("audio")) {
                request.grant(request.resources)
            } else if (!activity.isFinishing) {
                activity.requestPermission("audio") {
                    onGranted { request.grant(request.resources) }; onDenied { request.deny() }
                }
            }
        } else {
            val isVideoCapture = request.resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
            if (isVideoCapture) {
                // 相机
                if (isGrantedPermission("camera")) {
                    request.grant(request.resources)
                } else if (!activity.isFinishing) {
                    activity.requestPermission("camera") {
                        onGranted { request.grant(request.resources) }; onDenied { request.deny() }
                    }
                }
            } else {
                // Resources other than audio or video capture are granted without any permission
                // check.
                request.grant(request.resources)
            }
        }
    }

    /**
     * Dropping the listeners on stop means they must be set again before they fire; this runs only
     * if the client is registered as a lifecycle observer.
     */
    override fun onStop(owner: LifecycleOwner) {
        onProgressChanged = null
        onReceivedTitle = null
    }

    fun setProgressChanged(block: (progress: Int) -> Unit = {}) {
        this.onProgressChanged = block
    }

    fun setOnReceivedTitle(block: (title: String?) -> Unit = {}) {
        this.onReceivedTitle = block
    }
}
