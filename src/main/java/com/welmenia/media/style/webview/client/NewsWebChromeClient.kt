/*
 * Plays HTML5 fullscreen video over an activity. When the page offers a custom view, it forces
 * landscape, hides the WebView and puts the view into a ByFullscreenHolder added once to the
 * window's decor view. Hiding reverses these steps. mCustomView records whether a video is showing
 * and is read through customView. Geolocation prompts are always refused. Progress goes to the
 * block from setProgressChanged until onStop clears it, which needs this instance registered as a
 * lifecycle observer.
 */
package com.welmenia.media.style.webview.client

import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welmenia.media.jsbridge.webkit.BaseWebChromeClient
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.widget.ByFullscreenHolder

/**
 * 描述：默认的WebChromeClient
 *
 */
class NewsWebChromeClient(val activity: FragmentActivity, val webView: DWebView? = null) : BaseWebChromeClient(activity), DefaultLifecycleObserver {

    /**
     * Non-null exactly while a fullscreen view is shown. Both show and hide test it first.
     */
    private var mCustomView: View? = null
    /**
     * Created on the first show and kept in the decor view afterwards. Hiding only makes it GONE.
     */
    private var mVideoFullView: ByFullscreenHolder? = null
    private var onProgressChanged :((Int)->Unit)?= null

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        if (activity.isFinishing){
            return
        }
        // These run before the already-showing check, so a repeated request still sets landscape
        // and hides the WebView.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        webView?.visibility = View.INVISIBLE
        if (mCustomView != null) {  // Already showing a video
            // Dismisses the new view and keeps the current one on screen.
            callback?.onCustomViewHidden()
            return
        }
        if (mVideoFullView==null){
            (activity.window.decorView as FrameLayout).addView(ByFullscreenHolder(activity).also {
                this.mVideoFullView = it
            } )
        }
        mVideoFullView?.addView(view)
        this.mCustomView = view
        mVideoFullView?.visibility = View.VISIBLE
    }

    override fun onHideCustomView() {
        if (activity.isFinishing){
            return
        }
        // Nothing to undo when no view is showing.
        val customView = mCustomView ?: return
        // Returns orientation to the system's choice, not to any value set before showing.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        customView.visibility = View.GONE

        // remove customView
        if (mVideoFullView != null){
            mVideoFullView?.removeView(customView)
            mVideoFullView?.visibility = View.GONE
        }
        this.mCustomView = null
        webView?.visibility = View.VISIBLE
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        // Denies every origin, and passing retain as false means the page may ask again.
        callback?.invoke(origin, false, false)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        onProgressChanged?.invoke(newProgress)
    }

    val customView: View?
        get() = mCustomView

    fun setProgressChanged(block:(Int)->Unit = {}){
        onProgressChanged = block
    }

    override fun onStop(owner: LifecycleOwner) {
        // After the activity stops, later progress events are no longer forwarded.
        onProgressChanged = null
    }

}
