package com.welmenia.media.style.webview.jsbridge

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsApi
import com.welmenia.media.jsbridge.webkit.JsCallParam
import com.welmenia.media.style.widget.viewer.ViewerHelper

/**
 * Shows a page's pictures in the app's viewer: {images: [url], index}. [placeholder]: the view the
 * viewer opens from (the page's pictures are not views of the app).
 */
class ViewerJsApi(val activity: FragmentActivity, private val placeholder: View) : JsApi() {
    /**
     * Does nothing until set.
     */
    private var onImagePreview: () -> Unit = {}

    /** Runs as a preview opens (the news detail pauses its players). */
    fun setOnImagePreviewCallback(block: () -> Unit) {
        onImagePreview = block
    }

    override fun handle(webView: DWebView?, callParam: JsCallParam?) {
        val param = callParam?.paramObject() ?: return
        // A missing images key gives an empty list; each element is read as a string.
        val images = param.getAsJsonArray("images")?.map { it.asString }.orEmpty()
        if (images.isEmpty()) {
            // Nothing to show answers null and opens nothing.
            callParam.mCallback.answer(webView, null)
            return
        }
        // Runs before the viewer shows, so players stop first.
        onImagePreview()
        // An out-of-range index is clamped: with 3 images, index 5 shows 2 and -1 shows 0; no
        // index shows 0.
        ViewerHelper.Builder().imageUrls(images).build()
            .show(activity, param.get("index")?.asInt?.coerceIn(images.indices) ?: 0, placeholder)
        callParam.mCallback.answer(webView, emptyMap<String, String>())
    }

    override fun method(): String = "viewImages"
}
